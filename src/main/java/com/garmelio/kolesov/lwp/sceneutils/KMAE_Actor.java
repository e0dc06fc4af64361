package com.garmelio.kolesov.lwp.sceneutils;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Animates the scene objects bound to it. Steps run in order, one update per scene
 * UpdateAnimation() pass: 1 moves x, y, z from one point to another in n updates, 2 turns the
 * angle likewise, 3 takes the angle from a callback, 4 waits some ms of uptime. 8 is the touch
 * pause that insertStep puts in front of the current step.
 */
public class KMAE_Actor {

	public interface onChangeStepListener {
		void onChangeStep(KMAE_Actor mObjectActor, int StepID);
	}

	public interface onAnimatedObjectTouchedListener {
		void onAnimatedObjectTouched(KMAE_Actor mObjectActor, KMGE_SceneObject ObjectOnScene);
	}

	public interface onChangeTranslateTriggerListener {
		void onChangeTranslateTrigger(KMAE_Actor mObjectActor);
	}

	public interface onGetCustomStepA {
		float onGetCustomTranslateA();
	}

	private static class Step {
		int type;
		float[] from;
		float[] to;
		int count;
		long waitMs;
		onGetCustomStepA custom;
	}

	private static final float BASE_SPEED = 300f;
	private static final int PAUSE_STEP = 8;

	volatile float mX;
	volatile float mY;
	volatile float mZ;
	volatile float mA;

	private final ArrayList<Step> mSteps = new ArrayList<Step>();
	private int mCurrentStep;
	private boolean mStepStarted;
	private boolean mFirstStepDone;
	private boolean mRepeat;
	private boolean mStopped;
	/** Progress of the running move or turn per axis x, y, z, a, from 0 to 1. */
	private final float[] mProgress = new float[4];
	private long mWaitStart;

	private long mPauseMs;
	private boolean mPaused;
	private long mPauseStart;

	private final float[] mSpeed = {BASE_SPEED, BASE_SPEED, BASE_SPEED};
	private final float[] mSpeedKoefs = {1f, 1f, 1f};
	private float mMaxStepA;
	private float mSpeedA = BASE_SPEED;
	private boolean mSpeedAroundSet;

	private ArrayList<String> mAnimationTextures = new ArrayList<String>();
	private int mAnimationTextureIndex;
	final ArrayList<KMGE_SceneObject> mObjects = new ArrayList<KMGE_SceneObject>();

	private KMGE_Coordinate mTranslateTrigger;
	private final float[] mTravel = new float[3];
	private long mTimeTriggerMs;
	private long mTimeTriggerNext;
	private long mWaitTriggerMs;
	private long mWaitTriggerElapsed;
	private long mLastUpdate;
	private KMGE_SceneObject mTimeTriggerObject;

	private onChangeStepListener mStepListener;
	private onAnimatedObjectTouchedListener mTouchedListener;
	private onChangeTranslateTriggerListener mTranslateTriggerListener;

	int mPass;

	public KMAE_Actor(float x, float y, float z, float angle) {
		mX = x;
		mY = y;
		mZ = z;
		mA = angle;
	}

	public void SetXTranslate(float x) {
		mX = x;
	}

	public void SetYTranslate(float y) {
		mY = y;
	}

	public void SetStepXYZ(float fromX, float fromY, float fromZ, float toX, float toY, float toZ, int count) {
		Step step = new Step();
		step.type = 1;
		step.from = new float[] {fromX, fromY, fromZ};
		step.to = new float[] {toX, toY, toZ};
		step.count = count;
		mSteps.add(step);
	}

	public void SetStepA(float fromA, float toA, int count) {
		Step step = new Step();
		step.type = 2;
		step.from = new float[] {fromA};
		step.to = new float[] {toA};
		step.count = count;
		mSteps.add(step);
	}

	public void SetStepCustomA(onGetCustomStepA custom) {
		Step step = new Step();
		step.type = 3;
		step.custom = custom;
		mSteps.add(step);
	}

	/** A wait step of the cycle, or with pause true the touch pause that insertStep(8) runs. */
	public void SetStepWaitTime(long ms, boolean pause) {
		if (pause) {
			mPauseMs = ms;
			return;
		}
		Step step = new Step();
		step.type = 4;
		step.waitMs = ms;
		mSteps.add(step);
	}

	public void SetStepRepeat(boolean repeat) {
		mRepeat = repeat;
	}

	public void SetSpeedXYZ(float speedX, float speedY, float speedZ) {
		mSpeed[0] = speedX;
		mSpeed[1] = speedY;
		mSpeed[2] = speedZ;
	}

	/** Turning pace; a custom angle then moves by at most maxStep * speed / 300 an update. */
	public void SetSpeedAround(float maxStep, float speed) {
		mMaxStepA = maxStep;
		mSpeedA = speed;
		mSpeedAroundSet = true;
	}

	public void setSpeedKoefs(float kx, float ky, float kz) {
		mSpeedKoefs[0] = kx;
		mSpeedKoefs[1] = ky;
		mSpeedKoefs[2] = kz;
	}

	public void setOnStepChangeListener(onChangeStepListener listener) {
		mStepListener = listener;
	}

	public void setOnAnimatedObjectTouchedListener(onAnimatedObjectTouchedListener listener) {
		mTouchedListener = listener;
	}

	public void setOnChangeTranslateTriggerListener(onChangeTranslateTriggerListener listener) {
		mTranslateTriggerListener = listener;
	}

	/** The object whose onChangeTimeTrigger listener the time and wait-time triggers call. */
	public void setOnChangeTimeTriggerListener(KMGE_SceneObject object) {
		mTimeTriggerObject = object;
	}

	/** Fires each time the travel on an axis with a non-zero value adds up to that value. */
	public void SetTranslateTrigger(KMGE_Coordinate distance) {
		mTranslateTrigger = distance;
	}

	public synchronized void SetTimeTrigger(long ms) {
		mTimeTriggerMs = ms;
		mTimeTriggerNext = SystemClock.uptimeMillis() + ms;
	}

	/** Like SetTimeTrigger, counting only the time the actor waits (step type 4 or 8). */
	public synchronized void SetWaitTimeTrigger(long ms) {
		mWaitTriggerMs = ms;
		mWaitTriggerElapsed = 0;
	}

	public void SetAnimationTextures(ArrayList<String> names) {
		mAnimationTextures = names;
		mAnimationTextureIndex = 0;
	}

	public void setNextAnimationTexture() {
		if (mAnimationTextures.isEmpty())
			return;
		setAnimationTextureName(mAnimationTextures.get((mAnimationTextureIndex + 1) % mAnimationTextures.size()));
	}

	/** Applies a texture key to the bound objects whose default texture is in the actor's list. */
	public void setAnimationTextureName(String name) {
		int index = mAnimationTextures.indexOf(name);
		if (index >= 0)
			mAnimationTextureIndex = index;
		for (KMGE_SceneObject object : mObjects)
			if (mAnimationTextures.contains(object.mDefaultTexture))
				object.setTextureName(name);
	}

	public synchronized int getCurrentStep() {
		return mCurrentStep;
	}

	public synchronized int getCurrentStepType() {
		if (mPaused)
			return PAUSE_STEP;
		return mSteps.isEmpty() ? 0 : mSteps.get(mCurrentStep).type;
	}

	/** Ends the given step now if it is the current one; a wait is cut short. */
	public synchronized void GoToNextStep(int step) {
		if (step == mCurrentStep && !mSteps.isEmpty())
			nextStep();
	}

	/** insertStep(8) pauses the actor for its touch pause; then the interrupted step goes on. */
	public synchronized void insertStep(int type) {
		if (type != PAUSE_STEP)
			return;
		mPaused = true;
		mPauseStart = SystemClock.uptimeMillis();
		changeStep();
	}

	void onTouched(KMGE_SceneObject object) {
		if (mTouchedListener != null)
			mTouchedListener.onAnimatedObjectTouched(this, object);
	}

	/** One animation update: runs the current step and the triggers. */
	synchronized void update() {
		long now = SystemClock.uptimeMillis();
		long previousUpdate = mLastUpdate;
		mLastUpdate = now;
		if (mStopped || mSteps.isEmpty())
			return;

		int type = getCurrentStepType();
		boolean done;
		if (mPaused) {
			done = now - mPauseStart >= mPauseMs;
		} else {
			Step step = mSteps.get(mCurrentStep);
			if (!mStepStarted)
				startStep(step, now);
			done = runStep(step, now);
		}

		if (mTimeTriggerMs > 0 && now >= mTimeTriggerNext) {
			mTimeTriggerNext = now + mTimeTriggerMs;
			fireTimeTrigger();
		}
		if (mWaitTriggerMs > 0 && (type == 4 || type == PAUSE_STEP)) {
			mWaitTriggerElapsed += now - Math.max(previousUpdate, mPaused ? mPauseStart : mWaitStart);
			if (mWaitTriggerElapsed >= mWaitTriggerMs) {
				mWaitTriggerElapsed = 0;
				fireTimeTrigger();
			}
		}

		if (done) {
			if (mPaused) {
				mPaused = false;
				changeStep();
			} else {
				nextStep();
			}
			if (mWaitTriggerMs > 0 && (type == 4 || type == PAUSE_STEP))
				fireTimeTrigger();
		}
	}

	private void startStep(Step step, long now) {
		mStepStarted = true;
		mWaitStart = now;
		if (step.type == 1) {
			float[] current = {mX, mY, mZ};
			for (int axis = 0; axis < 3; axis++) {
				if (mFirstStepDone && mSpeed[axis] != 0)
					current[axis] = step.from[axis];
				mProgress[axis] = fraction(step.from[axis], step.to[axis], current[axis]);
			}
			mX = current[0];
			mY = current[1];
			mZ = current[2];
		} else if (step.type == 2) {
			if (mFirstStepDone && mSpeedA != 0)
				mA = step.from[0];
			mProgress[3] = fraction(step.from[0], step.to[0], mA);
		}
	}

	/** Runs one update of the step; true when it is over. */
	private boolean runStep(Step step, long now) {
		switch (step.type) {
		case 1:
			boolean done = true;
			float[] position = {mX, mY, mZ};
			for (int axis = 0; axis < 3; axis++) {
				if (mSpeed[axis] == 0)
					continue;
				mProgress[axis] = Math.min(1f, mProgress[axis] + mSpeed[axis] / BASE_SPEED * mSpeedKoefs[axis] / step.count);
				float value = step.from[axis] + (step.to[axis] - step.from[axis]) * mProgress[axis];
				mTravel[axis] += Math.abs(value - position[axis]);
				position[axis] = value;
				done &= mProgress[axis] >= 1f;
			}
			mX = position[0];
			mY = position[1];
			mZ = position[2];
			checkTranslateTrigger();
			return done;
		case 2:
			if (mSpeedA == 0)
				return false;
			mProgress[3] = Math.min(1f, mProgress[3] + mSpeedA / BASE_SPEED / step.count);
			mA = step.from[0] + (step.to[0] - step.from[0]) * mProgress[3];
			return mProgress[3] >= 1f;
		case 3:
			float target = step.custom.onGetCustomTranslateA();
			if (!mSpeedAroundSet) {
				mA = target;
			} else {
				float maxTurn = mMaxStepA * mSpeedA / BASE_SPEED;
				mA += Math.max(-maxTurn, Math.min(maxTurn, target - mA));
			}
			return true;
		default:
			return now - mWaitStart >= step.waitMs;
		}
	}

	private void checkTranslateTrigger() {
		if (mTranslateTrigger == null || mTranslateTriggerListener == null)
			return;
		float[] distance = {mTranslateTrigger.x, mTranslateTrigger.y, mTranslateTrigger.z};
		for (int axis = 0; axis < 3; axis++) {
			if (distance[axis] == 0)
				continue;
			while (mTravel[axis] >= distance[axis]) {
				mTravel[axis] -= distance[axis];
				mTranslateTriggerListener.onChangeTranslateTrigger(this);
			}
		}
	}

	private void fireTimeTrigger() {
		if (mTimeTriggerObject != null)
			mTimeTriggerObject.onChangeTimeTrigger(this);
	}

	private void nextStep() {
		mFirstStepDone = true;
		mStepStarted = false;
		mPaused = false;
		if (mCurrentStep + 1 < mSteps.size()) {
			mCurrentStep++;
		} else if (mRepeat) {
			mCurrentStep = 0;
		} else {
			mStopped = true;
			return;
		}
		changeStep();
	}

	private void changeStep() {
		if (mStepListener != null)
			mStepListener.onChangeStep(this, mCurrentStep);
	}

	/** Where current lies between from and to, as 0 to 1; an axis that does not move is there. */
	private static float fraction(float from, float to, float current) {
		if (to == from)
			return 1f;
		return Math.max(0f, Math.min(1f, (current - from) / (to - from)));
	}
}
