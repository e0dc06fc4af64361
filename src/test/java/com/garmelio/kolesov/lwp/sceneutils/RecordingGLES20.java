/*
 * Stands in for GLES20: bind, use and uniform calls only remember the latest texture, program and
 * matrix. Each glDrawArrays appends that triple to the public lists, which tests read after
 * drawing. Shader sources are kept in order, and failCompile makes every shader status query
 * answer 0. The lists are static, so KMGE_SceneTest calls reset in setUp.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;

/** GLES20 fake that records each draw (texture, program, matrix) and can fail compiles. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
	public static final ArrayList<Integer> drawnTextures = new ArrayList<Integer>();
	public static final ArrayList<Integer> drawnPrograms = new ArrayList<Integer>();
	public static final ArrayList<float[]> drawnMatrices = new ArrayList<float[]>();
	public static final ArrayList<String> shaderSources = new ArrayList<String>();
	public static boolean failCompile;
	private static int boundTexture;
	private static int usedProgram;
	private static float[] matrix;

	@Implementation
	protected static void glBindTexture(int target, int texture) {
		boundTexture = texture;
	}

	@Implementation
	protected static void glUseProgram(int program) {
		usedProgram = program;
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
		// Cloned so that a later change to the caller's array cannot alter a draw already
		// recorded.
		matrix = value.clone();
	}

	@Implementation
	protected static void glDrawArrays(int mode, int first, int count) {
		drawnTextures.add(boundTexture);
		drawnPrograms.add(usedProgram);
		drawnMatrices.add(matrix);
	}

	@Implementation
	protected static void glShaderSource(int shader, String source) {
		shaderSources.add(source);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		// The same value answers every pname asked.
		params[offset] = failCompile ? 0 : 1;
	}

	/**
	 * Clears the lists and the flag; the last bound texture, program and matrix stay as they were.
	 */
	public static void reset() {
		drawnTextures.clear();
		drawnPrograms.clear();
		drawnMatrices.clear();
		shaderSources.clear();
		failCompile = false;
	}
}
