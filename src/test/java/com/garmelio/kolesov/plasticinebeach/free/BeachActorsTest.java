/*
 * Drives the renderer's scene one pass at a time by calling UpdateAnimation directly, then checks
 * single actors through reflection on their private fields. setUp builds a renderer, takes its
 * scene and gives it a 1000 x 2000 surface. Each test reads one scene object's first actor and
 * asserts its step, position, angle, texture or visibility after a counted number of passes.
 * passUntilStepType caps its passes, so a step that never comes fails the assertion instead of
 * looping forever. passFor pairs each pass with 100 ms of main-looper time for steps that wait on
 * the clock.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The actors that the wallpaper's renderer builds, driven pass by pass. */
@RunWith(RobolectricTestRunner.class)
public class BeachActorsTest {
	private PlasticineBeachRenderer renderer;
	private KMGE_Scene scene;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// Never made visible, so the renderer's own animation thread stays idle.
		renderer = new PlasticineBeachRenderer(app.getResources(), app);
		scene = getField(renderer, "mMainScene");
		renderer.onSurfaceCreated(null, null);
		// A portrait surface; the touch test below computes its screen x against this 1000-pixel
		// width.
		renderer.onSurfaceChanged(null, 1000, 2000);
	}

	/**
	 * Returns the first entry of the object's private actor list; an object with no actors throws
	 * IndexOutOfBoundsException here.
	 */
	private static KMAE_Actor actorOf(KMGE_SceneObject object) {
		ArrayList<KMAE_Actor> actors = getField(object, "mActors");
		return actors.get(0);
	}

	private static float x(KMAE_Actor actor) {
		return getField(actor, "mX");
	}

	/**
	 * Stops early once the current step has the given type, and runs no pass if it already has it.
	 * The closing assert turns running out of passes into a test failure.
	 */
	private void passUntilStepType(KMAE_Actor actor, int type, int maxPasses) {
		for (int i = 0; i < maxPasses && actor.getCurrentStepType() != type; i++)
			scene.UpdateAnimation();
		assertEquals(type, actor.getCurrentStepType());
	}

	/**
	 * Covers ms in 100 ms pieces, rounded up: 600 gives six passes and 150 gives two.
	 */
	private void passFor(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			scene.UpdateAnimation();
		}
	}

	@Test
	public void crabTouchCutsItsWaitShortAndTheSixfoldBoostLastsOneStep() {
		KMGE_SceneObject crab = getField(renderer, "mCrab1");
		KMAE_Actor actor = actorOf(crab);
		// At most 210 passes to reach the first type-4 step; the next line checks that it is step
		// 1.
		passUntilStepType(actor, 4, 210);
		assertEquals(1, actor.getCurrentStep());

		// The crab stands at (-3, -1.5); offset 0 shows the left end of the scene.
		renderer.onOffsetsChanged(0f, 0.25f);
		// Half the view's width in scene units: 2.5 * 1000 / 2000 = 1.25 on this surface.
		float viewHalfWidth = 2.5f / 2f;
		// At offset 0 the view's middle is -4 + 1.25 = -2.75, so x -3 is -0.25 / 1.25 = -0.2
		// normalized, and screen x = (-0.2 + 1) / 2 * 1000 = 400.
		float screenX = ((-3f + (4f - viewHalfWidth)) / viewHalfWidth + 1f) / 2f * 1000f;
		long now = SystemClock.uptimeMillis();
		// Screen y 1600 of 2000 maps to 2.5 - 0.8 * 5 = -1.5, the crab's y.
		renderer.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screenX, 1600f, 0));

		// The touch moves the crab from step 1 to step 2 at once, without a pass.
		assertEquals(2, actor.getCurrentStep());
		// The 400-pass move takes a sixth of that, then the next step drops the boost.
		passUntilStepType(actor, 4, 70);
		// 400 / 6 is about 67 passes, so 70 passes cover the boosted move and reach the next wait
		// at x 2.
		assertEquals(2f, x(actor), 1e-3f);
		float[] koefs = getField(actor, "mSpeedKoefs");
		assertEquals(1f, koefs[0], 0f);
	}

	@Test
	public void eachPalmSwaysWithItsOwnActor() {
		for (int i = 0; i < 100; i++)
			scene.UpdateAnimation();
		// 100 passes into each palm's first turn: 5 degrees over 400, 3 over 350, 2 over 500.
		assertEquals(5f * 100 / 400, getField(actorOf(getField(renderer, "mPalmBigObject")), "mA"), 1e-4f);
		assertEquals(3f * 100 / 350, getField(actorOf(getField(renderer, "mPalmMidObject")), "mA"), 1e-4f);
		assertEquals(2f * 100 / 500, getField(actorOf(getField(renderer, "mPalmSmallObject")), "mA"), 1e-4f);
	}

	@Test
	public void gullFlipsItsTextureEverySixTenthsOfX() {
		KMGE_SceneObject gull = getField(renderer, "mBird1");
		// 0.03 of x a pass on its first leg.
		for (String expected : new String[] {"gull_2", "gull_1", "gull_2"}) {
			// Each round is 21 passes: 20 of them reach 0.6 of x and the 21st passes it, so every
			// round crosses one flip point and the texture alternates.
			for (int i = 0; i < 20; i++)
				scene.UpdateAnimation();
			scene.UpdateAnimation();
			assertEquals(expected, getField(gull, "mTextureName"));
		}
	}

	@Test
	public void turtleEyesAreShownOnlyWhileItWaits() {
		KMGE_SceneObject eyes = getField(renderer, "mTurtleEyes");
		KMAE_Actor actor = actorOf(eyes);
		// Up to 1510 passes to reach the eyes' waiting step; at its start they are still hidden.
		passUntilStepType(actor, 4, 1510);
		assertFalse(eyes.isVisible());

		// Six passes, 600 ms of looper time, into the wait, the eyes show.
		passFor(600);
		assertTrue(eyes.isVisible());
		// 1500 ms more ends the wait; the following type-1 step hides the eyes again.
		passFor(1500);
		assertEquals(1, actor.getCurrentStepType());
		assertFalse(eyes.isVisible());
	}
}
