package com.garmelio.kolesov.plasticinebeach.free;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Arrays;

/**
 * The live wallpaper. Its engine draws the beach with PlasticineBeachRenderer and applies the
 * user's settings (the check boxes of res/xml/settings.xml) at start and whenever one changes.
 */
public class PlasticineBeachWallpaperService extends GLWallpaperService {

	/**
	 * The settings keys, one per check box; each is handed to the renderer's SetBooleanParam.
	 */
	private static final String[] SETTINGS_KEYS = {
			"Crab1OnOff", "SharkOnOff", "TurtleOnOff", "SeagullOnOff", "CloudsOnOff", "SunOnOff"
	};

	@Override
	public Engine onCreateEngine() {
		return new PlasticineBeachEngine();
	}

	class PlasticineBeachEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {

		private PlasticineBeachRenderer renderer;
		private SharedPreferences prefs;

		@SuppressWarnings("deprecation")
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);

			renderer = new PlasticineBeachRenderer(getResources(), PlasticineBeachWallpaperService.this);
			renderer.setPreviewMode(isPreview());
			setRenderer(renderer);
			setTouchEventsEnabled(true);

			prefs = PreferenceManager.getDefaultSharedPreferences(PlasticineBeachWallpaperService.this);
			for (String key : SETTINGS_KEYS)
				applySetting(key);
			prefs.registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (Arrays.asList(SETTINGS_KEYS).contains(key))
				applySetting(key);
		}

		/**
		 * A key that was never saved reads as true: every check box is on by default.
		 */
		private void applySetting(String key) {
			renderer.SetBooleanParam(key, prefs.getBoolean(key, true));
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			renderer.onVisibilityChanged(visible);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			renderer.onTouchEvent(event);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			super.onOffsetsChanged(xOffset, yOffset, xStep, yStep, xPixels, yPixels);
			renderer.onOffsetsChanged(xOffset, xStep);
		}

		@Override
		public void onDestroy() {
			prefs.unregisterOnSharedPreferenceChangeListener(this);
			renderer.onDestroy();
			super.onDestroy();
		}
	}
}
