package com.garmelio.kolesov.plasticinebeach.free;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * GLSurfaceView without its GL thread (the GL device is not rebuilt): keeps the last renderer
 * given to setRenderer, and the run does the thread's part through surface() and frame().
 */
@Implements(GLSurfaceView.class)
public class GLThreadPart extends ShadowGLSurfaceView {
	public static GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer r) {
		renderer = r;
	}

	/** The surface holder's calls would reach the missing thread. */
	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** A new surface of w x h, as the GL thread reports it. */
	public static void surface(int w, int h) {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, w, h);
	}

	public static void frame() {
		renderer.onDrawFrame(null);
	}
}
