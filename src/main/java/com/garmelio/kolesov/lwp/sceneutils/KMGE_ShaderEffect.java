package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;
import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

/**
 * A pair of shader programs, each from a {vertexShader, fragmentShader} bundle: one for ETC1
 * atlas textures, one for plain textures. The scene compiles them in setShaders().
 */
public class KMGE_ShaderEffect {

	/** A linked program and the locations of the names the shaders use. */
	static class Program {
		int id;
		int aVertex;
		int aTexcoord;
		int uModelViewProjectionMatrix;
		int uTexture;
	}

	private Bundle mETC1Shader;
	private Bundle mPlainShader;
	Program mETC1Program;
	Program mPlainProgram;
	private boolean mChanged;

	public KMGE_ShaderEffect(Bundle etc1Shader, Bundle plainShader) {
		setShader(etc1Shader, plainShader);
	}

	/** Takes new sources; they are compiled at the scene's next setShaders(). */
	public void setShader(Bundle etc1Shader, Bundle plainShader) {
		mETC1Shader = etc1Shader;
		mPlainShader = plainShader;
		mChanged = true;
	}

	/** Compiles the sources when they changed or when the GL context is new (no programs). */
	void compile() {
		if (!mChanged && mETC1Program != null)
			return;
		if (mETC1Program != null) {
			GLES20.glDeleteProgram(mETC1Program.id);
			GLES20.glDeleteProgram(mPlainProgram.id);
		}
		mETC1Program = buildProgram(mETC1Shader);
		mPlainProgram = buildProgram(mPlainShader);
		mChanged = false;
	}

	/** A new GL context holds none of the old programs. */
	void forgetPrograms() {
		mETC1Program = null;
		mPlainProgram = null;
	}

	Program getProgram(boolean etc1) {
		return etc1 ? mETC1Program : mPlainProgram;
	}

	private static Program buildProgram(Bundle sources) {
		Program program = new Program();
		program.id = GLES20.glCreateProgram();
		GLES20.glAttachShader(program.id, compileShader(GLES20.GL_VERTEX_SHADER, sources.getString("vertexShader")));
		GLES20.glAttachShader(program.id, compileShader(GLES20.GL_FRAGMENT_SHADER, sources.getString("fragmentShader")));
		GLES20.glLinkProgram(program.id);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program.id, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] == 0)
			KMErrors.LogError("Shader program not linked: " + GLES20.glGetProgramInfoLog(program.id));
		program.aVertex = GLES20.glGetAttribLocation(program.id, "a_vertex");
		program.aTexcoord = GLES20.glGetAttribLocation(program.id, "a_texcoord");
		program.uModelViewProjectionMatrix = GLES20.glGetUniformLocation(program.id, "u_modelViewProjectionMatrix");
		program.uTexture = GLES20.glGetUniformLocation(program.id, "u_texture");
		return program;
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] == 0)
			KMErrors.LogError("Shader not compiled: " + GLES20.glGetShaderInfoLog(shader));
		return shader;
	}
}
