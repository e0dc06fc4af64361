package com.garmelio.kolesov.lwp.sceneutils;

/**
 * A point or a set of per-axis values in scene units.
 */
public class KMGE_Coordinate {
	public float x;
	public float y;
	public float z;

	public KMGE_Coordinate(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
