/*
 * Holds one textured quad's layout, read once from a params bundle, and draws it with the scene's
 * shared quad buffers and its effect's program. Its x and y are its own init values plus those of
 * every bound actor; z and angle are the sums of the actors' values alone. Draw reads mTexture and
 * mProgram, so the scene's setTextures and then setShaders must run first, as setShaders asks the
 * texture whether it is ETC1. Touch hit tests use the same summed x and y with the half sizes.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * A textured quad of the scene. Params: name, sizeX, sizeY, initX, initY, pivotX, pivotY,
 * mirrored, defaultTexture (a key of the texture ids) and defaultShaderEffect (a key of the
 * shader ids, "default" when absent). Sizes and pivots are in scene-scale units, positions in
 * scene units; the bound actors' translations and angles add to the object's own.
 */
public class KMGE_SceneObject {

	/**
	 * Called when a bound actor's time or wait-time trigger fires, with that actor, this object
	 * and its scene.
	 */
	public interface onChangeTimeTriggerListener {
		void onChangeTimeTrigger(KMAE_Actor mObjectActor, KMGE_SceneObject changeObject, KMGE_Scene currentScene);
	}

	private final KMGE_Scene mScene;
	private final Bundle mTextureIds;
	private final String mName;
	final float mHalfWidth;
	final float mHalfHeight;
	final float mInitX;
	final float mInitY;
	private final float mPivotX;
	private final float mPivotY;
	private final boolean mMirrored;
	final String mDefaultTexture;
	private String mTextureName;
	final int mShaderEffectId;
	final ArrayList<KMAE_Actor> mActors = new ArrayList<KMAE_Actor>();
	private volatile boolean mVisible = true;
	private volatile boolean mEnabled = true;
	private onChangeTimeTriggerListener mTimeTriggerListener;
	KMGE_Texture mTexture;
	KMGE_ShaderEffect.Program mProgram;
	private final float[] mModelMatrix = new float[16];
	private final float[] mMVPMatrix = new float[16];

	public KMGE_SceneObject(KMGE_Scene scene, Bundle shaderIds, Bundle textureIds, Bundle params) {
		mScene = scene;
		mTextureIds = textureIds;
		mName = params.getString("name");
		// The quad's corners sit at +-1 and are scaled by these, so sizeX 0.5 gives 0.5 * 8 / 2 =
		// 2 scene units on each side of the center.
		mHalfWidth = params.getFloat("sizeX") * KMGE_Scene.SCENE_SCALE / 2f;
		mHalfHeight = params.getFloat("sizeY") * KMGE_Scene.SCENE_SCALE / 2f;
		mInitX = params.getFloat("initX");
		mInitY = params.getFloat("initY");
		// Pivot offset from the quad's center in scene units: pivotX 0.25 gives 2.
		mPivotX = params.getFloat("pivotX") * KMGE_Scene.SCENE_SCALE;
		mPivotY = params.getFloat("pivotY") * KMGE_Scene.SCENE_SCALE;
		mMirrored = params.getBoolean("mirrored");
		mDefaultTexture = params.getString("defaultTexture");
		mTextureName = mDefaultTexture;
		// The effect key maps through shaderIds to an index into the scene's effects;
		// Bundle.getInt gives 0 for a missing key.
		mShaderEffectId = shaderIds.getInt(params.getString("defaultShaderEffect", "default"));
	}

	/** Scene logic (night, blinking). */
	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	public boolean isVisible() {
		return mVisible;
	}

	/** The user's on/off setting. */
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public String getObjectName() {
		return mName;
	}

	public void setOnChangeTimeTriggerListener(onChangeTimeTriggerListener listener) {
		mTimeTriggerListener = listener;
	}

	/**
	 * Both drawing and touch hit tests require both flags.
	 */
	boolean isDrawn() {
		return mVisible && mEnabled;
	}

	void onChangeTimeTrigger(KMAE_Actor actor) {
		if (mTimeTriggerListener != null)
			mTimeTriggerListener.onChangeTimeTrigger(actor, this, mScene);
	}

	/** Takes the texture registered under name in this object's texture ids. */
	void setTextureName(String name) {
		mTextureName = name;
		// An unknown name gives getInt's 0, so the scene's first texture.
		mTexture = mScene.getTexture(mTextureIds.getInt(name));
	}

	void resolveTexture() {
		setTextureName(mTextureName);
	}

	/**
	 * With initX 0.5 and two actors at mX 1 and 2, the object sits at 3.5.
	 */
	float getX() {
		float x = mInitX;
		for (KMAE_Actor actor : mActors)
			x += actor.mX;
		return x;
	}

	float getY() {
		float y = mInitY;
		for (KMAE_Actor actor : mActors)
			y += actor.mY;
		return y;
	}

	/**
	 * Axis-aligned box around the center; rotation, pivot and mirroring are not taken into
	 * account.
	 */
	boolean contains(float x, float y) {
		return Math.abs(x - getX()) <= mHalfWidth && Math.abs(y - getY()) <= mHalfHeight;
	}

	void draw(float[] viewProjectionMatrix) {
		drawAt(viewProjectionMatrix, 0f, 0f, 1f, 1f);
	}

	/** Draws the quad shifted by (dx, dy) and scaled by (scaleX, scaleY). */
	void drawAt(float[] viewProjectionMatrix, float dx, float dy, float scaleX, float scaleY) {
		float z = 0f;
		float angle = 0f;
		for (KMAE_Actor actor : mActors) {
			z += actor.mZ;
			angle += actor.mA;
		}
		// Scaling the pivot keeps it at the same relative place on a scaled duplicate.
		float pivotX = mPivotX * scaleX;
		float pivotY = mPivotY * scaleY;
		Matrix.setIdentityM(mModelMatrix, 0);
		// The steps apply to the quad last to first: scale, shift the pivot to the origin, rotate
		// about z, move back and place, so the turn is about the pivot.
		Matrix.translateM(mModelMatrix, 0, getX() + dx + pivotX, getY() + dy + pivotY, z);
		Matrix.rotateM(mModelMatrix, 0, angle, 0f, 0f, 1f);
		Matrix.translateM(mModelMatrix, 0, -pivotX, -pivotY, 0f);
		// A negative x scale flips the quad, showing its texture mirrored.
		Matrix.scaleM(mModelMatrix, 0, mHalfWidth * scaleX * (mMirrored ? -1f : 1f), mHalfHeight * scaleY, 1f);
		Matrix.multiplyMM(mMVPMatrix, 0, viewProjectionMatrix, 0, mModelMatrix, 0);

		GLES20.glUseProgram(mProgram.id);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.mTextureName);
		GLES20.glUniform1i(mProgram.uTexture, 0);
		GLES20.glUniformMatrix4fv(mProgram.uModelViewProjectionMatrix, 1, false, mMVPMatrix, 0);
		// Four vertices as one triangle strip; these buffers exist only after the scene's
		// InitScene.
		GLES20.glVertexAttribPointer(mProgram.aVertex, 3, GLES20.GL_FLOAT, false, 0, mScene.mQuadVertices);
		GLES20.glEnableVertexAttribArray(mProgram.aVertex);
		GLES20.glVertexAttribPointer(mProgram.aTexcoord, 2, GLES20.GL_FLOAT, false, 0, mScene.mQuadTexcoords);
		GLES20.glEnableVertexAttribArray(mProgram.aTexcoord);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
