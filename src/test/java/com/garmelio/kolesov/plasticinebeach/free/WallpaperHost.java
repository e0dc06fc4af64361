package com.garmelio.kolesov.plasticinebeach.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.display.DisplayManagerGlobal;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Plays the Android system for a wallpaper service under Robolectric, and no more: binds the
 * service, attaches an engine the way the wallpaper manager does, and forwards visibility,
 * touches, offsets and ambient mode through the engine's binder. Test side only.
 */
public class WallpaperHost {
	public final WallpaperService service;
	public final IWallpaperEngine engine;

	private WallpaperHost(WallpaperService service, IWallpaperEngine engine) {
		this.service = service;
		this.engine = engine;
	}

	public static WallpaperHost attach(Class<? extends WallpaperService> serviceClass, boolean preview, int width, int height) throws Exception {
		displayOn();
		// Frames come at the next vsync of the clock the test advances, as on a device.
		ShadowChoreographer.setPaused(true);
		WallpaperService service = Robolectric.buildService(serviceClass).create().get();
		IWallpaperService binder = IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		IWallpaperEngine[] attached = new IWallpaperEngine[1];
		binder.attach(new IWallpaperConnection.Stub() {
			@Override
			public void attachEngine(IWallpaperEngine engine, int displayId) {
				attached[0] = engine;
			}

			@Override
			public void engineShown(IWallpaperEngine engine) {
			}

			@Override
			public ParcelFileDescriptor setWallpaper(String name) {
				return null;
			}

			@Override
			public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {
			}

			@Override
			public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {
			}
		}, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, width, height, new Rect(),
				Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
		idle();
		return new WallpaperHost(service, attached[0]);
	}

	/** Robolectric's display is not on, and an engine is only visible on a display that is. */
	private static void displayOn() {
		DisplayInfo info = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		info.state = Display.STATE_ON;
		info.committedState = Display.STATE_ON;
		ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
				ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, info));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service's engine object, behind the binder the system holds. */
	public WallpaperService.Engine engineObject() {
		return ReflectionHelpers.getField(engine, "mEngine");
	}

	public void setVisibility(boolean visible) throws Exception {
		engine.setVisibility(visible);
		idle();
	}

	public void touch(int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		engine.dispatchPointer(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}
}
