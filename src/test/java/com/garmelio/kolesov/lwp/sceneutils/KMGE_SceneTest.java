/*
 * Tests KMGE_Scene drawing order, program choice, shader swaps, compile-failure logging, time of
 * day, touch mapping and panning. setUp builds a scene with two layers, a camera at z 6, two
 * textures with .pkm names and one without, and one shader effect. newSurface runs the steps a new
 * GL surface goes through, and RecordingGLES20 records the draw calls the assertions read.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.ETC1Util;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.garmelio.kolesov.plasticinebeach.free.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class KMGE_SceneTest {

	/** A device with ETC1: the .pkm path runs. */
	@Implements(ETC1Util.class)
	public static class ETC1Device {
		@Implementation
		protected static boolean isETC1Supported() {
			return true;
		}

		/**
		 * Does nothing, so in KMGE_Texture any .pkm asset that opens is marked ETC1 with no
		 * upload.
		 */
		@Implementation
		protected static void loadTexture(int target, int level, int border, int fallbackFormat, int fallbackType, InputStream input) {
		}
	}

	/**
	 * Kept so restoreZone can undo the zone changes that setLocalHour makes.
	 */
	private final TimeZone mDefaultZone = TimeZone.getDefault();
	private KMGE_Scene scene;
	private Bundle shaders;
	private Bundle textures;
	private Bundle dayShader;

	@Before
	public void setUp() {
		// The fake's recordings are static and outlive each test, so they are cleared first.
		RecordingGLES20.reset();
		scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
		scene.addSceneLayer("back");
		scene.addSceneLayer("front");
		scene.setCurrentCameraID(scene.addSceneCamera("camera", new KMGE_Coordinate(0f, 0f, 6f)));
		textures = new Bundle();
		textures.putInt("sand", scene.addSceneTexture("sand_1.pkm", R.drawable.sand_1, null));
		textures.putInt("crab", scene.addSceneTexture("crab_1a.pkm", R.drawable.crab_1a, null));
		// An empty .pkm name makes KMGE_Texture skip ETC1, so sky always comes from its drawable.
		textures.putInt("sky", scene.addSceneTexture("", R.drawable.sky_3, null));
		dayShader = sources("day");
		shaders = new Bundle();
		shaders.putInt("default", scene.addShaderEffect(sources("atlas"), dayShader));
		scene.InitScene();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(mDefaultZone);
	}

	private static Bundle sources(String name) {
		Bundle bundle = new Bundle();
		bundle.putString("vertexShader", "vertex " + name);
		bundle.putString("fragmentShader", "fragment " + name);
		return bundle;
	}

	/**
	 * Adds an object 0.125 units square at (x, y), textured by name, to the layer with index
	 * layer.
	 */
	private KMGE_SceneObject object(String name, String texture, float x, float y, int layer) {
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putFloat("sizeX", 0.125f);
		params.putFloat("sizeY", 0.125f);
		params.putFloat("initX", x);
		params.putFloat("initY", y);
		params.putString("defaultTexture", texture);
		KMGE_SceneObject object = new KMGE_SceneObject(scene, shaders, textures, params);
		scene.addSceneObject(object, layer);
		return object;
	}

	/**
	 * Textures are uploaded, handed to objects, then programs are built, and the surface size
	 * comes last.
	 */
	private void newSurface(int width, int height) {
		scene.InitSurface();
		scene.LoadTextures();
		scene.setTextures();
		scene.setShaders();
		scene.InitSceneView(width, height);
	}

	/**
	 * The texture's GL name, the value the fake records as bound at each draw.
	 */
	private int name(String texture) {
		return scene.getTexture(textures.getInt(texture)).mTextureName;
	}

	@Test
	public void drawsVisibleEnabledObjectsLayerByLayer() {
		object("front", "crab", 0f, 0f, 1);
		object("back", "sand", 0f, 0f, 0);
		object("hidden", "sky", 0f, 0f, 0).setVisible(false);
		object("disabled", "sky", 0f, 0f, 1).setEnabled(false);
		newSurface(1080, 1920);

		scene.DrawScene();

		// Sand, on layer 0, draws before crab on layer 1 although it was added after it; the
		// hidden and the disabled objects draw nothing.
		assertEquals(Arrays.asList(name("sand"), name("crab")), RecordingGLES20.drawnTextures);
	}

	@Test
	public void duplicatedObjectIsDrawnOncePerEntryWithItsShiftAndScale() {
		Bundle params = new Bundle();
		params.putFloat("sizeX", 0.125f);
		params.putFloat("sizeY", 0.125f);
		params.putString("defaultTexture", "sand");
		KMGE_SceneDuplicatedObject waves = new KMGE_SceneDuplicatedObject(scene, shaders, textures, params);
		ArrayList<Bundle> coords = new ArrayList<Bundle>();
		Bundle plain = new Bundle();
		plain.putFloat("x", 0f);
		coords.add(plain);
		Bundle shifted = new Bundle();
		shifted.putFloat("x", 1f);
		shifted.putFloat("scaleX", 0.5f);
		shifted.putFloat("scaleY", 0.5f);
		coords.add(shifted);
		waves.setDuplicationCoordsList(coords);
		scene.addSceneObject(waves, 0);
		newSurface(1000, 1000);

		scene.DrawScene();

		assertEquals(2, RecordingGLES20.drawnMatrices.size());
		float[] first = RecordingGLES20.drawnMatrices.get(0);
		float[] second = RecordingGLES20.drawnMatrices.get(1);
		// The entry's 0.5 scale halves the x scale term of its matrix.
		assertEquals(first[0] / 2f, second[0], 1e-5f);
		// One scene unit of shift is 0.4 of the half-width of a view 5 units wide.
		assertEquals(first[12] / first[15] + 0.4f, second[12] / second[15], 1e-5f);
	}

	@Test
	@Config(shadows = {RecordingGLES20.class, ETC1Device.class})
	public void etc1TexturesTakeTheAtlasProgramAndDrawablesThePlainOne() {
		KMGE_SceneObject sand = object("sand", "sand", 0f, 0f, 0);
		KMGE_SceneObject sky = object("sky", "sky", 0f, 0f, 0);
		newSurface(1080, 1920);

		KMGE_ShaderEffect effect = scene.getShaderEffect(shaders.getInt("default"));
		// On the ETC1 device, sand, which has a .pkm, takes the atlas program; sky, with no .pkm
		// name, takes the plain one.
		assertSame(effect.mETC1Program, sand.mProgram);
		assertSame(effect.mPlainProgram, sky.mProgram);
	}

	@Test
	public void withoutEtc1EveryTextureTakesThePlainProgram() {
		KMGE_SceneObject sand = object("sand", "sand", 0f, 0f, 0);
		newSurface(1080, 1920);

		// Here sand is not marked ETC1, so it gets the plain program.
		assertSame(scene.getShaderEffect(shaders.getInt("default")).mPlainProgram, sand.mProgram);
	}

	@Test
	public void setShaderSwapsTheProgramAtTheNextSetShaders() {
		KMGE_SceneObject sand = object("sand", "sand", 0f, 0f, 0);
		newSurface(1080, 1920);
		int dayProgram = sand.mProgram.id;

		scene.getShaderEffect(shaders.getInt("default")).setShader(sources("atlas night"), sources("night"));
		// setShader alone leaves the object's program as it was; the next setShaders builds the
		// night pair and hands it out.
		assertEquals(dayProgram, sand.mProgram.id);
		scene.setShaders();

		assertNotEquals(dayProgram, sand.mProgram.id);
		assertTrue(RecordingGLES20.shaderSources.contains("fragment night"));
		scene.DrawScene();
		assertEquals(Arrays.asList(sand.mProgram.id), RecordingGLES20.drawnPrograms);
	}

	@Test
	public void failedCompileIsLoggedNotThrown() {
		object("sand", "sand", 0f, 0f, 0);
		// Every compile status now reads 0, and the scene logs the failure under KMLWP instead of
		// throwing.
		RecordingGLES20.failCompile = true;

		newSurface(1080, 1920);

		assertTrue(ShadowLog.getLogsForTag("KMLWP").stream()
				.anyMatch(log -> log.type == Log.ERROR && log.msg.startsWith("Shader not compiled")));
	}

	/** Puts the default time zone where the clock's local hour is hour. */
	public static void setLocalHour(int hour) {
		// For example, at UTC hour 20, hour 3 gives floorMod(-17, 24) = 7, so GMT+07:00. At UTC
		// hour 3, hour 22 gives 19, cut to -5, so GMT-05:00. Offsets stay between -11 and +12, and
		// %+03d writes a sign and two digits.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(Calendar.HOUR_OF_DAY);
		int offset = Math.floorMod(hour - utcHour, 24);
		if (offset > 12)
			offset -= 24;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	@Test
	public void timeOfDayFollowsTheClockHours() {
		// Time of day by local hour: 0 from 21 to 5, 1 from 6 to 9, 2 from 10 to 12, 3 from 13 to
		// 16, 4 at 17 and 18, 5 at 19 and 20.
		int[] expected = {0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 4, 4, 5, 5, 0, 0, 0};
		for (int hour = 0; hour < 24; hour++) {
			setLocalHour(hour);
			scene.UpdateTime(false);
			assertEquals("hour " + hour, expected[hour], scene.getCurrentTimeOfDay());
		}
	}

	@Test
	public void timeOfDayListenerHearsChangesAndForcedUpdates() {
		ArrayList<Integer> heard = new ArrayList<Integer>();
		scene.setOnTimeOfDayChangedListener(heard::add);
		setLocalHour(11);
		scene.UpdateTime(false);
		scene.UpdateTime(false);
		scene.UpdateTime(true);
		setLocalHour(22);
		scene.UpdateTime(false);

		// The listener heard 2 at the first change to hour 11, nothing at the unchanged repeat, 2
		// again when forced, and 0 at hour 22.
		assertEquals(Arrays.asList(2, 2, 0), heard);
	}

	@Test
	public void touchMapsTheScreenToTheSceneAndReachesTheTopmostListenersActors() {
		KMGE_SceneObject lower = object("lower", "sand", 0f, 0f, 0);
		KMGE_SceneObject upper = object("upper", "crab", 0.2f, 0f, 1);
		scene.addTouchListener(lower);
		scene.addTouchListener(upper);
		ArrayList<String> touched = new ArrayList<String>();
		KMAE_Actor lowerActor = new KMAE_Actor(0f, 0f, 0f, 0f);
		KMAE_Actor upperActor = new KMAE_Actor(0f, 0f, 0f, 0f);
		KMAE_Actor untouchable = new KMAE_Actor(0f, 0f, 0f, 0f);
		for (KMAE_Actor actor : Arrays.asList(lowerActor, upperActor, untouchable))
			actor.setOnAnimatedObjectTouchedListener((a, o) -> touched.add(o.getObjectName() + (a == untouchable ? "!" : "")));
		scene.addOnTouchSceneObjectLister(0, lowerActor);
		scene.addOnTouchSceneObjectLister(1, upperActor);
		scene.addOnTouchSceneObjectLister(1, untouchable);
		scene.addSceneAnimation(lowerActor, "lower", true);
		scene.addSceneAnimation(upperActor, "upper", true);
		scene.addSceneAnimation(untouchable, "untouchable", false);
		newSurface(1000, 2000);

		// View: 2.5 units up and down from the camera, 1.25 left and right.
		scene.onTouchEvent(MotionEvent.ACTION_DOWN, 600f, 1000f, 1000, 2000);
		// x = (600/1000 * 2 - 1) * 1.25 = 0.25, and the middle row gives y 0. At 0.25 only upper,
		// centred at 0.2 on layer 1, is reported. Untouchable, whose animation was added with
		// false, never is.
		assertEquals(0.25f, scene.getTouchCoordinates().getFloat("x"), 1e-5f);
		assertEquals(0f, scene.getTouchCoordinates().getFloat("y"), 1e-5f);
		assertEquals(Arrays.asList("upper"), touched);

		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 0f, 0f, 1000, 2000);
		// The top-left pixel maps to (-1.25, 2.5): screen y grows downward while scene y grows
		// upward, and a move reports no touch.
		assertEquals(-1.25f, scene.getTouchCoordinates().getFloat("x"), 1e-5f);
		assertEquals(2.5f, scene.getTouchCoordinates().getFloat("y"), 1e-5f);
		assertEquals(1, touched.size());

		upper.setVisible(false);
		scene.onTouchEvent(MotionEvent.ACTION_DOWN, 500f, 1000f, 1000, 2000);
		// With upper hidden, a down at x 0 reaches lower.
		assertEquals(Arrays.asList("upper", "lower"), touched);

		scene.onTouchEvent(MotionEvent.ACTION_DOWN, 0f, 1000f, 1000, 2000);
		// At x -1.25 neither object is hit and nothing is reported.
		assertEquals(2, touched.size());
	}

	@Test
	public void offsetPansAcrossTheSceneExceptInPreview() {
		newSurface(1000, 2000);
		// A move at the screen centre reads the view's centre. Offset 0 puts it at -2.75, so the
		// left edge is at -4, and offset 1 puts it at +2.75; in preview it stays at 0.
		scene.UpdateOffset(0f);
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 500f, 1000f, 1000, 2000);
		assertEquals(-(4f - 1.25f), scene.getTouchCoordinates().getFloat("x"), 1e-5f);

		scene.UpdateOffset(1f);
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 500f, 1000f, 1000, 2000);
		assertEquals(4f - 1.25f, scene.getTouchCoordinates().getFloat("x"), 1e-5f);

		scene.setPreviewMode(true);
		scene.UpdateOffset(1f);
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 500f, 1000f, 1000, 2000);
		assertEquals(0f, scene.getTouchCoordinates().getFloat("x"), 1e-5f);
	}

	@Test
	public void landscapeViewIsNarrowedToTheSceneAndPansLess() {
		scene.setLandscapeMode(true);
		newSurface(2000, 1000);
		scene.UpdateOffset(1f);
		scene.onTouchEvent(MotionEvent.ACTION_MOVE, 2000f, 0f, 2000, 1000);

		// In landscape, 2000 by 1000 at offset 1, the top-right pixel maps to (4, 2), so the right
		// edge is at 4, as in portrait at offset 1.
		assertEquals(4f, scene.getTouchCoordinates().getFloat("x"), 1e-5f);
		assertEquals(2f, scene.getTouchCoordinates().getFloat("y"), 1e-5f);
	}
}
