/*
 * Attaches the live wallpaper service through WallpaperHost, with GLThreadPart doing the GL
 * thread's part and RecordingGLES20 recording draws, and checks the running wallpaper. start
 * attaches, takes the renderer GLThreadPart kept from setRenderer, reads its scene and then
 * reports a surface. Drawing is judged by the texture names one frame binds, and scene coordinates
 * by the point the scene records for a forwarded touch. Scrolls reach the engine's window as
 * dispatchWallpaperOffsets, and settings change through the real settings activity.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.IWindow;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;
import com.garmelio.kolesov.lwp.sceneutils.RecordingGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLThreadPart.class, RecordingGLES20.class})
public class PlasticineBeachWallpaperTest {

	private WallpaperHost host;
	private PlasticineBeachRenderer renderer;
	private KMGE_Scene scene;

	@Before
	public void setUp() {
		RecordingGLES20.reset();
	}

	/** The system attaches the wallpaper, and the GL thread's part gives it a surface. */
	private void start(boolean preview, int width, int height) throws Exception {
		host = WallpaperHost.attach(PlasticineBeachWallpaperService.class, preview, width, height);
		// The last renderer passed to setRenderer; a second start in the same test replaces it.
		renderer = (PlasticineBeachRenderer) GLThreadPart.renderer;
		scene = getField(renderer, "mMainScene");
		GLThreadPart.surface(width, height);
	}

	private KMGE_SceneObject object(String field) {
		return getField(renderer, field);
	}

	// The GL texture name bound for the object's texture, the value RecordingGLES20 records on
	// each draw.
	private static int texture(KMGE_SceneObject object) {
		return getField(getField(object, "mTexture"), "mTextureName");
	}

	/** The textures one frame draws, in order. */
	private static ArrayList<Integer> frame() {
		// Cleared first so the returned list holds only this frame's draws.
		RecordingGLES20.reset();
		GLThreadPart.frame();
		return new ArrayList<Integer>(RecordingGLES20.drawnTextures);
	}

	private boolean drawn(String field) {
		// Renders one whole frame per call, so each check draws again.
		return frame().contains(texture(object(field)));
	}

	/** Scene x, y under the screen point, through the system's touch. */
	private float[] sceneAt(float x, float y) throws Exception {
		// Forwarded through the engine like a system touch; the scene keeps the mapped point of
		// the last one.
		host.touch(MotionEvent.ACTION_MOVE, x, y);
		return new float[] {scene.getTouchCoordinates().getFloat("x"), scene.getTouchCoordinates().getFloat("y")};
	}

	/** The launcher's scroll, as the system hands it to the wallpaper's window. */
	private void scroll(float xOffset) throws Exception {
		IWindow window = getField(host.engineObject(), "mWindow");
		// Arguments are xOffset, y offset 0, x step 0.25, y step 0, zoom 1 and no synchronous
		// reply.
		window.dispatchWallpaperOffsets(xOffset, 0f, 0.25f, 0f, 1f, false);
		WallpaperHost.idle();
	}

	private KMAE_Actor crabActor() {
		return ((ArrayList<KMAE_Actor>) getField(object("mCrab1"), "mActors")).get(0);
	}

	private static float x(KMAE_Actor actor) {
		return getField(actor, "mX");
	}

	@Test
	public void startBuildsTheSceneAndAppliesTheSavedSettings() throws Exception {
		// Saved before start, so the scene is built with the shark already off.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("SharkOnOff", false).commit();
		start(false, 1080, 1920);

		assertFalse(scene.isPreviewMode());
		assertFalse(drawn("mShark1"));
		assertTrue(drawn("mCrab1"));
		assertTrue(drawn("mTurtleParts"));
	}

	@Test
	public void newSurfaceChoosesTheCameraAndViewOfItsOrientation() throws Exception {
		start(false, 1080, 1920);
		// A portrait surface selects the renderer's portrait camera.
		assertEquals((Integer) getField(renderer, "mMainPortraitCameraID"), (Integer) getField(scene, "mCurrentCameraID"));
		// Portrait at offset 0: the view, 2.5 * 1080 / 1920 half wide, at the scene's left end.
		assertArrayEquals(new float[] {-4f, 2.5f}, sceneAt(0f, 0f), 1e-4f);
		// Screen middle: x is -4 + 1.40625, where 1.40625 = 2.5 * 1080 / 1920, and y is 0.
		assertArrayEquals(new float[] {-4f + 1.40625f, 0f}, sceneAt(540f, 960f), 1e-4f);

		GLThreadPart.surface(1920, 1080);
		assertEquals((Integer) getField(renderer, "mMainLandscapeCameraID"), (Integer) getField(scene, "mCurrentCameraID"));
		// Landscape: narrowed to the scene's whole width (2.25 half high), so nothing is left to pan.
		assertArrayEquals(new float[] {-4f, 2.25f}, sceneAt(0f, 0f), 1e-4f);
		// The landscape surface's middle is the scene's middle.
		assertArrayEquals(new float[] {0f, 0f}, sceneAt(960f, 540f), 1e-4f);
	}

	@Test
	public void framesAreDrawnSkyFirst() throws Exception {
		start(false, 1080, 1920);

		ArrayList<Integer> first = frame();
		// A full frame makes more than 20 textured draws, the sky's first.
		assertTrue(first.size() > 20);
		assertEquals(texture(object("mSkyObject")), (int) first.get(0));
		// A second frame draws as many textures as the first.
		assertEquals(first.size(), frame().size());
	}

	@Test
	public void actorsMoveWhileVisibleAndStopWhileHidden() throws Exception {
		start(false, 1080, 1920);
		KMAE_Actor crab = crabActor();
		// Not yet visible: 300 ms of real time leaves the crab where it is.
		float still = x(crab);
		Thread.sleep(300);
		assertEquals(still, x(crab), 0f);

		host.setVisibility(true);
		// The animation thread idles in 1 s sleeps until then.
		for (int i = 0; i < 30 && x(crab) == still; i++)
			Thread.sleep(50);
		assertNotEquals(still, x(crab), 0f);

		host.setVisibility(false);
		// 50 ms lets a pass already under way finish before the hidden baseline is read.
		Thread.sleep(50);
		float hidden = x(crab);
		Thread.sleep(300);
		assertEquals(hidden, x(crab), 0f);
	}

	@Test
	public void destroyingTheEngineEndsTheAnimationThread() throws Exception {
		start(false, 1080, 1920);
		Thread thread = getField(renderer, "mUpdateAnimationThread");
		assertTrue(thread.isAlive());

		host.engine.destroy();
		WallpaperHost.idle();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void touchReachesTheCrabAndShowsTheMarkerWhileDown() throws Exception {
		start(false, 1080, 1920);
		KMAE_Actor crab = crabActor();
		KMGE_SceneObject marker = getField(getField(renderer, "mMessageConsole"), "mMarker");
		assertFalse(marker.isVisible());
		// The crab's left half at (-0.25, -2), on a view 2.8125 wide from the scene's left end.
		float x = (4f - 0.25f) / 2.8125f * 1080f, y = (2.5f + 2f) / 5f * 1920f;

		host.touch(MotionEvent.ACTION_DOWN, x, y);
		// The touch puts the crab on a type-1 step with its first two speed factors raised to 6.
		assertEquals(1, crab.getCurrentStepType());
		assertArrayEquals(new float[] {6f, 6f, 1f}, getField(crab, "mSpeedKoefs"), 0f);
		// The first KMLWP log line of the test names the touched object.
		assertEquals("onAnimatedObjectTouched name: Crab 1", ShadowLog.getLogsForTag("KMLWP").get(0).msg);
		assertEquals(-2f, scene.getTouchCoordinates().getFloat("y"), 1e-4f);
		assertTrue(marker.isVisible());
		host.touch(MotionEvent.ACTION_UP, x, y);
		assertFalse(marker.isVisible());

		// A MOVE shows the marker again, and a new surface hides it.
		host.touch(MotionEvent.ACTION_MOVE, x, y);
		assertTrue(marker.isVisible());
		GLThreadPart.surface(1080, 1920);
		assertFalse(marker.isVisible());
	}

	@Test
	public void offsetsPanTheViewExceptInPreview() throws Exception {
		start(false, 1080, 1920);
		host.setVisibility(true);
		scroll(0f);
		// Offsets 0 and 1 put the view's middle 1.40625 inside each end of the scene's -4 to 4.
		assertEquals(-(4f - 1.40625f), sceneAt(540f, 960f)[0], 1e-4f);
		scroll(1f);
		assertEquals(4f - 1.40625f, sceneAt(540f, 960f)[0], 1e-4f);

		// A preview engine keeps its middle at 0 whatever the offset.
		start(true, 1080, 1920);
		host.setVisibility(true);
		assertEquals(0f, sceneAt(540f, 960f)[0], 1e-4f);
		scroll(0f);
		assertEquals(0f, sceneAt(540f, 960f)[0], 1e-4f);
		scroll(1f);
		assertEquals(0f, sceneAt(540f, 960f)[0], 1e-4f);
	}

	@Test
	@SuppressWarnings("deprecation")
	public void eachSettingSwitchesItsGroupOffAndOnFromTheSettingsScreen() throws Exception {
		start(false, 1080, 1920);
		// The real settings activity, whose checkboxes write the preferences the running wallpaper
		// reacts to.
		PlasticineBeachSettings settings = Robolectric.buildActivity(PlasticineBeachSettings.class).setup().get();
		String[][] groups = {
				{"Crab1OnOff", "mCrab1", "mCrab1eyes"}, {"SharkOnOff", "mShark1"}, {"TurtleOnOff", "mTurtleParts"},
				{"SeagullOnOff", "mBird1"}, {"CloudsOnOff", "mCloud1", "mCloud2", "mCloud3", "mCloud4"}, {"SunOnOff", "mSun"}
		};
		// The first click turns each group off, so none of its objects is in a frame while the sky
		// still draws; the second click turns it back on.
		for (String[] group : groups) {
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(group[0]);
			box.performClick(settings.getPreferenceScreen());
			for (int i = 1; i < group.length; i++)
				assertFalse(group[i], drawn(group[i]));
			assertTrue(drawn("mSkyObject"));

			box.performClick(settings.getPreferenceScreen());
			for (int i = 1; i < group.length; i++)
				assertTrue(group[i], drawn(group[i]));
		}
	}
}
