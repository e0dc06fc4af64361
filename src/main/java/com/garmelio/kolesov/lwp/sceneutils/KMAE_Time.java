package com.garmelio.kolesov.lwp.sceneutils;

import java.util.Calendar;

/**
 * The device clock in the default time zone, and the angles of clock hands for it.
 */
public class KMAE_Time {

	public static int GetCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getCurrentMins() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getCurrentSeconds() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	public static float getCurrentSecondsInDegrees(int seconds) {
		return seconds * 6f;
	}

	public static float getCurrentMinsInDegrees(int mins) {
		return mins * 6f;
	}

	/** 30 degrees an hour on a 12-hour dial, plus half a degree a minute. */
	public static float getCurrentHoursInDegrees(int hours, int mins) {
		return (hours % 12) * 30f + mins / 2f;
	}
}
