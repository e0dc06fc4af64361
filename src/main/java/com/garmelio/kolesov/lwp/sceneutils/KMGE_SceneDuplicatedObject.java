package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * A scene object drawn once per entry of its coordinate list, shifted by the entry's "x", "y"
 * and scaled by its "scaleX", "scaleY" (1 when absent).
 */
public class KMGE_SceneDuplicatedObject extends KMGE_SceneObject {
	private ArrayList<Bundle> mDuplicationCoords = new ArrayList<Bundle>();

	public KMGE_SceneDuplicatedObject(KMGE_Scene scene, Bundle shaderIds, Bundle textureIds, Bundle params) {
		super(scene, shaderIds, textureIds, params);
	}

	public void setDuplicationCoordsList(ArrayList<Bundle> coords) {
		mDuplicationCoords = coords;
	}

	@Override
	void draw(float[] viewProjectionMatrix) {
		for (Bundle coord : mDuplicationCoords)
			drawAt(viewProjectionMatrix, coord.getFloat("x"), coord.getFloat("y"),
					coord.getFloat("scaleX", 1f), coord.getFloat("scaleY", 1f));
	}
}
