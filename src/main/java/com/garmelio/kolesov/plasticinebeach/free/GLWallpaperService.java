package com.garmelio.kolesov.plasticinebeach.free;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * Wallpaper service whose engine runs a GL ES 2 renderer on the wallpaper's surface. A
 * GLSurfaceView is used only for its GL thread: its holder is the engine's surface holder, and it
 * is never added to a window.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * The renderer an engine draws with; a plain GLSurfaceView.Renderer.
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public class GLEngine extends Engine {

		private WallpaperGLSurfaceView glSurfaceView;

		/**
		 * A GLSurfaceView that draws on the engine's surface instead of its own.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView() {
				super(GLWallpaperService.this);
			}

			@Override
			public SurfaceHolder getHolder() {
				return GLEngine.this.getSurfaceHolder();
			}

			/**
			 * Ends the GL thread; the view is never detached from a window, so the engine calls
			 * this when it is destroyed.
			 */
			public void onDestroy() {
				super.onDetachedFromWindow();
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			glSurfaceView = new WallpaperGLSurfaceView();
		}

		/**
		 * Call once, from onCreate after super.onCreate: starts the GL thread.
		 */
		protected void setRenderer(Renderer renderer) {
			glSurfaceView.setEGLContextClientVersion(2);
			glSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Paused while hidden: the GL thread stops drawing until shown again.
			if (visible)
				glSurfaceView.onResume();
			else
				glSurfaceView.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			glSurfaceView.onDestroy();
		}
	}
}
