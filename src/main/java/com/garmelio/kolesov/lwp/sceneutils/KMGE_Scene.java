package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scene: layers drawn in the order they were added, cameras looking at z = 0, textures,
 * shader effects, objects and the actors that animate them. Everything is registered before
 * InitScene(); GL work happens in InitSurface, LoadTextures, setTextures, setShaders,
 * InitSceneView and DrawScene on the GL thread.
 */
public class KMGE_Scene {

	public interface TimeOfDayChangedListener {
		void onTimeOfDayChangedListenerEvent(int TOD);
	}

	/** Scene units for one unit of an object's size or pivot. */
	static final float SCENE_SCALE = 8f;
	/** Half the height of the view at z = 0. */
	static final float VIEW_HALF_HEIGHT = 2.5f;
	/** Half the width that the view pans across: the water's. */
	static final float SCENE_HALF_WIDTH = SCENE_SCALE / 2f;
	private static final float NEAR = 1f;
	private static final float FAR = 20f;

	private static class Animation {
		KMAE_Actor actor;
		boolean touchable;
		boolean ambient;
	}

	private final Context mContext;
	private final ArrayList<String> mLayerNames = new ArrayList<String>();
	private final ArrayList<ArrayList<KMGE_SceneObject>> mLayers = new ArrayList<ArrayList<KMGE_SceneObject>>();
	private final ArrayList<KMGE_Coordinate> mCameras = new ArrayList<KMGE_Coordinate>();
	private final ArrayList<String> mLights = new ArrayList<String>();
	private final ArrayList<KMGE_Texture> mTextures = new ArrayList<KMGE_Texture>();
	private final ArrayList<KMGE_ShaderEffect> mShaderEffects = new ArrayList<KMGE_ShaderEffect>();
	private final ArrayList<KMGE_SceneObject> mObjects = new ArrayList<KMGE_SceneObject>();
	private final ArrayList<KMGE_SceneObject> mTouchListeners = new ArrayList<KMGE_SceneObject>();
	private final HashMap<Integer, ArrayList<KMAE_Actor>> mTouchActors = new HashMap<Integer, ArrayList<KMAE_Actor>>();
	private final ArrayList<Animation> mAnimations = new ArrayList<Animation>();
	private int mAnimationPass;

	private int mCurrentCameraID;
	private boolean mLandscapeMode;
	private boolean mPreviewMode;
	private volatile boolean mAmbientMode;
	private int mTimeOfDay = -1;
	private TimeOfDayChangedListener mTimeOfDayListener;

	FloatBuffer mQuadVertices;
	FloatBuffer mQuadTexcoords;
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	private final float[] mViewProjectionMatrix = new float[16];
	private float mViewHalfWidth;
	private float mViewHalfHeight;
	private float mPanX;
	private final Bundle mTouchCoordinates = new Bundle();

	public KMGE_Scene(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public int addSceneLayer(String name) {
		mLayerNames.add(name);
		mLayers.add(new ArrayList<KMGE_SceneObject>());
		return mLayers.size() - 1;
	}

	public int getSceneLayerID(String name) {
		return mLayerNames.indexOf(name);
	}

	public int addSceneCamera(String name, KMGE_Coordinate position) {
		mCameras.add(position);
		return mCameras.size() - 1;
	}

	public void setCurrentCameraID(int cameraID) {
		mCurrentCameraID = cameraID;
	}

	/** Kept for the scene; the shaders in use take no light. */
	public int addSceneLight(String name) {
		mLights.add(name);
		return mLights.size() - 1;
	}

	public int addSceneTexture(String pkmAsset, int drawableId, BitmapFactory.Options options) {
		KMGE_Texture texture = new KMGE_Texture();
		texture.setTexture(mContext, pkmAsset, drawableId, options);
		mTextures.add(texture);
		return mTextures.size() - 1;
	}

	public KMGE_Texture getTexture(int textureID) {
		return mTextures.get(textureID);
	}

	public int addShaderEffect(Bundle etc1Shader, Bundle plainShader) {
		mShaderEffects.add(new KMGE_ShaderEffect(etc1Shader, plainShader));
		return mShaderEffects.size() - 1;
	}

	public KMGE_ShaderEffect getShaderEffect(int effectID) {
		return mShaderEffects.get(effectID);
	}

	/** Builds the quad every object draws: corners at +-1, texture rows from the top down. */
	public void InitScene() {
		float[] vertices = {-1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f};
		float[] texcoords = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
		mQuadVertices = floatBuffer(vertices);
		mQuadTexcoords = floatBuffer(texcoords);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public int addSceneObject(KMGE_SceneObject object, int layerID) {
		mLayers.get(layerID).add(object);
		mObjects.add(object);
		return mObjects.size() - 1;
	}

	public KMGE_SceneObject getSceneObject(int objectID) {
		return mObjects.get(objectID);
	}

	public void addTouchListener(KMGE_SceneObject object) {
		mTouchListeners.add(object);
	}

	public void addOnTouchSceneObjectLister(int objectID, KMAE_Actor actor) {
		if (!mTouchActors.containsKey(objectID))
			mTouchActors.put(objectID, new ArrayList<KMAE_Actor>());
		mTouchActors.get(objectID).add(actor);
	}

	public int addSceneAnimation(KMAE_Actor actor, String name, boolean touchable) {
		return addSceneAnimation(actor, name, touchable, false);
	}

	/** ambient: the animation goes on in ambient mode too. */
	public int addSceneAnimation(KMAE_Actor actor, String name, boolean touchable, boolean ambient) {
		Animation animation = new Animation();
		animation.actor = actor;
		animation.touchable = touchable;
		animation.ambient = ambient;
		mAnimations.add(animation);
		return mAnimations.size() - 1;
	}

	public void addObjectToAnimation(int objectID, int animationID) {
		KMGE_SceneObject object = mObjects.get(objectID);
		KMAE_Actor actor = mAnimations.get(animationID).actor;
		object.mActors.add(actor);
		actor.mObjects.add(object);
	}

	/** Advances each actor once, even when it is registered under several animations. */
	public void UpdateAnimation() {
		mAnimationPass++;
		for (Animation animation : mAnimations) {
			if (mAmbientMode && !animation.ambient)
				continue;
			if (animation.actor.mPass == mAnimationPass)
				continue;
			animation.actor.mPass = mAnimationPass;
			animation.actor.update();
		}
	}

	public void InitSurface() {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		for (KMGE_ShaderEffect effect : mShaderEffects)
			effect.forgetPrograms();
	}

	/** Uploads every texture under a new GL name: the context is new. */
	public void LoadTextures() {
		for (KMGE_Texture texture : mTextures) {
			texture.mTextureName = 0;
			texture.LoadTexture();
		}
	}

	public void setTextures() {
		for (KMGE_SceneObject object : mObjects)
			object.resolveTexture();
	}

	/** Compiles the effects that changed; each object takes its effect's program for its texture. */
	public void setShaders() {
		for (KMGE_ShaderEffect effect : mShaderEffects)
			effect.compile();
		for (KMGE_SceneObject object : mObjects)
			object.mProgram = mShaderEffects.get(object.mShaderEffectId).getProgram(object.mTexture.isETC1());
	}

	public void setLandscapeMode(boolean landscapeMode) {
		mLandscapeMode = landscapeMode;
	}

	public void setPreviewMode(boolean previewMode) {
		mPreviewMode = previewMode;
	}

	public boolean isPreviewMode() {
		return mPreviewMode;
	}

	/**
	 * The view shows VIEW_HALF_HEIGHT above and below the camera at z = 0; in landscape it is
	 * narrowed to the scene's width, so the wider view pans less and never past the scene.
	 */
	public void InitSceneView(int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		float ratio = (float) width / height;
		mViewHalfHeight = VIEW_HALF_HEIGHT;
		if (mLandscapeMode)
			mViewHalfHeight = Math.min(VIEW_HALF_HEIGHT, SCENE_HALF_WIDTH / ratio);
		mViewHalfWidth = mViewHalfHeight * ratio;
		float top = mViewHalfHeight * NEAR / mCameras.get(mCurrentCameraID).z;
		Matrix.frustumM(mProjectionMatrix, 0, -top * ratio, top * ratio, -top, top, NEAR, FAR);
		UpdateOffset(0.5f);
	}

	/** Pans the view in x: 0 shows the scene's left end, 0.5 its middle, 1 its right end. */
	public void UpdateOffset(float xOffset) {
		if (mPreviewMode)
			xOffset = 0.5f;
		mPanX = (xOffset - 0.5f) * 2f * Math.max(0f, SCENE_HALF_WIDTH - mViewHalfWidth);
		KMGE_Coordinate camera = mCameras.get(mCurrentCameraID);
		Matrix.setLookAtM(mViewMatrix, 0, camera.x + mPanX, camera.y, camera.z, camera.x + mPanX, camera.y, 0f, 0f, 1f, 0f);
		Matrix.multiplyMM(mViewProjectionMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
	}

	public void DrawScene() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		for (ArrayList<KMGE_SceneObject> layer : mLayers)
			for (KMGE_SceneObject object : layer)
				if (object.isDrawn())
					object.draw(mViewProjectionMatrix);
	}

	/**
	 * Time of day from the clock: 0 night 21:00-06:00, 1 06-10, 2 10-13, 3 13-17, 4 17-19,
	 * 5 19-21. The listener hears of a change, or of every call when force is true.
	 */
	public void UpdateTime(boolean force) {
		int hour = KMAE_Time.GetCurrentHour();
		int timeOfDay;
		if (hour >= 21 || hour < 6)
			timeOfDay = 0;
		else if (hour < 10)
			timeOfDay = 1;
		else if (hour < 13)
			timeOfDay = 2;
		else if (hour < 17)
			timeOfDay = 3;
		else if (hour < 19)
			timeOfDay = 4;
		else
			timeOfDay = 5;
		if (timeOfDay == mTimeOfDay && !force)
			return;
		mTimeOfDay = timeOfDay;
		if (mTimeOfDayListener != null)
			mTimeOfDayListener.onTimeOfDayChangedListenerEvent(timeOfDay);
	}

	public int getCurrentTimeOfDay() {
		return mTimeOfDay;
	}

	public void setOnTimeOfDayChangedListener(TimeOfDayChangedListener listener) {
		mTimeOfDayListener = listener;
	}

	public void onAmbientModeChanged(boolean ambientMode) {
		mAmbientMode = ambientMode;
	}

	public boolean isAmbientMode() {
		return mAmbientMode;
	}

	/**
	 * Maps the screen point through the view to the scene at z = 0; on a press, the topmost drawn
	 * touch listener under it hands the touch to its touchable actors.
	 */
	public void onTouchEvent(int action, float x, float y, int width, int height) {
		KMGE_Coordinate camera = mCameras.get(mCurrentCameraID);
		float sceneX = (2f * x / width - 1f) * mViewHalfWidth + camera.x + mPanX;
		float sceneY = (1f - 2f * y / height) * mViewHalfHeight + camera.y;
		mTouchCoordinates.putFloat("x", sceneX);
		mTouchCoordinates.putFloat("y", sceneY);
		if (action != MotionEvent.ACTION_DOWN)
			return;
		KMGE_SceneObject touched = findTouchedObject(sceneX, sceneY);
		ArrayList<KMAE_Actor> actors = mTouchActors.get(mObjects.indexOf(touched));
		if (actors == null)
			return;
		for (KMAE_Actor actor : actors)
			if (isTouchable(actor))
				actor.onTouched(touched);
	}

	private KMGE_SceneObject findTouchedObject(float x, float y) {
		for (int layer = mLayers.size() - 1; layer >= 0; layer--) {
			ArrayList<KMGE_SceneObject> objects = mLayers.get(layer);
			for (int i = objects.size() - 1; i >= 0; i--) {
				KMGE_SceneObject object = objects.get(i);
				if (mTouchListeners.contains(object) && object.isDrawn() && object.contains(x, y))
					return object;
			}
		}
		return null;
	}

	private boolean isTouchable(KMAE_Actor actor) {
		for (Animation animation : mAnimations)
			if (animation.actor == actor && animation.touchable)
				return true;
		return false;
	}

	public Bundle getTouchCoordinates() {
		return mTouchCoordinates;
	}
}
