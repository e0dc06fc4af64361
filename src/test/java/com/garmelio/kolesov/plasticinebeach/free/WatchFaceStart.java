/*
 * Runs the watch face through a scripted sequence and prints each stage instead of asserting:
 * attach, visible, ambient on and off, a time tick, a time-zone change to GMT+12:00, then hidden.
 * After every stage, print writes the new KMLWP and watch-face log lines and a summary of scene
 * state read by reflection. frames pairs real sleeps with looper time, because the animation
 * thread runs on a real thread.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Starts the watch face the way Wear does and prints what it logs and shows. Not a test. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h320dp")
public class WatchFaceStart {
	private static final String TAG = "OpenGLWatchFaceService";
	/**
	 * Count of log entries already printed, so each print shows only entries logged since the last
	 * one.
	 */
	private int printed;

	@Test
	public void start() throws Exception {
		// DEBUG makes the watch face's debug and verbose lines show in the printed log.
		ShadowLog.setLoggable(TAG, Log.DEBUG);
		WallpaperHost host = WallpaperHost.attach(KMBeachWatchFaceService.class, false, 320, 320);
		print(host, "attached");
		host.setVisibility(true);
		frames(60);
		print(host, "visible, 60 frames");
		host.engine.setInAmbientMode(true, 0);
		frames(60);
		print(host, "ambient on, 60 frames");
		host.engine.setInAmbientMode(false, 0);
		frames(10);
		print(host, "ambient off");
		host.service.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		frames(1);
		print(host, "time tick");
		// The default zone is swapped before the broadcast so the receiver sees the new zone, and
		// put back afterwards.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+12:00"));
		host.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		frames(1);
		print(host, "time zone change to GMT+12:00");
		TimeZone.setDefault(zone);
		host.setVisibility(false);
		frames(1);
		print(host, "hidden");
	}

	/** Frames in step with the real clock, which the watch face's animation thread sleeps on. */
	private static void frames(int count) throws InterruptedException {
		for (int i = 0; i < count; i++) {
			// 20 ms of real time and 20 ms of looper time per frame, to keep both clocks roughly
			// in step.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private void print(WallpaperHost host, String step) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Only entries added since the last print, under either tag.
		for (ShadowLog.LogItem log : logs.subList(printed, logs.size()))
			if (log.tag.equals("KMLWP") || log.tag.equals(TAG))
				System.out.println("  log " + log.tag + ": " + log.msg);
		printed = logs.size();
		// The scene is read again at each print from the service's private field.
		KMGE_Scene scene = ReflectionHelpers.getField(host.service, "mMainScene");
		System.out.println("== " + step + ": " + Calendar.getInstance().getTime() + " timeOfDay=" + scene.getCurrentTimeOfDay()
				+ " ambient=" + scene.isAmbientMode() + "/" + host.engineObject().isInAmbientMode()
				+ " visible=" + host.engineObject().isVisible()
				+ " secHand=" + shown(host, "mClockSecHand") + " moon=" + shown(host, "mMoon")
				+ " crabs=" + shown(host, "mCrab1") + shown(host, "mCrab2") + shown(host, "mCrab3")
				+ " hands(h/m/s)=" + angle(host, "mClockHourHand") + "/" + angle(host, "mClockMinHand")
				+ "/" + angle(host, "mClockSecHand"));
	}

	private static boolean shown(WallpaperHost host, String field) {
		return ReflectionHelpers.<KMGE_SceneObject>getField(host.service, field).isVisible();
	}

	private static float angle(WallpaperHost host, String field) {
		// Angle mA of the object's first actor, the value the hand tests check.
		List<?> actors = ReflectionHelpers.getField(ReflectionHelpers.getField(host.service, field), "mActors");
		return ReflectionHelpers.getField(actors.get(0), "mA");
	}
}
