/*
 * Shows a small "whitedot" square at the touched scene point while a finger is down. The
 * constructor adds the marker, hidden, to the named layer inside its own animation. OnMotion then
 * moves the animation's actor and shows or hides the marker, and onSurfaceCreated hides it again.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import android.os.Bundle;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

/**
 * Touch marker: a "whitedot" on the named layer, shown at the touched scene point while the
 * finger is down.
 */
public class MessageConsole {
	private final KMGE_SceneObject mMarker;
	private final KMAE_Actor mMarkerActor;

	/**
	 * The layer named by layerName must already be in the scene, because its ID is looked up here.
	 */
	public MessageConsole(KMGE_Scene scene, String layerName, Bundle shaderIds, Bundle textureIds) {
		Bundle params = new Bundle();
		params.putString("name", "Touch marker");
		params.putFloat("sizeX", 0.03125f);
		params.putFloat("sizeY", 0.03125f);
		params.putString("defaultTexture", "whitedot");
		mMarker = new KMGE_SceneObject(scene, shaderIds, textureIds, params);
		mMarker.setVisible(false);
		int markerId = scene.addSceneObject(mMarker, scene.getSceneLayerID(layerName));
		// An actor with no steps: it only carries the marker's translation.
		mMarkerActor = new KMAE_Actor(0f, 0f, 0f, 0f);
		scene.addObjectToAnimation(markerId, scene.addSceneAnimation(mMarkerActor, "Touch marker", false));
	}

	public void onSurfaceCreated() {
		mMarker.setVisible(false);
	}

	/**
	 * Down and move place the marker at the given scene point and show it; up and cancel hide it;
	 * any other action changes nothing.
	 */
	public void OnMotion(int action, float sceneX, float sceneY) {
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			mMarkerActor.SetXTranslate(sceneX);
			mMarkerActor.SetYTranslate(sceneY);
			mMarker.setVisible(true);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mMarker.setVisible(false);
		}
	}
}
