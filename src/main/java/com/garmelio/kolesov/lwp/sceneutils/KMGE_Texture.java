package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.garmelio.kolesov.lwp.KMErrors;

import java.io.IOException;
import java.io.InputStream;

/**
 * A scene texture: an ETC1 .pkm from the assets where the device has ETC1, else the drawable.
 * ETC1 has no alpha, so those textures are atlases (colour over mask) and take the effect's ETC1
 * program; drawables carry their own alpha and take the plain one.
 */
public class KMGE_Texture {
	private Context mContext;
	private String mPkmAsset;
	private int mDrawableId;
	private BitmapFactory.Options mOptions;
	int mTextureName;
	private boolean mETC1;

	/** Names the image; LoadTexture uploads it. options may be null (decoded unscaled). */
	public void setTexture(Context context, String pkmAsset, int drawableId, BitmapFactory.Options options) {
		mContext = context;
		mPkmAsset = pkmAsset;
		mDrawableId = drawableId;
		mOptions = options;
	}

	/** Uploads the image to this texture's GL name, taking a new name when it has none. */
	public void LoadTexture() {
		if (mTextureName == 0) {
			int[] names = new int[1];
			GLES20.glGenTextures(1, names, 0);
			mTextureName = names[0];
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureName);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		mETC1 = false;
		if (!mPkmAsset.isEmpty() && ETC1Util.isETC1Supported()) {
			try (InputStream in = mContext.getAssets().open(mPkmAsset)) {
				ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, in);
				mETC1 = true;
			} catch (IOException e) {
				KMErrors.LogError("ETC1 texture " + mPkmAsset + " not loaded: " + e.getMessage());
			}
		}
		if (!mETC1) {
			BitmapFactory.Options options = mOptions;
			if (options == null) {
				options = new BitmapFactory.Options();
				options.inScaled = false;
			}
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDrawableId, options);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
	}

	boolean isETC1() {
		return mETC1;
	}
}
