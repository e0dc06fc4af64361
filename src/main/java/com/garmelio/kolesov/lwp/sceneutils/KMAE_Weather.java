package com.garmelio.kolesov.lwp.sceneutils;

/**
 * Weather of the scene. The renderer creates it; no weather is generated yet.
 */
public class KMAE_Weather {
}
