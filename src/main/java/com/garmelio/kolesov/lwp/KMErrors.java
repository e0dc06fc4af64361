package com.garmelio.kolesov.lwp;

import android.util.Log;

/**
 * One place for the scene engine's log lines, all under one tag.
 */
public class KMErrors {
	private static final String TAG = "KMLWP";

	public static void LogError(String message) {
		Log.e(TAG, message);
	}

	public static void LogInfo(String message) {
		Log.i(TAG, message);
	}
}
