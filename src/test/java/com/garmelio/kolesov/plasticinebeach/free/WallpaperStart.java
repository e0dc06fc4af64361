/*
 * Runs the live wallpaper through one visible session and prints what happens instead of asserting
 * it. It attaches the service, shows it, gives it a 1080 x 1920 surface and draws, then scrolls to
 * offset 0.25 through the engine's window. Next it touches the crab on screen, releases, hides the
 * engine and prints every KMLWP log line. Real sleeps give the renderer's animation thread time to
 * move the actors between frames.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.view.IWindow;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

/** Starts the live wallpaper as the system does, and prints what it logs and shows. Not a test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GLThreadPart.class)
public class WallpaperStart {

	@Test
	public void start() throws Exception {
		WallpaperHost host = WallpaperHost.attach(PlasticineBeachWallpaperService.class, false, 1080, 1920);
		host.setVisibility(true);
		GLThreadPart.surface(1080, 1920);
		GLThreadPart.frame();
		PlasticineBeachRenderer renderer = (PlasticineBeachRenderer) GLThreadPart.renderer;
		KMGE_Scene scene = getField(renderer, "mMainScene");
		KMGE_SceneObject crab = getField(renderer, "mCrab1");
		KMGE_SceneObject eyes = getField(renderer, "mCrab1eyes");
		KMGE_SceneObject marker = getField(getField(renderer, "mMessageConsole"), "mMarker");
		KMAE_Actor crabActor = ((ArrayList<KMAE_Actor>) getField(crab, "mActors")).get(0);
		System.out.println("started: visible " + host.engineObject().isVisible() + ", preview " + scene.isPreviewMode()
				+ ", time of day " + scene.getCurrentTimeOfDay());

		// Half a second of real time for the animation thread to run before the next frame.
		Thread.sleep(500);
		GLThreadPart.frame();
		// The launcher scrolls: the system hands the offsets to the wallpaper's window.
		IWindow window = getField(host.engineObject(), "mWindow");
		// xOffset 0.25 with an x step of 0.25, y offset 0, zoom 1.
		window.dispatchWallpaperOffsets(0.25f, 0f, 0.25f, 0f, 1f, false);
		WallpaperHost.idle();
		System.out.println("scrolled: xOffset " + renderer.xOffset + ", xStep " + renderer.xStep);
		Thread.sleep(500);
		GLThreadPart.frame();

		// The crab's left half, on the screen, through the scene's own touch mapping.
		float x = (Float) callInstanceMethod(crab, "getX") - 0.3f;
		float y = (Float) callInstanceMethod(crab, "getY");
		// Maps the screen's top-left and bottom-right corners to scene points; sx and sy then
		// place the crab point linearly between them, as a fraction times 1080 and 1920.
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 0, 0, 1080, 1920);
		float left = scene.getTouchCoordinates().getFloat("x"), top = scene.getTouchCoordinates().getFloat("y");
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 1080, 1920, 1080, 1920);
		float sx = (x - left) / (scene.getTouchCoordinates().getFloat("x") - left) * 1080;
		float sy = (y - top) / (scene.getTouchCoordinates().getFloat("y") - top) * 1920;
		System.out.println("crab's left half at scene " + x + ", " + y + ": step " + crabActor.getCurrentStep()
				+ " type " + crabActor.getCurrentStepType() + ", eyes visible " + eyes.isVisible());
		// Sent through the engine like a real touch, so the wallpaper's own mapping takes it back
		// to scene coordinates.
		host.touch(MotionEvent.ACTION_DOWN, sx, sy);
		System.out.println("touched screen " + sx + ", " + sy + " -> scene " + scene.getTouchCoordinates()
				+ ", marker visible " + marker.isVisible() + ", crab step type " + crabActor.getCurrentStepType()
				+ ", speed koefs " + java.util.Arrays.toString((float[]) getField(crabActor, "mSpeedKoefs")));
		host.touch(MotionEvent.ACTION_UP, sx, sy);
		GLThreadPart.frame();
		System.out.println("released: marker visible " + marker.isVisible());

		// Hidden last, so the printed log covers the whole session.
		host.setVisibility(false);
		System.out.println("hidden: visible " + host.engineObject().isVisible() + ", time of day " + scene.getCurrentTimeOfDay());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KMLWP"))
			System.out.println("log " + item.type + " " + item.tag + ": " + item.msg);
	}
}
