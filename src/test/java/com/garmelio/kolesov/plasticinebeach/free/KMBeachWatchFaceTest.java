/*
 * Attaches the watch face service through WallpaperHost on a w320dp-h320dp configuration and
 * checks scene building, GL setup, frame pacing, the time-zone receiver, thread shutdown, clock
 * hands and ambient mode. Frames are counted from the VERBOSE "onDraw" log lines, and the main
 * looper's clock moves on 20 ms per frame through idleFor. attachAt fixes the local hour before
 * attaching, so the scene is built for that time of day. tearDown restores the default time zone
 * and hides the engine, so its animation thread stops asking for frames in later tests. Scene
 * objects and actors are reached by reflection on private fields.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneTest;
import com.garmelio.kolesov.lwp.sceneutils.RecordingGLES20;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp", shadows = RecordingGLES20.class)
public class KMBeachWatchFaceTest {
	/**
	 * frames() counts only onDraw messages logged under this tag.
	 */
	private static final String TAG = "OpenGLWatchFaceService";
	/**
	 * Captured when the test instance is built, so tearDown can put back whatever default zone a
	 * test leaves behind.
	 */
	private final TimeZone mDefaultZone = TimeZone.getDefault();
	private WallpaperHost host;
	private KMGE_Scene scene;

	@Before
	public void setUp() {
		// Clears the textures and programs RecordingGLES20 recorded in earlier tests.
		RecordingGLES20.reset();
		// The watch face logs each onDraw at VERBOSE: the frames are counted from the log.
		ShadowLog.setLoggable(TAG, Log.VERBOSE);
	}

	@After
	public void tearDown() throws Exception {
		TimeZone.setDefault(mDefaultZone);
		// The animation thread runs until its engine is destroyed: hidden, it no longer asks for
		// frames in later tests.
		if (host != null)
			host.setVisibility(false);
	}

	/**
	 * The hour is set first because the time of day is chosen when the engine is created: 23 gives
	 * 0 and 11 gives 2 in the first test.
	 */
	private void attachAt(int hour) throws Exception {
		KMGE_SceneTest.setLocalHour(hour);
		host = WallpaperHost.attach(KMBeachWatchFaceService.class, false, 320, 320);
		scene = field("mMainScene");
	}

	/**
	 * The result type is inferred at each call site, so a wrong target type fails there with
	 * ClassCastException.
	 */
	private <T> T field(String name) {
		return ReflectionHelpers.getField(host.service, name);
	}

	private boolean shown(String object) {
		return this.<KMGE_SceneObject>field(object).isVisible();
	}

	private void assertShown(boolean shown, String... objects) {
		for (String object : objects)
			assertEquals(object, shown, shown(object));
	}

	private Object actor(String object) {
		return ReflectionHelpers.<ArrayList<?>>getField(field(object), "mActors").get(0);
	}

	private float actorField(String object, String name) {
		return ReflectionHelpers.getField(actor(object), name);
	}

	/**
	 * One step is 20 ms of main-looper time; while interactive, each step adds one onDraw, as the
	 * redraw test checks.
	 */
	private static void advance(int frames) {
		for (int i = 0; i < frames; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Tests compare counts taken before and after an action, so only the difference matters.
	 */
	private static long frames() {
		return ShadowLog.getLogsForTag(TAG).stream().filter(log -> log.msg.equals("onDraw")).count();
	}

	/**
	 * True as soon as any registered receiver's filter lists ACTION_TIMEZONE_CHANGED.
	 */
	private boolean timeZoneReceiverRegistered() {
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (wrapper.getIntentFilter().hasAction(Intent.ACTION_TIMEZONE_CHANGED))
				return true;
		return false;
	}

	/**
	 * In ambient mode the animation thread asks for a frame every 1.1 s of real time: wait for one,
	 * so that the next second holds only the frames the test causes.
	 */
	private static void awaitAmbientThreadFrame() throws InterruptedException {
		// Polls real time for up to 5 s, since the animation thread runs on its own thread, not on
		// the looper.
		long deadline = System.currentTimeMillis() + 5000;
		while (ShadowLog.getLogsForTag("KMLWP").stream().noneMatch(log -> log.msg.equals("UpdateAnimation:invalidate()"))) {
			assertTrue("no frame from the animation thread", System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
		// Lets that frame request run on the looper, so it is counted before the test takes its
		// baseline.
		advance(1);
	}

	@Test
	public void engineCreationBuildsTheSceneForTheTimeOfDay() throws Exception {
		String[] dayObjects = {"mCrab1", "mCrab2", "mCrab3", "mTurtleParts", "mBird1", "mBoat1", "mShark1",
				"mCloud1", "mCloud2", "mCloud3"};
		String[] nightObjects = {"mStar1", "mStar2", "mStar3", "mMoon"};
		// Hour 23 builds the night scene: time of day 0, night objects shown, day objects hidden,
		// sky_4.
		attachAt(23);
		assertEquals(0, scene.getCurrentTimeOfDay());
		assertShown(false, dayObjects);
		assertShown(true, nightObjects);
		assertEquals(R.drawable.sky_4, skyDrawable());

		// The second attach builds a fresh service and scene for hour 11: time of day 2 and sky_2.
		attachAt(11);
		assertEquals(2, scene.getCurrentTimeOfDay());
		assertShown(true, dayObjects);
		assertShown(false, nightObjects);
		assertEquals(R.drawable.sky_2, skyDrawable());
	}

	/**
	 * Looks up the texture stored under the "sky" key and returns the drawable resource it was
	 * loaded from.
	 */
	private int skyDrawable() {
		Bundle textures = field("mSkyTexturesIDs");
		return ReflectionHelpers.getField(scene.getTexture(textures.getInt("sky")), "mDrawableId");
	}

	@Test
	public void glSurfaceSetupLoadsTexturesAndShadersAndSetsASquareView() throws Exception {
		attachAt(11);
		host.setVisibility(true);
		// One 20 ms step lets the first frame draw, which fills RecordingGLES20's lists.
		advance(1);

		assertFalse(RecordingGLES20.drawnTextures.isEmpty());
		// Name 0 is GL's "no object", so no draw may use it for a texture or a program.
		assertFalse(RecordingGLES20.drawnTextures.contains(0));
		assertFalse(RecordingGLES20.drawnPrograms.contains(0));
		// The top left corner of the 320 x 320 surface is 2.5 scene units each way from the middle.
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 0f, 0f, 320, 320);
		assertEquals(-2.5f, scene.getTouchCoordinates().getFloat("x"), 1e-4f);
		assertEquals(2.5f, scene.getTouchCoordinates().getFloat("y"), 1e-4f);
	}

	@Test
	public void redrawsContinuouslyOnlyWhileInteractiveAndOncePerTimeTick() throws Exception {
		attachAt(11);
		host.setVisibility(true);
		advance(1);
		// Baseline after the first frame; five more steps must give exactly five more frames while
		// interactive.
		long interactive = frames();
		advance(5);
		assertEquals(interactive + 5, frames());

		host.engine.setInAmbientMode(true, 0);
		WallpaperHost.idle();
		awaitAmbientThreadFrame();
		long ambient = frames();
		advance(5);
		// In ambient mode 100 ms of looper time adds no frame.
		assertEquals(ambient, frames());
		host.service.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		advance(5);
		// A time tick adds exactly one frame.
		assertEquals(ambient + 1, frames());
	}

	@Test
	public void timeZoneReceiverListensOnlyWhileVisibleAndRedraws() throws Exception {
		attachAt(11);
		// Attached but not yet visible, no receiver listens.
		assertFalse(timeZoneReceiverRegistered());
		host.setVisibility(true);
		assertTrue(timeZoneReceiverRegistered());

		host.engine.setInAmbientMode(true, 0);
		WallpaperHost.idle();
		awaitAmbientThreadFrame();
		long ambient = frames();
		host.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		advance(5);
		// In ambient mode the zone change redraws exactly once.
		assertEquals(ambient + 1, frames());

		host.setVisibility(false);
		assertFalse(timeZoneReceiverRegistered());
		// Lets any frame already asked for run before the hidden baseline is taken.
		advance(1);
		long hidden = frames();
		host.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		advance(5);
		assertEquals(hidden, frames());
	}

	@Test
	public void destroyingTheEngineEndsTheAnimationThread() throws Exception {
		attachAt(11);
		host.setVisibility(true);
		// The thread is held by the engine object behind the binder, not by the service.
		Thread thread = ReflectionHelpers.getField(host.engineObject(), "mUpdateAnimationThread");
		assertTrue(thread.isAlive());

		host.engine.destroy();
		WallpaperHost.idle();
		// Waits up to 2 s; the assert below fails if the thread is still running.
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void handsSunAndMoonFollowTheClock() throws Exception {
		// Hidden, the animation thread idles: only the test's passes move the actors.
		attachAt(15);
		float sun, moon;
		Calendar before, after;
		// Repeats the pass until it starts and ends in the same minute, so the hands match a
		// single h and m; sun and moon are read just before it to measure that pass's step.
		do {
			sun = actorField("mSun", "mA");
			moon = actorField("mMoon", "mA");
			before = Calendar.getInstance();
			scene.UpdateAnimation();
			after = Calendar.getInstance();
		} while (before.get(Calendar.MINUTE) != after.get(Calendar.MINUTE));
		int h = after.get(Calendar.HOUR_OF_DAY), m = after.get(Calendar.MINUTE);
		// Minute hand: -6 degrees a minute, so minute 20 gives -120.
		assertEquals(-6f * m, actorField("mClockMinHand", "mA"), 0f);
		// Hour hand on a 12-hour dial: 15:20 gives -(30 * 3 + 20 / 2) = -100.
		assertEquals(-(30f * (h % 12) + m / 2f), actorField("mClockHourHand", "mA"), 0f);
		// The second hand is -6 degrees a second; the second may tick during the pass, so either
		// reading passes.
		float s = -actorField("mClockSecHand", "mA") / 6f;
		assertTrue(s == before.get(Calendar.SECOND) || s == after.get(Calendar.SECOND));
		// The sun and moon sweep toward their place by 0.2 degrees a pass.
		assertEquals(sun - 0.2f, actorField("mSun", "mA"), 1e-4f);
		assertEquals(moon - 0.2f, actorField("mMoon", "mA"), 1e-4f);

		// 600 more passes let the 0.2-degree steps reach their place.
		for (int i = 0; i < 600; i++)
			scene.UpdateAnimation();
		Calendar now = Calendar.getInstance();
		float seconds = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
		// Sun: -82 degrees per 12 hours counted from 09:00, so 15:00 gives -(6 / 12) * 82 = -41.
		assertEquals(-(seconds - 9 * 3600) / (12 * 3600) * 82, actorField("mSun", "mA"), 0.01f);
		// Moon: -40 degrees per 9 hours counted from 21:00, so 15:00 gives -((15 + 3) / 9) * 40 =
		// -80.
		assertEquals(-(seconds + 3 * 3600) / (9 * 3600) * 40, actorField("mMoon", "mA"), 0.01f);
	}

	@Test
	public void ambientModeIsSentAsAnEventAndAdvancesOnlyAmbientAnimations() throws Exception {
		attachAt(11);
		host.engine.setInAmbientMode(true, 0);
		WallpaperHost.idle();

		assertTrue(ShadowLog.getLogsForTag("KMLWP").stream()
				.anyMatch(log -> log.msg.equals("event: wearable onAmbientModeChanged")));
		assertTrue(scene.isAmbientMode());
		// Read before one pass: in ambient mode the wave must stay put while the cloud moves.
		float wave = actorField("mSeaWaves2obj1", "mX");
		float cloud = actorField("mCloud1", "mX");
		scene.UpdateAnimation();
		assertEquals(wave, actorField("mSeaWaves2obj1", "mX"), 0f);
		assertNotEquals(cloud, actorField("mCloud1", "mX"), 0f);
		// Only the time-of-day listener refreshes the second hand.
		assertTrue(shown("mClockSecHand"));
		scene.UpdateTime(true);
		assertFalse(shown("mClockSecHand"));

		host.engine.setInAmbientMode(false, 0);
		WallpaperHost.idle();
		assertFalse(scene.isAmbientMode());
		// Back in interactive mode the wave moves again, and the next UpdateTime shows the second
		// hand.
		scene.UpdateAnimation();
		assertNotEquals(wave, actorField("mSeaWaves2obj1", "mX"), 0f);
		scene.UpdateTime(true);
		assertTrue(shown("mClockSecHand"));
	}
}
