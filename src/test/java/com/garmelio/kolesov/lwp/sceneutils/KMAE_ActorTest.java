/*
 * Checks KMAE_Actor's steps, speeds, triggers and texture cycling, and how KMGE_Scene passes drive
 * actors. The update helper calls actor.update a set number of times. The sleep helper idles the
 * main looper, which moves SystemClock uptime forward by exactly that many milliseconds, so wait
 * steps and time triggers run on a clock the test controls.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KMAE_ActorTest {

	private static void update(KMAE_Actor actor, int times) {
		for (int i = 0; i < times; i++)
			actor.update();
	}

	private static void sleep(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void moveStepsRunInOrderAndRepeatFromTheirStart() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetStepXYZ(0f, 0f, 0f, 1f, 2f, 0f, 4);
		actor.SetStepXYZ(5f, 5f, 0f, 0f, 0f, 0f, 2);
		actor.SetStepRepeat(true);

		// The first step goes from (0,0) to (1,2) in 4 updates, a quarter each, so after 2 updates
		// the actor is at (0.5, 1).
		update(actor, 2);
		assertEquals(0.5f, actor.mX, 1e-5f);
		assertEquals(1f, actor.mY, 1e-5f);
		update(actor, 2);
		assertEquals(1, actor.getCurrentStep());
		update(actor, 1);
		// The second step starts at its own from, not where the first ended.
		assertEquals(2.5f, actor.mX, 1e-5f);
		// The second step takes 2 updates, so the sixth update ends it and repeat wraps the index
		// back to 0.
		update(actor, 1);
		assertEquals(0, actor.getCurrentStep());
	}

	@Test
	public void withoutRepeatTheActorStopsAfterItsLastStep() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetStepXYZ(0f, 0f, 0f, 1f, 0f, 0f, 2);
		update(actor, 5);
		assertEquals(1f, actor.mX, 1e-5f);
		assertEquals(0, actor.getCurrentStep());
	}

	@Test
	public void theFirstStepStartsFromTheCurrentTranslationAtTheSamePace() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetXTranslate(0.12f);
		actor.SetStepXYZ(0f, 0f, 0f, 0.36f, 0f, 0f, 3);
		actor.SetStepRepeat(true);

		// The pace comes from the whole step, 0.36 over 3 updates or 0.12 each. Starting at 0.12,
		// the actor reaches 0.24 and then 0.36, one update early. The third update repeats from
		// the step's own start, 0, giving 0.12.
		update(actor, 1);
		assertEquals(0.24f, actor.mX, 1e-5f);
		update(actor, 1);
		assertEquals(0.36f, actor.mX, 1e-5f);
		update(actor, 1);
		assertEquals(0.12f, actor.mX, 1e-5f);
	}

	@Test
	public void axisSpeedZeroNeverMovesAndSpeedKoefsMultiplyThePace() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetSpeedXYZ(300, 0, 0);
		actor.SetStepXYZ(0f, 0f, 0f, 1f, 1f, 0f, 10);
		actor.setSpeedKoefs(5f, 1f, 1f);

		// The step alone gives 0.1 per update, and the x factor 5 makes it 0.5. Y has axis speed
		// 0, so it stays at 0 although its step ends at 1.
		update(actor, 1);
		assertEquals(0.5f, actor.mX, 1e-5f);
		assertEquals(0f, actor.mY, 0f);
		update(actor, 1);
		assertEquals(1f, actor.mX, 1e-5f);
		assertEquals(0f, actor.mY, 0f);
	}

	@Test
	public void turnStepsTurnAtTheSpeedAroundPace() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetSpeedAround(0.1f, 600);
		actor.SetStepA(0, -360, 50);
		// Spread over 50 updates, -360 is -7.2 an update; with this speed around, the first update
		// turns -14.4, twice that.
		update(actor, 1);
		assertEquals(-14.4f, actor.mA, 1e-3f);

		KMAE_Actor stopped = new KMAE_Actor(0f, 0f, 0f, 0f);
		stopped.SetSpeedAround(0.1f, 0);
		stopped.SetStepA(0, 5, 10);
		update(stopped, 3);
		assertEquals(0f, stopped.mA, 0f);
	}

	@Test
	public void customAngleIsTakenAtOnceOrSweptAtMostMaxStepAnUpdate() {
		KMAE_Actor hand = new KMAE_Actor(0f, 0f, 0f, 0f);
		hand.SetStepCustomA(() -> -90f);
		hand.SetStepRepeat(true);
		update(hand, 1);
		assertEquals(-90f, hand.mA, 0f);

		KMAE_Actor sun = new KMAE_Actor(0f, 0f, 0f, 40f);
		sun.SetSpeedAround(0.1f, 600);
		sun.SetStepCustomA(() -> -41f);
		sun.SetStepRepeat(true);
		// The angle moves 0.2 an update toward -41. From 40 it reaches 38 after 10 updates and -41
		// after 405, where it stays.
		update(sun, 10);
		assertEquals(38f, sun.mA, 1e-3f);
		update(sun, 500);
		assertEquals(-41f, sun.mA, 1e-3f);
	}

	@Test
	public void waitStepLastsItsTimeAndGoToNextStepCutsItShort() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		ArrayList<Integer> changes = new ArrayList<Integer>();
		actor.setOnStepChangeListener((a, step) -> changes.add(step));
		actor.SetStepWaitTime(2000, false);
		actor.SetStepXYZ(0f, 0f, 0f, 1f, 0f, 0f, 10);
		actor.SetStepWaitTime(2000, false);
		actor.SetStepRepeat(true);

		// The first update starts the 2000 ms wait. At 1999 ms the step type is still 4, the wait;
		// at 2000 ms the next update moves on to the move step, type 1.
		update(actor, 1);
		sleep(1999);
		update(actor, 1);
		assertEquals(4, actor.getCurrentStepType());
		sleep(1);
		update(actor, 1);
		assertEquals(1, actor.getCurrentStepType());
		update(actor, 10);
		assertEquals(2, actor.getCurrentStep());

		// GoToNextStep acts only when its argument is the current step index. At step 2, 1 is
		// ignored, while 2 advances and repeat wraps to step 0, a wait again; the listener hears
		// 1, 2 and 0.
		actor.GoToNextStep(1);
		assertEquals(2, actor.getCurrentStep());
		actor.GoToNextStep(2);
		assertEquals(Arrays.asList(1, 2, 0), changes);
		assertEquals(4, actor.getCurrentStepType());
	}

	@Test
	public void insertedPauseStopsTheActorThenTheStepGoesOnWhereItWas() {
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetStepXYZ(0f, 0f, 0f, 1f, 0f, 0f, 10);
		actor.SetStepRepeat(true);
		actor.SetStepWaitTime(4000, true);
		update(actor, 3);

		// After 3 updates x is 0.3; inserting type 8 makes a pause the current step without losing
		// the move step's progress.
		actor.insertStep(8);
		assertEquals(8, actor.getCurrentStepType());
		update(actor, 5);
		sleep(3999);
		update(actor, 1);
		assertEquals(0.3f, actor.mX, 1e-5f);
		sleep(1);
		// 4000 ms after the pause began, the move step is current again, and its next update
		// carries x on from 0.3 to 0.4.
		update(actor, 1);
		assertEquals(1, actor.getCurrentStepType());
		update(actor, 1);
		assertEquals(0.4f, actor.mX, 1e-5f);
	}

	@Test
	public void translateTriggerFiresForEachDistanceTravelled() {
		KMAE_Actor gull = new KMAE_Actor(0f, 0f, 0f, 0f);
		int[] fired = {0};
		gull.SetTranslateTrigger(new KMGE_Coordinate(0.6f, 0f, 0f));
		gull.setOnChangeTranslateTriggerListener(a -> fired[0]++);
		gull.SetStepXYZ(0f, 0f, 0f, -3f, 0.5f, 0f, 100);
		gull.SetStepXYZ(-3f, 0.5f, 0f, 12f, -1f, 0f, 400);

		// In x the gull moves 1.5 in 50 updates, two whole 0.6 distances, so the trigger has fired
		// twice.
		update(gull, 50);
		assertEquals(2, fired[0]);
		// The next 100 updates finish the first step (1.5 more in x) and run 50 of the second
		// step's 400 (15/8 in x). That makes 4.875 in all, or eight distances.
		update(gull, 100);
		assertEquals(8, fired[0]);
	}

	/**
	 * Builds an object whose time-trigger listener records the uptime of each call and checks it
	 * gets the scene the object was built with.
	 */
	private static KMGE_SceneObject triggerTarget(KMGE_Scene scene, ArrayList<Long> fired) {
		Bundle params = new Bundle();
		params.putString("defaultTexture", "eye");
		KMGE_SceneObject eyes = new KMGE_SceneObject(scene, new Bundle(), new Bundle(), params);
		eyes.setOnChangeTimeTriggerListener((actor, object, currentScene) -> {
			assertEquals(scene, currentScene);
			fired.add(android.os.SystemClock.uptimeMillis());
		});
		return eyes;
	}

	@Test
	public void timeTriggerFiresEveryIntervalUntilSetAgain() {
		KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
		ArrayList<Long> fired = new ArrayList<Long>();
		KMAE_Actor crab = new KMAE_Actor(0f, 0f, 0f, 0f);
		crab.SetStepWaitTime(100000, false);
		crab.setOnChangeTimeTriggerListener(triggerTarget(scene, fired));
		long start = android.os.SystemClock.uptimeMillis();
		crab.SetTimeTrigger(500);

		for (int i = 0; i < 11; i++) {
			update(crab, 1);
			sleep(100);
		}
		// Updates run every 100 ms from start to start + 1000. With a 500 ms interval the listener
		// fires at +500 and +1000 only, and after the interval is set again to 2000 the update at
		// +1100 adds nothing.
		assertEquals(Arrays.asList(start + 500, start + 1000), fired);
		crab.SetTimeTrigger(2000);
		update(crab, 1);
		assertEquals(2, fired.size());
	}

	@Test
	public void waitTimeTriggerCountsOnlyWaitsAndFiresWhenAWaitEnds() {
		KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
		ArrayList<Long> fired = new ArrayList<Long>();
		KMAE_Actor turtle = new KMAE_Actor(0f, 0f, 0f, 0f);
		turtle.SetStepXYZ(0f, 0f, 0f, 1f, 0f, 0f, 30);
		turtle.SetStepWaitTime(1200, false);
		turtle.SetWaitTimeTrigger(500);
		turtle.setOnChangeTimeTriggerListener(triggerTarget(scene, fired));

		for (int i = 0; i < 30; i++) {
			update(turtle, 1);
			sleep(100);
		}
		assertTrue(fired.isEmpty());
		long waitStart = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < 13; i++) {
			update(turtle, 1);
			sleep(100);
		}
		// The first 30 updates ran the move step with no wait and no call. The next 13 cover the
		// 1200 ms wait: calls come at +500 and +1000, and one more at +1200 when the wait ends.
		assertEquals(Arrays.asList(waitStart + 500, waitStart + 1000, waitStart + 1200), fired);
	}

	@Test
	public void animationTexturesChangeOnlyObjectsWhoseDefaultIsInTheList() {
		KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
		scene.addSceneLayer("crab");
		Bundle textures = new Bundle();
		for (String name : Arrays.asList("crab1_0", "crab1_1", "crab1_eye"))
			textures.putInt(name, scene.addSceneTexture(name + ".pkm", 0, null));
		Bundle body = new Bundle();
		body.putString("defaultTexture", "crab1_0");
		Bundle eyes = new Bundle();
		eyes.putString("defaultTexture", "crab1_eye");
		KMGE_SceneObject crab = new KMGE_SceneObject(scene, new Bundle(), textures, body);
		KMGE_SceneObject crabEyes = new KMGE_SceneObject(scene, new Bundle(), textures, eyes);
		KMAE_Actor actor = new KMAE_Actor(0f, 0f, 0f, 0f);
		actor.SetAnimationTextures(new ArrayList<String>(Arrays.asList("crab1_0", "crab1_1")));
		int animation = scene.addSceneAnimation(actor, "crab", true);
		scene.addObjectToAnimation(scene.addSceneObject(crab, 0), animation);
		scene.addObjectToAnimation(scene.addSceneObject(crabEyes, 0), animation);
		scene.setTextures();

		// The body's default, crab1_0, is in the list, so it moves to crab1_1. The eyes' crab1_eye
		// is not, so they keep it. A second call wraps the body back to crab1_0.
		actor.setNextAnimationTexture();
		assertEquals(scene.getTexture(textures.getInt("crab1_1")), crab.mTexture);
		assertEquals(scene.getTexture(textures.getInt("crab1_eye")), crabEyes.mTexture);
		actor.setNextAnimationTexture();
		assertEquals(scene.getTexture(textures.getInt("crab1_0")), crab.mTexture);
	}

	@Test
	public void eachActorAdvancesOnceAPassAndAmbientPassesOnlyAmbientAnimations() {
		KMGE_Scene scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
		KMAE_Actor palm = new KMAE_Actor(0f, 0f, 0f, 0f);
		palm.SetStepA(0, 10, 10);
		KMAE_Actor hand = new KMAE_Actor(0f, 0f, 0f, 0f);
		hand.SetStepA(0, 10, 10);
		scene.addSceneAnimation(palm, "Palm big", false);
		scene.addSceneAnimation(palm, "Palm mid", false);
		scene.addSceneAnimation(hand, "hand", false, true);

		// The step turns 1 degree an update. Palm belongs to two animations but turns once per
		// pass, so one pass gives 1.
		scene.UpdateAnimation();
		assertEquals(1f, palm.mA, 1e-5f);
		scene.onAmbientModeChanged(true);
		scene.UpdateAnimation();
		// In ambient mode palm stays at 1, while hand, added with true as its fourth argument and
		// moved in the first pass too, reaches 2.
		assertEquals(1f, palm.mA, 1e-5f);
		assertEquals(2f, hand.mA, 1e-5f);
	}
}
