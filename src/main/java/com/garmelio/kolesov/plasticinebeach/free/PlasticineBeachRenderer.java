/*
 * Builds and runs an animated beach scene for a GL wallpaper on top of the KMGE_Scene engine. The
 * constructor registers layers, cameras, textures and shader effects, then builds each scene
 * object from a Bundle of parameters and places it on a layer. It then wires KMAE_Actor
 * animations, touch hooks and trigger callbacks to those objects through the integer ids the scene
 * hands back. onSurfaceCreated loads textures and shaders into the new GL surface,
 * onSurfaceChanged picks a camera from the surface's aspect, and onDrawFrame advances scene time
 * and draws. A background thread steps the animations every 15 ms only while mVisible and
 * mSurfaceCreated are both true; the visibility and surface callbacks write those flags, while
 * touches, scroll offsets and on/off switches are forwarded to the scene.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Weather;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Coordinate;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneDuplicatedObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer handed to the wallpaper service; besides the GL callbacks it exposes touch, offset,
 * visibility, preview and preference methods that are called from outside the GL callbacks.
 */
public class PlasticineBeachRenderer implements GLWallpaperService.Renderer {

	/**
	 * Copy of the surface width, refreshed by setSurfaceSize on every onSurfaceChanged; public so
	 * other code can read it.
	 */
	public int mWidth;
	public float mdensity;
	private int mFrameCount;
	private long mStartTime;
	/**
	 * Set only by onVisibilityChanged. While it is false the animation thread idles on 1 s sleeps,
	 * UpdateAnimation returns at once and onDrawFrame stops advancing scene time.
	 */
	private boolean mVisible;
	/**
	 * False until onSurfaceCreated has loaded textures and shaders, and dropped back to false at
	 * the start of every later onSurfaceCreated, so the animation thread does not step the scene
	 * while its GL resources are being rebuilt.
	 */
	private boolean mSurfaceCreated;
	/**
	 * True when the surface is wider than tall; it selects the landscape camera over the portrait
	 * one and is passed on to setLandscapeMode.
	 */
	private boolean xLargeMode;
	/**
	 * Surface size in pixels, handed to the scene with each touch so it can convert pointer
	 * positions; both stay 0 until the first onSurfaceChanged.
	 */
	private int mCanvasWidth;
	private int mCanvasHeight;
	/**
	 * Last touch action, position and event, kept in public fields after onTouchEvent forwards
	 * them to the scene.
	 */
	public int mEventAction;
	public float mEventX;
	public float mEventY;
	public MotionEvent mMotionEvent;
	
	/**
	 * Wallpaper scroll offset from onOffsetsChanged, reapplied to the scene after surface
	 * creation, surface changes and touches; onSurfaceChanged overwrites it with 0.5 in preview
	 * mode.
	 */
	public float xOffset;
	private float xInitOffset;
	/**
	 * Offset step from onOffsetsChanged; a value of exactly 1 sets xInitOffset to 0.5.
	 */
	public float xStep;

	/**
	 * Camera ids returned by addSceneCamera; the first is current until onSurfaceChanged switches
	 * to the portrait or the landscape one.
	 */
	private final int mMainCameraID;
	private final int mMainPortraitCameraID;
	private final int mMainLandscapeCameraID;
	/**
	 * Console drawn on the "top" layer; it gets its GL setup in onSurfaceCreated and every touch
	 * in scene coordinates.
	 */
	private final MessageConsole mMessageConsole;
	
	/**
	 * Vertex shader for atlas textures whose first half of height holds colour and second half
	 * holds alpha. The y texture coordinate is halved for colour and then shifted by 0.5 for
	 * alpha, so a mesh coordinate of (0.3, 1.0) samples colour at (0.3, 0.5) and alpha at (0.3,
	 * 1.0).
	 */
	private final String defaultVertexShader_w_atlas =
			"uniform mat4 u_modelViewProjectionMatrix;"
					+ "attribute vec3 a_vertex;"
					+ "attribute vec2 a_texcoord;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "varying vec2 v_texcoordAlpha;"
					+ "void main() {"
					+ "v_vertex=a_vertex;"
					+ "v_texcoord=a_texcoord * vec2(1.0, 0.5);"
					+ "v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);"
					+ "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
					+ "}";
	/**
	 * Pass-through vertex shader for ordinary textures: vertex and texture coordinate reach the
	 * fragment stage unchanged, and the position is transformed by u_modelViewProjectionMatrix.
	 */
	private final String defaultVertexShader_wo_atlas =
			"uniform mat4 u_modelViewProjectionMatrix;"
					+ "attribute vec3 a_vertex;"
					+ "attribute vec2 a_texcoord;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "v_vertex=a_vertex;"
					+ "v_texcoord=a_texcoord;"
					+ "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
					+ "}";
	/**
	 * Outputs the sampled texel unchanged, alpha included.
	 */
	private final String defaultFragmentShader_wo_atlas =
			"precision mediump float;"
					+ "uniform sampler2D u_texture; \n"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec4 one=texture2D(u_texture, v_texcoord);"
					+ "gl_FragColor = one;"
					+ "}";
	/**
	 * Night variant that halves red, green and blue while keeping alpha, so a texel of (0.8, 0.6,
	 * 0.4, 1.0) is drawn as (0.4, 0.3, 0.2, 1.0).
	 */
	private final String defaultFragmentShaderNight_wo_atlas =
			"precision mediump float;"
					+ "uniform sampler2D u_texture; \n"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec4 one=texture2D(u_texture, v_texcoord);"
					+ "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);"
					+ "gl_FragColor = one * two;"
					+ "}";
	/**
	 * Pairs with the atlas vertex shader: colour comes from the first half of the texture and
	 * alpha from the red channel of the matching texel in the second half, so the texture needs no
	 * alpha channel of its own.
	 */
	private final String defaultFragmentShader_w_atlas =
			"precision mediump float;"
					+ "uniform sampler2D u_texture; \n"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "varying vec2 v_texcoordAlpha;"
					+ "void main() {"
					+ "vec4 one=texture2D(u_texture, v_texcoord);"
					+ "one.a=texture2D(u_texture, v_texcoordAlpha).r;"
					+ "gl_FragColor = one;"
					+ "}";
	
	/**
	 * Atlas variant with night darkening: alpha is taken from the second half first, then the
	 * colour is halved and alpha multiplied by 1.0, so alpha stays as read.
	 */
	private final String defaultFragmentShaderNight_w_atlas =
			"precision mediump float;"
					+ "uniform sampler2D u_texture;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "varying vec2 v_texcoordAlpha;"
					+ "void main() {"
					+ "vec4 one=texture2D(u_texture, v_texcoord);"
					+ "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);"
					+ "one.a=texture2D(u_texture, v_texcoordAlpha).r;"
					+ "gl_FragColor = one * two;"
					+ "}";
	
	/**
	 * Multiplies the texel by (1, 1, 1, 0), keeping its colour but giving every fragment an alpha
	 * of 0.
	 */
	private final String dolphinWaterFragmentShader =
			"precision mediump float;"
					+ "uniform sampler2D u_texture;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec4 one=vec4(1.0, 1.0, 1.0,\t0.0);"
					+ "gl_FragColor = one * texture2D(u_texture, v_texcoord);"
					+ "}";
	
	/**
	 * Multiplies the texel by a fixed RGBA colour whose alpha is 0.6; a white texel therefore
	 * comes out as exactly that colour at 60% alpha.
	 */
	private final String waterFragmentShader =
			"precision mediump float;"
					+ "uniform sampler2D u_texture;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);"
					+ "gl_FragColor = one * texture2D(u_texture, v_texcoord);"
					+ "}";
	
	/**
	 * Same tint plus the night halving: a white texel gives the colour's RGB halved, with alpha
	 * still 0.6.
	 */
	private final String waterFragmentNightShader =
			"precision mediump float;"
					+ "uniform sampler2D u_texture;"
					+ "varying vec3 v_vertex;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);"
					+ "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);"
					+ "gl_FragColor = one * two * texture2D(u_texture, v_texcoord);"
					+ "}";
	
	private String texture_format_depended_vertexShader;
	private String texture_format_depended_fragmentShader;
	private String texture_format_depended_night_fragmentShader;

	/**
	 * Output is the texel times v_color times (1, 1, 1, 0.3), so colour keeps the product while
	 * alpha drops to 30% of it.
	 */
	private final String fragmentShaderCodeGrid =
			"precision mediump float;"
					+ "uniform sampler2D u_texture; \n"
					+ "uniform vec3 u_camera;"
					+ "uniform vec3 u_lightPosition;"
					+ "varying vec3 v_vertex;"
					+ "varying vec3 v_normal;"
					+ "varying vec4 v_color;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec3 n_normal=normalize(v_normal);"
					+ "vec3 lightvector = normalize(u_lightPosition - v_vertex);"
					+ "vec3 lookvector = normalize(u_camera - v_vertex);"
					+ "vec4 one=vec4(1.0, 1.0, 1.0,\t0.3);"
					+ "gl_FragColor = one * v_color * texture2D(u_texture, v_texcoord);"
					+ "}";
	
	/**
	 * Same as the grid shader except for the constant factor (1, 0.1, 0.1, 0.5), which keeps red,
	 * cuts green and blue to a tenth and halves alpha.
	 */
	private final String fragmentShaderCodeGrid_c =
			"precision mediump float;"
					+ "uniform sampler2D u_texture; \n"
					+ "uniform vec3 u_camera;"
					+ "uniform vec3 u_lightPosition;"
					+ "varying vec3 v_vertex;"
					+ "varying vec3 v_normal;"
					+ "varying vec4 v_color;"
					+ "varying vec2 v_texcoord;"
					+ "void main() {"
					+ "vec3 n_normal=normalize(v_normal);"
					+ "vec3 lightvector = normalize(u_lightPosition - v_vertex);"
					+ "vec3 lookvector = normalize(u_camera - v_vertex);"
					+ "vec4 one=vec4(1.0, 0.1, 0.1,\t0.5);"
					+ "gl_FragColor = one * v_color * texture2D(u_texture, v_texcoord);"
					+ "}";
					
	// Drives the scene animation while the wallpaper is visible and the surface exists
	private Thread mUpdateAnimationThread = new Thread()
		    {
		        // Because the flags are polled rather than waited on, a wallpaper that becomes
		        // visible starts animating only after the current 1 s sleep ends.
		        @Override
		        public void run()
		        {
		        	// Polls every 15 ms while drawing is possible and backs off to 1 s otherwise.
		        	// An interrupt (onDestroy) ends the thread at its next sleep.
		        	while(true)
		        		if (mVisible && mSurfaceCreated)
		        		{
		        			// Sleeping before the update means the first step comes 15 ms after
		        			// both flags turn true, not immediately.
		        			try {
								Thread.sleep(15);
							} catch (InterruptedException e) {
								return;}		        			
		        			// Animation state advances on this thread, apart from onDrawFrame,
		        			// which only advances scene time and draws.
		        			UpdateAnimation();		        			
		        		}
		        		else
		        			try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;}
		        }
		    };

    /**
     * Rechecks mVisible because it can turn false during the 15 ms sleep between the loop's check
     * and this call.
     */
    protected void UpdateAnimation() {
    	if (!mVisible) return;
    	
       	mMainScene.UpdateAnimation();
	}
    
    /**
     * Set true in the constructor and not changed in this class; together with mVisible it decides
     * whether onDrawFrame calls UpdateTime.
     */
    private boolean mPrefAutoTime;
	
	/**
	 * Resources passed to the constructor, kept in a public field.
	 */
	public Resources Res;
	
	/**
	 * Engine object that owns every layer, camera, texture, shader effect, object and animation;
	 * every id held in this class was returned by one of its add methods.
	 */
	private KMGE_Scene mMainScene;
	
	/**
	 * Texture ids for the sky, the three sand strips and the mountains, keyed by the names objects
	 * give as "defaultTexture".
	 */
	private final Bundle mSkyTexturesIDs;
	
	/**
	 * Effect ids keyed by name; objects receive this bundle and name their effect by
	 * "defaultShaderEffect", and MessageConsole gets the same bundle.
	 */
	private final Bundle mSceneShadersIDs;
	/**
	 * GLSL source pairs stored under "vertexShader" and "fragmentShader": the W pairs use the
	 * atlas shaders, the Wo pairs the plain ones, and the _night pairs the halved-colour fragment
	 * shaders.
	 */
	private final Bundle mWETC1;
	private final Bundle mWoETC1;
	private final Bundle mWETC1_night;
	private final Bundle mWoETC1_night;
	/**
	 * Water source pairs: the plain vertex shader with the tinting fragment shader, for day and
	 * for night.
	 */
	private final Bundle mWaterShader;
	private final Bundle mWaterShader_night;
	/**
	 * Plain day and night pairs with the same sources as mWoETC1 and mWoETC1_night; mTOD2 backs
	 * the "TOD2" effect used by the Sky.
	 */
	private final Bundle mTOD2;
	private final Bundle mTOD2_night;
	
	/**
	 * Sky drawn with the TOD2 effect and mountains without a named effect; no animation is bound
	 * to either.
	 */
	private final KMGE_SceneObject mSkyObject;
	private final KMGE_SceneObject mMountainsObject;

	/**
	 * Sun turned by mSunActor around a pivot offset by -1 in y.
	 */
	private final KMGE_SceneObject mSun;
	
	/**
	 * Four clouds, each drifting on its own actor and reacting to touches.
	 */
	private final KMGE_SceneObject mCloud1;
	private final KMGE_SceneObject mCloud2;
	private final KMGE_SceneObject mCloud3;
	private final KMGE_SceneObject mCloud4;
	
	/**
	 * Flat rectangle textured with "whitedot" and drawn with the water effect, placed on the
	 * sunmoon layer.
	 */
	private final KMGE_SceneObject mWaterObject;
	
	/**
	 * Shark that swims on mSharkActor and speeds up when touched.
	 */
	private final KMGE_SceneObject mShark1;
	
	private final KMGE_SceneObject mSand1Object;
	private final KMGE_SceneObject mSand2Object;
	private final KMGE_SceneObject mSand3Object;
	
	/**
	 * Three palms, each swung by its own angle actor.
	 */
	private final KMGE_SceneObject mPalmBigObject;
	private final KMGE_SceneObject mPalmMidObject;
	private final KMGE_SceneObject mPalmSmallObject;
	
	/**
	 * Two palm bushes sharing the "palm_bush" texture and moved by mirror-image actors.
	 */
	private final KMGE_SceneObject mBush1;
	private final KMGE_SceneObject mBush2;
	
	/**
	 * Umbrella objects; only the bushes beside them are animated.
	 */
	private final KMGE_SceneObject mUmbrella1;
	private final KMGE_SceneObject mBushUmbrella1;
	private final KMGE_SceneObject mUmbrella2;
	/**
	 * Gull with a looping flight path, frame cycling and a touch hook.
	 */
	private final KMGE_SceneObject mBird1;	
	/**
	 * These objects additionally receive a list of x, y and optional scale entries through
	 * setDuplicationCoordsList, besides their own init position.
	 */
	private final KMGE_SceneDuplicatedObject mBushUmbrella2;
	private final KMGE_SceneDuplicatedObject mSeaWaves2;
	private final KMGE_SceneDuplicatedObject mSeaWaves1;
	/**
	 * Three identical beach-wave strips at the same position; only their actors' starting
	 * translations tell them apart.
	 */
	private final KMGE_SceneObject mSeaWaves2obj1;
	private final KMGE_SceneObject mSeaWaves2obj2;
	private final KMGE_SceneObject mSeaWaves2obj3;
	
	/**
	 * Crab body and eyes share one animation, and the eyes' visibility is flipped through the crab
	 * actor's time trigger.
	 */
	private final KMGE_SceneObject mCrab1;
	private final KMGE_SceneObject mCrab1eyes;
	
	/**
	 * Turtle body and eyes also share one animation; the eyes start hidden and become visible only
	 * during steps of type 4.
	 */
	private final KMGE_SceneObject mTurtleParts;
	private final KMGE_SceneObject mTurtleEyes;
	
	private KMAE_Weather mWeather;
	
    /**
     * Builds in a fixed order: layers, cameras, textures and effects are registered and InitScene
     * is called before any object is constructed; objects are placed on layers before their ids
     * are bound to actors; the animation thread starts last, after every binding exists.
     */
    public PlasticineBeachRenderer (Resources res, Context context) {
        
    	mFrameCount = 0;
        mStartTime = System.nanoTime();
    	xLargeMode = false;
    	// Auto time starts on, so once visible each drawn frame asks the scene to update its time.
    	mPrefAutoTime = true;
    	xInitOffset = 0.0f;
    	
    	mMainScene = new KMGE_Scene(context);
    	
    	// addSceneLayer returns the layer id that addSceneObject later takes; a local keeps the id
    	// only for layers that receive an object in this constructor.
    	int LayerSky = mMainScene.addSceneLayer("sky");
    	mMainScene.addSceneLayer("stars");
    	int LayerSunMoon = mMainScene.addSceneLayer("sunmoon");
    	int LayerCloud1 = mMainScene.addSceneLayer("cloud1");
    	int LayerCloud2 = mMainScene.addSceneLayer("cloud2");
    	int LayerCloud3 = mMainScene.addSceneLayer("cloud3");
    	int LayerCloud4 = mMainScene.addSceneLayer("cloud4");
    	int LayerMountains = mMainScene.addSceneLayer("mountains");
    	int LayerWaves2 = mMainScene.addSceneLayer("waves2");
    	mMainScene.addSceneLayer("boat");    
    	mMainScene.addSceneLayer("dolphin");
    	int LayerSand1 = mMainScene.addSceneLayer("send1");
    	int LayerSand3 = mMainScene.addSceneLayer("send3");
    	int LayerWaves1 = mMainScene.addSceneLayer("waves1");
    	int LayerWaves2Obj1 = mMainScene.addSceneLayer("waves2_obj1");
    	int LayerWaves2Obj2 = mMainScene.addSceneLayer("waves2_obj2");
    	int LayerWaves2Obj3 = mMainScene.addSceneLayer("waves2_obj3");
    	int LayerShark1 = mMainScene.addSceneLayer("shark");
    	int LayerSand2 = mMainScene.addSceneLayer("send2");
    	int LayerPalmMid = mMainScene.addSceneLayer("palm_mid");
    	int LayerPalmBig = mMainScene.addSceneLayer("palm_big");
    	int LayerPalmSmall = mMainScene.addSceneLayer("palm_small");
    	int LayerPalmBush = mMainScene.addSceneLayer("palm_bush");
    	int LayerPalmBush2 = mMainScene.addSceneLayer("palm_bush2");
    	int LayerUmbrella1 = mMainScene.addSceneLayer("umbrella_1");
    	int LayerUmbrella1Bush = mMainScene.addSceneLayer("umbrella_1bush");
    	int LayerUmbrella2 = mMainScene.addSceneLayer("umbrella_2");
    	int LayerUmbrella2Bush = mMainScene.addSceneLayer("umbrella_2bush");
    	int LayerBird1 = mMainScene.addSceneLayer("bird1_layer");
    	int LayerCrab1 = mMainScene.addSceneLayer("crab1_layer");
    	int LayerCrab1Eye = mMainScene.addSceneLayer("crab1_eye_layer");
    	mMainScene.addSceneLayer("crab2_layer");
    	mMainScene.addSceneLayer("crab2_eye_layer");
    	mMainScene.addSceneLayer("crab3_layer");
    	mMainScene.addSceneLayer("crab3_eye_layer");
    	int LayerTurtle1 = mMainScene.addSceneLayer("turtleParts_layer");
    	int Layerturtle2 = mMainScene.addSceneLayer("turtleEyes_layer");
    	mMainScene.addSceneLayer("top");
    	
    	// All three cameras sit at (0, 0, 6); setCurrentCameraID picks main_camera_0 until the
    	// first onSurfaceChanged replaces it.
    	mMainCameraID = mMainScene.addSceneCamera("main_camera_0", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
    	mMainPortraitCameraID = mMainScene.addSceneCamera("main_camera", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
    	mMainLandscapeCameraID = mMainScene.addSceneCamera("main_landscape_camera", new KMGE_Coordinate(0.0f, 0.0f, 6.0f));
    	mMainScene.setCurrentCameraID(mMainCameraID);

    	mMainScene.addSceneLight("main_light");

    	//Add the textures
    	mSkyTexturesIDs=new Bundle();
    	
    	// addSceneTexture takes a file name, a drawable resource id and null, and returns the id
    	// stored under each key. An object's "defaultTexture" must be a key in the bundle passed
    	// to that object's constructor: the Sky asks for "sky" and is given this bundle.
    	mSkyTexturesIDs.putInt("sky", mMainScene.addSceneTexture("sky_3.pkm",R.drawable.sky_3, null));

    	mSkyTexturesIDs.putInt("sand_1", mMainScene.addSceneTexture("sand_1.pkm",R.drawable.sand_1, null));
    	mSkyTexturesIDs.putInt("sand_2", mMainScene.addSceneTexture("sand_2.pkm",R.drawable.sand_2, null));
    	mSkyTexturesIDs.putInt("sand_3", mMainScene.addSceneTexture("sand_3.pkm",R.drawable.sand_3, null));

    	mSkyTexturesIDs.putInt("mountains", mMainScene.addSceneTexture("mountains.pkm",R.drawable.mountains, null));

    
    	// Bundle holding the water's "whitedot" texture; it is also handed to MessageConsole.
    	Bundle miscTextureIds=new Bundle();
    	miscTextureIds.putInt("nezakonnoe", mMainScene.addSceneTexture("",R.drawable.nezekonnoe, null));
    	
    	miscTextureIds.putInt("whitedot", mMainScene.addSceneTexture("whitedot.pkm",R.drawable.whitedot, null));
    	
    	//Palm
    	Bundle palmTextureIds=new Bundle();
    	palmTextureIds.putInt("palm_big", mMainScene.addSceneTexture("palm_big.pkm",R.drawable.palm_big, null));
    	palmTextureIds.putInt("palm_mid", mMainScene.addSceneTexture("palm_mid.pkm",R.drawable.palm_mid, null));
    	palmTextureIds.putInt("palm_small", mMainScene.addSceneTexture("palm_small.pkm",R.drawable.palm_small, null));
    	// Keys need not match resource names: "palm_bush" holds the bush_2 texture and serves both
    	// palm bushes.
    	palmTextureIds.putInt("palm_bush", mMainScene.addSceneTexture("bush_2.pkm",R.drawable.bush_2, null));
    	
    	//Umbrella
    	Bundle umbrellaTextureIds=new Bundle();
    	umbrellaTextureIds.putInt("umbrella", mMainScene.addSceneTexture("umbr.pkm",R.drawable.umbr, null));
    	// "umbrella_bush" holds bush_1 and serves both umbrella bushes.
    	umbrellaTextureIds.putInt("umbrella_bush", mMainScene.addSceneTexture("bush_1.pkm",R.drawable.bush_1, null));
    	
    	//seawaves
    	Bundle seaWaveTextureIds=new Bundle();
    	seaWaveTextureIds.putInt("seawaves1", mMainScene.addSceneTexture("seawaves.pkm",R.drawable.seawaves, null));
    	seaWaveTextureIds.putInt("seawaves2", mMainScene.addSceneTexture("seawaves2.pkm",R.drawable.seawaves2, null));
    	// The shark's texture is registered in the sea-wave bundle, which is the bundle passed to
    	// the shark object.
    	seaWaveTextureIds.putInt("shark", mMainScene.addSceneTexture("shark.pkm",R.drawable.shark, null));
    	
    	//Cloud
    	Bundle cloudTextureIds=new Bundle();
    	// The Sun's "solar" texture sits with the clouds, and the Sun object is given this bundle.
    	cloudTextureIds.putInt("solar", mMainScene.addSceneTexture("solar.pkm",R.drawable.solar, null));
    	cloudTextureIds.putInt("cloud_1", mMainScene.addSceneTexture("cloud_1.pkm",R.drawable.cloud_1, null));
    	cloudTextureIds.putInt("cloud_2", mMainScene.addSceneTexture("cloud_2.pkm",R.drawable.cloud_2, null));
    	cloudTextureIds.putInt("cloud_3", mMainScene.addSceneTexture("cloud_3.pkm",R.drawable.cloud_3, null));
    	cloudTextureIds.putInt("cloud_4", mMainScene.addSceneTexture("cloud_4.pkm",R.drawable.cloud_4, null));
    	
    	//Gull
    	Bundle gullTextureIds=new Bundle();
    	gullTextureIds.putInt("gull_1", mMainScene.addSceneTexture("gull_1.pkm",R.drawable.gull_1, null));
    	gullTextureIds.putInt("gull_2", mMainScene.addSceneTexture("gull_2.pkm",R.drawable.gull_2, null));
    	// "gull_0" is not part of the flight cycle: the bird actor switches to it on steps of type
    	// 4, while "gull_1" and "gull_2" alternate in flight.
    	gullTextureIds.putInt("gull_0", mMainScene.addSceneTexture("gull_on_ambrella.pkm",R.drawable.gull_on_ambrella, null));
    	
    	//Crab 1 textures
    	Bundle crabTextureIds=new Bundle();
    	// Two crab walking frames plus an eyes texture; the eyes object takes "crab1_eye" from
    	// this same bundle.
    	crabTextureIds.putInt("crab1_0", mMainScene.addSceneTexture("crab_1a.pkm",R.drawable.crab_1a, null));
    	crabTextureIds.putInt("crab1_1", mMainScene.addSceneTexture("crab_1b.pkm",R.drawable.crab_1b, null));
    	crabTextureIds.putInt("crab1_eye", mMainScene.addSceneTexture("crab_1_eyes.pkm",R.drawable.crab_1_eyes, null));
    	
    	//Turtle textures
    	Bundle turtleTextureIds=new Bundle();
    	// turtle_1 to turtle_3 are walking frames, turtle_4 is shown on steps of type 4, and
    	// turtle_eyes belongs to the eyes object.
    	turtleTextureIds.putInt("turtle_1", mMainScene.addSceneTexture("turtle_1.pkm",R.drawable.turtle_1, null));
    	turtleTextureIds.putInt("turtle_2", mMainScene.addSceneTexture("turtle_2.pkm",R.drawable.turtle_2, null));
    	turtleTextureIds.putInt("turtle_3", mMainScene.addSceneTexture("turtle_3.pkm",R.drawable.turtle_3, null));
    	turtleTextureIds.putInt("turtle_4", mMainScene.addSceneTexture("turtle_4.pkm",R.drawable.turtle_4, null));
    	turtleTextureIds.putInt("turtle_eyes", mMainScene.addSceneTexture("turtle_eyes.pkm",R.drawable.turtle_eyes, null));
    	
        //Shader sources
        mWETC1 = new Bundle();
        mWETC1.putString("vertexShader", defaultVertexShader_w_atlas);
        mWETC1.putString("fragmentShader", defaultFragmentShader_w_atlas);
        
        mWoETC1 = new Bundle();
        mWoETC1.putString("vertexShader", defaultVertexShader_wo_atlas);
        mWoETC1.putString("fragmentShader", defaultFragmentShader_wo_atlas);
        
        mWETC1_night = new Bundle();
        mWETC1_night.putString("vertexShader", defaultVertexShader_w_atlas);
        mWETC1_night.putString("fragmentShader", defaultFragmentShaderNight_w_atlas);
        
        mWoETC1_night = new Bundle();
    	mWoETC1_night.putString("vertexShader", defaultVertexShader_wo_atlas);
    	mWoETC1_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);
    	
    	mWaterShader = new Bundle();
    	mWaterShader.putString("vertexShader", defaultVertexShader_wo_atlas);
    	mWaterShader.putString("fragmentShader", waterFragmentShader);
        
        mWaterShader_night = new Bundle();
    	mWaterShader_night.putString("vertexShader", defaultVertexShader_wo_atlas);
    	mWaterShader_night.putString("fragmentShader", waterFragmentNightShader);
        
    	// Kept local because it is only needed to build the "dolphin_water" effect below.
    	Bundle dolphinWaterShader = new Bundle();
    	dolphinWaterShader.putString("vertexShader", defaultVertexShader_wo_atlas);
    	dolphinWaterShader.putString("fragmentShader", dolphinWaterFragmentShader);
    	
    	mTOD2 = new Bundle();
    	mTOD2.putString("vertexShader", defaultVertexShader_wo_atlas);
    	mTOD2.putString("fragmentShader", defaultFragmentShader_wo_atlas);
    	
    	mTOD2_night = new Bundle();
    	mTOD2_night.putString("vertexShader", defaultVertexShader_wo_atlas);
    	mTOD2_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);
        
        //Add the scene shaders and save their ids
        mSceneShadersIDs = new Bundle();
        // addShaderEffect takes two source pairs and returns the effect id. defShaderETC1, default
        // and moon get the atlas pair first and the plain pair second; water, dolphin_water and
        // TOD2 get one pair twice, so whichever of the two the scene uses, they compile the same
        // sources.
        mSceneShadersIDs.putInt("defShaderETC1", mMainScene.addShaderEffect(mWETC1, mWoETC1));
        mSceneShadersIDs.putInt("default", mMainScene.addShaderEffect(mWETC1, mWoETC1));
    	mSceneShadersIDs.putInt("moon", mMainScene.addShaderEffect(mWETC1, mWoETC1));
    	
    	mSceneShadersIDs.putInt("water", mMainScene.addShaderEffect(mWaterShader, mWaterShader));
    	mSceneShadersIDs.putInt("dolphin_water", mMainScene.addShaderEffect(dolphinWaterShader, dolphinWaterShader));
    	mSceneShadersIDs.putInt("TOD2", mMainScene.addShaderEffect(mTOD2, mTOD2));
    	
    	// Keeps the animation thread idle until onSurfaceCreated has finished loading.
    	mSurfaceCreated = false;
    	Res = res;
    	mWeather = new KMAE_Weather();
    	// Called once layers, cameras, textures and effects exist and before the first object is
    	// built.
    	mMainScene.InitScene();
    	
    	// The console is given the "top" layer, the last one registered, plus the effect ids and
    	// the misc textures.
    	mMessageConsole=new MessageConsole(mMainScene,"top",mSceneShadersIDs,miscTextureIds);
    	
    	// Object parameters: "name", "sizeX" and "sizeY", optional "initX"/"initY" position,
    	// optional "pivotX"/"pivotY", "defaultTexture", and optional "defaultShaderEffect" and
    	// "mirrored". Sky and Water are the only objects in this constructor that name an effect.
    	Bundle mSkyObjParams = new Bundle();
    	mSkyObjParams.putString("name", "Sky");
    	
    	mSkyObjParams.putFloat("sizeX", 1.2f);
    	mSkyObjParams.putFloat("sizeY", 0.7f);
    	mSkyObjParams.putFloat("initY", 1.0f);
    	
    	mSkyObjParams.putString("defaultTexture", "sky");
    	
    	mSkyObjParams.putString("defaultShaderEffect", "TOD2");
    	
    	// Each KMGE_SceneObject receives the scene, all effect ids, one texture bundle and its
    	// parameters; placement on a layer comes later through addSceneObject.
    	mSkyObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mSkyObjParams);
    	
    	
    	Bundle mMountainsObjParams = new Bundle();
    	mMountainsObjParams.putString("name", "Mountains");
    	
    	mMountainsObjParams.putFloat("sizeX", 1.0f);
    	mMountainsObjParams.putFloat("sizeY", 0.125f);
    	mMountainsObjParams.putFloat("initY", 1.98f);
    	
    	mMountainsObjParams.putString("defaultTexture", "mountains");
   	
    	mMountainsObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mMountainsObjParams);
    	
    	
    	Bundle mSunObjParams = new Bundle();
    	mSunObjParams.putString("name", "Sun");
    	
    	mSunObjParams.putFloat("sizeX", 0.125f);
    	mSunObjParams.putFloat("sizeY", 0.125f);
    	mSunObjParams.putFloat("initY", 2.5f);
    	// pivotY moves the point the Sun turns around, which matters because mSunActor only
    	// rotates it and never translates it.
    	mSunObjParams.putFloat("pivotY", -1.0f);
    	
    	mSunObjParams.putString("defaultTexture", "solar");
    	
    	mSun = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, cloudTextureIds, mSunObjParams);
    	
    	Bundle mCloud1ObjParam = new Bundle();
    	mCloud1ObjParam.putString("name", "Cloud 1");
    	
    	mCloud1ObjParam.putFloat("sizeX", 0.125f);
    	mCloud1ObjParam.putFloat("sizeY", 0.125f);
    	mCloud1ObjParam.putFloat("initX", 1.5f);
    	mCloud1ObjParam.putFloat("initY", 2.5f);
    	
    	mCloud1ObjParam.putString("defaultTexture", "cloud_1");
    	
    	mCloud1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, cloudTextureIds, mCloud1ObjParam);

    	
    	Bundle mCloud2ObjParam = new Bundle();
    	mCloud2ObjParam.putString("name", "Cloud 2");
    	
    	mCloud2ObjParam.putFloat("sizeX", 0.25f);
    	mCloud2ObjParam.putFloat("sizeY", 0.125f);
    	mCloud2ObjParam.putFloat("initX", -2.0f);
    	mCloud2ObjParam.putFloat("initY", 2.25f);
    	
    	mCloud2ObjParam.putString("defaultTexture", "cloud_2");
    	
    	mCloud2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, cloudTextureIds, mCloud2ObjParam);
    	
    	
    	Bundle mCloud3ObjParam = new Bundle();
    	mCloud3ObjParam.putString("name", "Cloud 3");
    	
    	mCloud3ObjParam.putFloat("sizeX", 0.0625f);
    	mCloud3ObjParam.putFloat("sizeY", 0.0625f);
    	mCloud3ObjParam.putFloat("initX", 0.0f);
    	mCloud3ObjParam.putFloat("initY", 2.75f);
    	
    	mCloud3ObjParam.putString("defaultTexture", "cloud_3");
    	
    	mCloud3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, cloudTextureIds, mCloud3ObjParam);
    	
    	
    	Bundle mCloud4ObjParam = new Bundle();
    	mCloud4ObjParam.putString("name", "Cloud 4");
    	
    	mCloud4ObjParam.putFloat("sizeX", 0.125f);
    	mCloud4ObjParam.putFloat("sizeY", 0.125f);
    	mCloud4ObjParam.putFloat("initX", -3.0f);
    	mCloud4ObjParam.putFloat("initY", 2.4f);
    	
    	mCloud4ObjParam.putString("defaultTexture", "cloud_4");
    	
    	mCloud4 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, cloudTextureIds, mCloud4ObjParam);
    	
       	// Objects registered with addTouchListener here get their reacting actor bound separately
       	// with addOnTouchSceneObjectLister, once addSceneObject has given them an id.
       	mMainScene.addTouchListener(mCloud1);
    	mMainScene.addTouchListener(mCloud2);
    	mMainScene.addTouchListener(mCloud3);
    	mMainScene.addTouchListener(mCloud4);
    	
    	Bundle mWaterObjParam = new Bundle();
    	mWaterObjParam.putString("name", "Water");
    	
    	mWaterObjParam.putFloat("sizeX", 1.0f);
    	mWaterObjParam.putFloat("sizeY", 0.28f);
    	mWaterObjParam.putFloat("initY", -0.16f);
    	
    	mWaterObjParam.putString("defaultTexture", "whitedot");
    	
    	
    	mWaterObjParam.putString("defaultShaderEffect", "water");
    	
       	// Water takes the misc bundle because "whitedot" is registered there.
       	mWaterObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, miscTextureIds, mWaterObjParam);
       	
    	Bundle mShark1ObjParam = new Bundle();
    	mShark1ObjParam.putString("name", "shark");
    	
    	mShark1ObjParam.putFloat("sizeX", 0.0625f);
    	mShark1ObjParam.putFloat("sizeY", 0.0625f);
    	mShark1ObjParam.putFloat("initX", 0.0f);
    	mShark1ObjParam.putFloat("initY", -0.25f);
    	
    	mShark1ObjParam.putString("defaultTexture", "shark");
    	
    	mShark1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mShark1ObjParam);
    	mMainScene.addTouchListener(mShark1);
    	
    	Bundle mSand1ObjectParam = new Bundle();
    	mSand1ObjectParam.putString("name", "sand_1");
    	
    	mSand1ObjectParam.putFloat("sizeX", 1.0f);
    	mSand1ObjectParam.putFloat("sizeY", 0.25f);
    	mSand1ObjectParam.putFloat("initX", 2.65f);
    	mSand1ObjectParam.putFloat("initY", 0.25f);
    	
    	mSand1ObjectParam.putString("defaultTexture", "sand_1");
    	
    	mSand1Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mSand1ObjectParam);
    	
    	
    	Bundle mSand2ObjectParam = new Bundle();
    	mSand2ObjectParam.putString("name", "sand_2");
    	
    	mSand2ObjectParam.putFloat("sizeX", 0.5f);
    	mSand2ObjectParam.putFloat("sizeY", 0.25f);
    	mSand2ObjectParam.putFloat("initX", -2.85f);
    	mSand2ObjectParam.putFloat("initY", -2.0f);
    	
    	mSand2ObjectParam.putString("defaultTexture", "sand_2");
    	
    	mSand2Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mSand2ObjectParam);
       	
    	Bundle mSand3ObjectParam = new Bundle();
    	mSand3ObjectParam.putString("name", "sand_3");
    	
    	mSand3ObjectParam.putFloat("sizeX", 1.0f);
    	mSand3ObjectParam.putFloat("sizeY", 0.25f);
    	mSand3ObjectParam.putFloat("initX", 1.95f);
    	mSand3ObjectParam.putFloat("initY", -2.55f);
    	
    	mSand3ObjectParam.putString("defaultTexture", "sand_3");
    	
    	mSand3Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mSand3ObjectParam);
    	
    	
    	//Palm
    	Bundle mPalmBigObjectParam = new Bundle();
    	mPalmBigObjectParam.putString("name", "Palm big");
    	
    	// Palms carry pivots so the angle steps of their actors turn them around an offset point.
    	mPalmBigObjectParam.putFloat("initX", 1.2f);
    	mPalmBigObjectParam.putFloat("initY", 2.0f);
    	mPalmBigObjectParam.putFloat("sizeX", 0.25f);
    	mPalmBigObjectParam.putFloat("sizeY", 0.5f);
    	
    	mPalmBigObjectParam.putFloat("pivotX", 0.125f);
    	mPalmBigObjectParam.putFloat("pivotY", -0.25f);
    	
    	mPalmBigObjectParam.putString("defaultTexture", "palm_big");
    	
    	mPalmBigObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTextureIds, mPalmBigObjectParam);
    	
    	
    	Bundle mPalmMidObjectParam = new Bundle();
    	mPalmMidObjectParam.putString("name", "Palm mid");
    	
    	mPalmMidObjectParam.putFloat("initX", 2.7f);
    	mPalmMidObjectParam.putFloat("initY", 2.0f);
    	
    	mPalmMidObjectParam.putFloat("sizeX", 0.25f);
    	mPalmMidObjectParam.putFloat("sizeY", 0.25f);
    	
    	mPalmMidObjectParam.putFloat("pivotX", -0.0625f);
    	mPalmMidObjectParam.putFloat("pivotY", -0.2f);
    	
    	mPalmMidObjectParam.putString("defaultTexture", "palm_mid");
    	
    	mPalmMidObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTextureIds, mPalmMidObjectParam);
    	
    	
    	Bundle mPalmSmallObjectParam = new Bundle();
    	mPalmSmallObjectParam.putString("name", "Palm small");
    	
    	mPalmSmallObjectParam.putFloat("initX", 2.8f);
    	mPalmSmallObjectParam.putFloat("initY", 1.2f);
    	
    	mPalmSmallObjectParam.putFloat("sizeX", 0.125f);
    	mPalmSmallObjectParam.putFloat("sizeY", 0.125f);
    	
    	mPalmSmallObjectParam.putFloat("pivotX", -0.05625f);
    	mPalmSmallObjectParam.putFloat("pivotY", -0.05625f);
    	
    	mPalmSmallObjectParam.putString("defaultTexture", "palm_small");
    	
    	mPalmSmallObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTextureIds, mPalmSmallObjectParam);
    	
    	Bundle mBush1ObjectParam = new Bundle();
    	mBush1ObjectParam.putString("name", "Palm bush");
    	
    	mBush1ObjectParam.putFloat("initX", 2.1f);
    	mBush1ObjectParam.putFloat("initY", 0.63f);
    	
    	mBush1ObjectParam.putFloat("sizeX", 0.125f);
    	mBush1ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mBush1ObjectParam.putString("defaultTexture", "palm_bush");
    	
    	mBush1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTextureIds, mBush1ObjectParam);
    	
    	
    	Bundle mBush2ObjectParam = new Bundle();
    	mBush2ObjectParam.putString("name", "Palm bush 2");
    	
    	mBush2ObjectParam.putFloat("initX", 2.35f);
    	mBush2ObjectParam.putFloat("initY", 0.63f);
    	
    	mBush2ObjectParam.putFloat("sizeX", 0.125f);
    	mBush2ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mBush2ObjectParam.putString("defaultTexture", "palm_bush");
    	
    	mBush2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTextureIds, mBush2ObjectParam);
    	
    	//Umbrella
    	Bundle mUmbrella1ObjectParam = new Bundle();
    	mUmbrella1ObjectParam.putString("name", "Umbrella1");
    	
    	mUmbrella1ObjectParam.putFloat("initX", -3.2f);
    	mUmbrella1ObjectParam.putFloat("initY", -0.18f);
    	
    	mUmbrella1ObjectParam.putFloat("sizeX", 0.25f);
    	mUmbrella1ObjectParam.putFloat("sizeY", 0.25f);
    	
    	mUmbrella1ObjectParam.putString("defaultTexture", "umbrella");
    	
    	mUmbrella1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTextureIds, mUmbrella1ObjectParam);
    	
    	
    	Bundle mBushUmbrella1ObjectParam = new Bundle();
    	mBushUmbrella1ObjectParam.putString("name", "Umbrella1Bush");
    	
    	mBushUmbrella1ObjectParam.putFloat("initX", -3.3f);
    	mBushUmbrella1ObjectParam.putFloat("initY", -1.0f);
    	
    	mBushUmbrella1ObjectParam.putFloat("sizeX", 0.125f);
    	mBushUmbrella1ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mBushUmbrella1ObjectParam.putString("defaultTexture", "umbrella_bush");
    	
    	mBushUmbrella1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTextureIds, mBushUmbrella1ObjectParam);
    	
    	
    	Bundle mUmbrella2ObjectParam = new Bundle();
    	mUmbrella2ObjectParam.putString("name", "Umbrella2");
    	
    	mUmbrella2ObjectParam.putFloat("initX", 4.4f);
    	mUmbrella2ObjectParam.putFloat("initY", 1.3f);
    	
    	// 0.25 / 2.7 is about 0.0926; "mirrored" is set on this umbrella only.
    	mUmbrella2ObjectParam.putFloat("sizeX", 0.25f/2.7f);
    	mUmbrella2ObjectParam.putFloat("sizeY", 0.25f/2.7f);
    	
    	mUmbrella2ObjectParam.putBoolean("mirrored", true);
    	
    	mUmbrella2ObjectParam.putString("defaultTexture", "umbrella");
    	
    	mUmbrella2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTextureIds, mUmbrella2ObjectParam);
    	
    	
    	Bundle mBird1ObjectParam = new Bundle();
    	mBird1ObjectParam.putString("name", "Bird 1");
    	
    	mBird1ObjectParam.putFloat("initX", -3.2f);
    	mBird1ObjectParam.putFloat("initY", 1.54f);
    	
    	mBird1ObjectParam.putFloat("sizeX", 0.125f);
    	mBird1ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mBird1ObjectParam.putString("defaultTexture", "gull_2");
    	
    	mBird1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, gullTextureIds, mBird1ObjectParam);
    	
    	
    	mMainScene.addTouchListener(mBird1);
    	
    	
    	Bundle mBushUmbrella2ObjectParam = new Bundle();
    	mBushUmbrella2ObjectParam.putString("name", "Umbrella2Bush");
    	
    	mBushUmbrella2ObjectParam.putFloat("initX", 4.0f);
    	mBushUmbrella2ObjectParam.putFloat("initY", 1.0f);
    	
    	// 0.125 / 2.25 is about 0.0556 for both axes.
    	mBushUmbrella2ObjectParam.putFloat("sizeX", 0.125f/2.25f);
    	mBushUmbrella2ObjectParam.putFloat("sizeY", 0.125f/2.25f);
    	
    	mBushUmbrella2ObjectParam.putFloat("pivotX", -0.006875f);
    	mBushUmbrella2ObjectParam.putFloat("pivotY", -0.04675f);
    	
    	mBushUmbrella2ObjectParam.putString("defaultTexture", "umbrella_bush");
    	
    	mBushUmbrella2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, umbrellaTextureIds, mBushUmbrella2ObjectParam);
    	
    	// Each entry gives x, y and optional scaleX/scaleY: the first copy sits at (-0.2, 0) at
    	// 0.8 scale, the second at (0.8, 0.1) at 0.7, and the third at (0.3, -0.3) with no scale
    	// keys.
    	ArrayList<Bundle> duplicationCoordsList2 = new ArrayList<Bundle>();
    	Bundle objParam1 = new Bundle();
    	objParam1.putFloat("x", -0.2f);
		objParam1.putFloat("y", 0.0f);  
		
		objParam1.putFloat("scaleX", 0.8f);
		objParam1.putFloat("scaleY", 0.8f);  
    	duplicationCoordsList2.add(objParam1);
    	
    	Bundle objParam2 = new Bundle();
    	objParam2.putFloat("x", 0.8f);
		objParam2.putFloat("y", 0.1f);  
		
		objParam2.putFloat("scaleX", 0.7f);
		objParam2.putFloat("scaleY", 0.7f);  
    	duplicationCoordsList2.add(objParam2);
    	
    	Bundle objParam3 = new Bundle();
    	objParam3.putFloat("x", 0.3f);
		objParam3.putFloat("y", -0.3f);    		
    	duplicationCoordsList2.add(objParam3);
    	
    	mBushUmbrella2.setDuplicationCoordsList(duplicationCoordsList2);
    	
    	
    	//Sea waves
    	Bundle mSeaWaves2ObjectParam = new Bundle();
    	mSeaWaves2ObjectParam.putString("name", "Sea Wave 2");
    	
    	mSeaWaves2ObjectParam.putFloat("initX", 0.0f);
    	mSeaWaves2ObjectParam.putFloat("initY", 0.0f);
    	
    	mSeaWaves2ObjectParam.putFloat("sizeX", 0.125f);
    	mSeaWaves2ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mSeaWaves2ObjectParam.putString("defaultTexture", "seawaves1");
    	
    	mSeaWaves2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mSeaWaves2ObjectParam);
    	
    	// Four entries with x between -4.5 and 0.5 and scales of 0.9, 0.7, 0.7 and 0.6.
    	ArrayList<Bundle> duplicationCoordsList = new ArrayList<Bundle>();
    	Bundle objParam4 = new Bundle();
    	objParam4.putFloat("x", -4.5f);
		objParam4.putFloat("y", 0.0f);  
		
		objParam4.putFloat("scaleX", 0.9f);
		objParam4.putFloat("scaleY", 0.9f);  
    	duplicationCoordsList.add(objParam4);
    	
    	Bundle objParam5 = new Bundle();
    	objParam5.putFloat("x", -3.8f);
		objParam5.putFloat("y", 1.1f);  
		
		objParam5.putFloat("scaleX", 0.7f);
		objParam5.putFloat("scaleY", 0.7f);  
    	duplicationCoordsList.add(objParam5);
    	
    	Bundle objParam6 = new Bundle();
    	objParam6.putFloat("x", -1.0f);
		objParam6.putFloat("y", 0.6f); 
		
		objParam6.putFloat("scaleX", 0.7f);
		objParam6.putFloat("scaleY", 0.7f);  
    	duplicationCoordsList.add(objParam6);
    	
    	Bundle objParam7 = new Bundle();
    	objParam7.putFloat("x", 0.5f);
		objParam7.putFloat("y", 1.2f);   
		
		objParam7.putFloat("scaleX", 0.6f);
		objParam7.putFloat("scaleY", 0.6f);  	
    	duplicationCoordsList.add(objParam7);
    	
    	mSeaWaves2.setDuplicationCoordsList(duplicationCoordsList);
    	
    	
    	Bundle mSeaWaves1ObjectParam = new Bundle();
    	mSeaWaves1ObjectParam.putString("name", "Sea Wave 1");
    	
    	mSeaWaves1ObjectParam.putFloat("initX", 0.0f);
    	mSeaWaves1ObjectParam.putFloat("initY", -0.25f);
    	
    	mSeaWaves1ObjectParam.putFloat("sizeX", 0.125f);
    	mSeaWaves1ObjectParam.putFloat("sizeY", 0.125f);
    	
    	mSeaWaves1ObjectParam.putString("defaultTexture", "seawaves1");
    	
    	mSeaWaves1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mSeaWaves1ObjectParam);
    	
    	// Three entries with offsets only; none carries scale keys.
    	ArrayList<Bundle> duplicationCoordsList1 = new ArrayList<Bundle>();
    	Bundle objParam13 = new Bundle();
    	objParam13.putFloat("x", 0.3f);
    	objParam13.putFloat("y", -0.1f);  
    	duplicationCoordsList1.add(objParam13);
    	
    	Bundle objParam11 = new Bundle();
    	objParam11.putFloat("x", 3.5f);
    	objParam11.putFloat("y", -0.25f);  
    	duplicationCoordsList1.add(objParam11);
    	
    	Bundle objParam12 = new Bundle();
    	objParam12.putFloat("x", -1.8f);
    	objParam12.putFloat("y", -0.2f);  
    	duplicationCoordsList1.add(objParam12);
    	
    	mSeaWaves1.setDuplicationCoordsList(duplicationCoordsList1);
    	

    	// Same position, size and texture as the next two strips; the actors bound later start
    	// them at 0, 0.12 and 0.24 along the same diagonal.
    	Bundle mSeaWaves2Object1Param = new Bundle();
    	mSeaWaves2Object1Param.putString("name", "Sea Wave 2_1");
    	
    	mSeaWaves2Object1Param.putFloat("initX", 1.6f);
    	mSeaWaves2Object1Param.putFloat("initY", -1.1f);
    	
    	mSeaWaves2Object1Param.putFloat("sizeX", 1.0f);
    	mSeaWaves2Object1Param.putFloat("sizeY", 0.0625f);
    	
    	mSeaWaves2Object1Param.putString("defaultTexture", "seawaves2");
    	
    	mSeaWaves2obj1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mSeaWaves2Object1Param);
    	
    	
    	Bundle mSeaWaves2Object2Param = new Bundle();
    	mSeaWaves2Object2Param.putString("name", "Sea Wave 2_2");
    	
    	mSeaWaves2Object2Param.putFloat("initX", 1.6f);
    	mSeaWaves2Object2Param.putFloat("initY", -1.1f);
    	
    	mSeaWaves2Object2Param.putFloat("sizeX", 1.0f);
    	mSeaWaves2Object2Param.putFloat("sizeY", 0.0625f);
    	
    	mSeaWaves2Object2Param.putString("defaultTexture", "seawaves2");
    	
    	mSeaWaves2obj2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mSeaWaves2Object2Param);
    	
    	Bundle mSeaWaves2Object3Param = new Bundle();
    	mSeaWaves2Object3Param.putString("name", "Sea Wave 2_3");
    	
    	mSeaWaves2Object3Param.putFloat("initX", 1.6f);
    	mSeaWaves2Object3Param.putFloat("initY", -1.1f);
    	
    	mSeaWaves2Object3Param.putFloat("sizeX", 1.0f);
    	mSeaWaves2Object3Param.putFloat("sizeY", 0.0625f);
    	
    	mSeaWaves2Object3Param.putString("defaultTexture", "seawaves2");
    	
    	mSeaWaves2obj3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaWaveTextureIds, mSeaWaves2Object3Param);
    	
    	Bundle mCrab1Param = new Bundle();
    	mCrab1Param.putString("name", "Crab 1");
    	
    	mCrab1Param.putFloat("sizeX", 0.125f); 
    	mCrab1Param.putFloat("sizeY", 0.125f);
    	mCrab1Param.putFloat("initX", 0.0f);
    	mCrab1Param.putFloat("initY", -2.0f);    	
    	mCrab1Param.putString("defaultTexture", "crab1_0");    	
    	mCrab1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextureIds, mCrab1Param);
    	mMainScene.addTouchListener(mCrab1);
    	
    	Bundle mCrab1eyesParam = new Bundle();
    	mCrab1eyesParam.putString("name", "Crab 1 eye");
    	
    	mCrab1eyesParam.putFloat("sizeX", 0.125f / 2.0f); 
    	mCrab1eyesParam.putFloat("sizeY", 0.125f / 8.0f);
    	mCrab1eyesParam.putFloat("initX", 0.0f);
    	mCrab1eyesParam.putFloat("initY", -1.8f);    	
    	mCrab1eyesParam.putString("defaultTexture", "crab1_eye");    	
    	mCrab1eyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextureIds, mCrab1eyesParam);
    	// Callback for the eyes object's time trigger: it flips visibility and sets the next
    	// trigger on the actor it is given. The call that makes the eyes visible sets 200 and the
    	// call that hides them sets 2000. mCrabActor is handed this object through
    	// setOnChangeTimeTriggerListener further down.
    	mCrab1eyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener()
    	{
			@Override
			public void onChangeTimeTrigger(KMAE_Actor mObjectActor, KMGE_SceneObject changeObject, KMGE_Scene currentScene) {
				if(!changeObject.isVisible())
				{
					mObjectActor.SetTimeTrigger(200);
				} 
				else
				{
					mObjectActor.SetTimeTrigger(2000);
				}
				
				changeObject.setVisible(!changeObject.isVisible());
			}    		
    	});
    	
    	Bundle mTurtle1Param = new Bundle();
    	mTurtle1Param.putString("name", "Turtle");
    	
    	mTurtle1Param.putFloat("sizeX", 0.25f); 
    	mTurtle1Param.putFloat("sizeY", 0.125f);
    	mTurtle1Param.putFloat("initX", 1.0f);
    	mTurtle1Param.putFloat("initY", -2.3f);    	
    	mTurtle1Param.putString("defaultTexture", "turtle_1");    	
    	mTurtleParts = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, turtleTextureIds, mTurtle1Param);
    	mMainScene.addTouchListener(mTurtleParts);
    	
    	Bundle mTurtleEyes1Param = new Bundle();
    	mTurtleEyes1Param.putString("name", "Turtle eyes");
    	
    	mTurtleEyes1Param.putFloat("sizeX", 0.25f); 
    	mTurtleEyes1Param.putFloat("sizeY", 0.125f);
    	mTurtleEyes1Param.putFloat("initX", 1.0f);
    	mTurtleEyes1Param.putFloat("initY", -2.3f);    	
    	mTurtleEyes1Param.putString("defaultTexture", "turtle_eyes");    	
    	mTurtleEyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, turtleTextureIds, mTurtleEyes1Param);
    	// Same pattern with SetWaitTimeTrigger, 200 when showing and 1000 when hiding, but outside
    	// steps of type 4 the eyes are forced hidden instead of toggled, so they only become
    	// visible while the turtle actor is on such a step.
    	mTurtleEyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener()
    	{
			@Override
			public void onChangeTimeTrigger(KMAE_Actor mObjectActor, KMGE_SceneObject changeObject, KMGE_Scene currentScene) {
				if(!changeObject.isVisible())
				{
					mObjectActor.SetWaitTimeTrigger(200);
				} 
				else
				{
					mObjectActor.SetWaitTimeTrigger(1000);
				}
				
				if (mObjectActor.getCurrentStepType()!=4)
					changeObject.setVisible(false);
				else
					changeObject.setVisible(!changeObject.isVisible());				
			}    		
    	});
    	// Starts hidden, so the eyes appear only once the callback toggles them on.
    	mTurtleEyes.setVisible(false);

		// addSceneObject returns the object id used for animation binding, touch binding and
		// getSceneObject; objects whose id is not kept here get no animation.
		mMainScene.addSceneObject(mSkyObject, LayerSky);    	
    	mMainScene.addSceneObject(mMountainsObject, LayerMountains);
    	
    	// Water shares the sunmoon layer with the Sun.
    	mMainScene.addSceneObject(mWaterObject, LayerSunMoon);
    	
    	int mSunId=mMainScene.addSceneObject(mSun, LayerSunMoon);
    	
    	int mCloud1Id=mMainScene.addSceneObject(mCloud1, LayerCloud1);
    	int mCloud2Id=mMainScene.addSceneObject(mCloud2, LayerCloud2);
    	int mCloud3Id=mMainScene.addSceneObject(mCloud3, LayerCloud3);
    	int mCloud4Id=mMainScene.addSceneObject(mCloud4, LayerCloud4);
    	
    	// The shark's id is needed both for its animation and for its touch binding.
    	int mShark1Id=mMainScene.addSceneObject(mShark1, LayerShark1);
    	    	
    	//Sand
    	mMainScene.addSceneObject(mSand1Object, LayerSand1);
    	mMainScene.addSceneObject(mSand3Object, LayerSand3);
    	mMainScene.addSceneObject(mSand2Object, LayerSand2);
    	
    	//Palms
    	int mPalmMidId=mMainScene.addSceneObject(mPalmMidObject, LayerPalmMid);
    	int mPalmBigId=mMainScene.addSceneObject(mPalmBigObject, LayerPalmBig);
    	int mPalmSmallId=mMainScene.addSceneObject(mPalmSmallObject, LayerPalmSmall);
    	
    	int mBush1Id=mMainScene.addSceneObject(mBush1, LayerPalmBush);
    	int mBush2Id=mMainScene.addSceneObject(mBush2, LayerPalmBush2);
    	
    	
    	//Umbrella
    	mMainScene.addSceneObject(mUmbrella1, LayerUmbrella1);
    	int mBushUmbrella1Id=mMainScene.addSceneObject(mBushUmbrella1, LayerUmbrella1Bush);
       	
    	mMainScene.addSceneObject(mUmbrella2, LayerUmbrella2);
    	int mBushUmbrella2Id=mMainScene.addSceneObject(mBushUmbrella2, LayerUmbrella2Bush);
    	
    	int mBird1Id=mMainScene.addSceneObject(mBird1, LayerBird1);
    	
    	//Sea Waves
    	int mSeaWaves2Obj1Id=mMainScene.addSceneObject(mSeaWaves2obj1, LayerWaves2Obj1);
    	int mSeaWaves2Obj2Id=mMainScene.addSceneObject(mSeaWaves2obj2, LayerWaves2Obj2);
    	int mSeaWaves2Obj3Id=mMainScene.addSceneObject(mSeaWaves2obj3, LayerWaves2Obj3);
    	int mSeaWaves1Id=mMainScene.addSceneObject(mSeaWaves1, LayerWaves1);
    	int mSeaWaves2Id=mMainScene.addSceneObject(mSeaWaves2, LayerWaves2);
    	
    	//Crabs
    	int mCrab1Id=mMainScene.addSceneObject(mCrab1, LayerCrab1);
    	int mCrab1EyeId=mMainScene.addSceneObject(mCrab1eyes, LayerCrab1Eye);
    	
    	//Turtles
    	int mTurtle1Id=mMainScene.addSceneObject(mTurtleParts, LayerTurtle1);
    	int mTurtle1EyeId=mMainScene.addSceneObject(mTurtleEyes, Layerturtle2);
    	
    	// Actors start from four zero arguments and are then given steps. SetStepXYZ takes a start
    	// x, y, z, an end x, y, z and a final count; this strip's single step runs from the origin
    	// to (0.36, -0.36) and repeats.
    	KMAE_Actor mSeaWaves2Obj1Actor=new KMAE_Actor(0f, 0f, 0f, 0f);
    	mSeaWaves2Obj1Actor.SetSpeedXYZ(300, 300, 0);
    	mSeaWaves2Obj1Actor.SetStepXYZ(0f, 0f, 0f, 0.36f, -0.36f, 0f, 500);
    	mSeaWaves2Obj1Actor.SetStepRepeat(true);
    	int mSeaWaves2Obj1Anim=mMainScene.addSceneAnimation(mSeaWaves2Obj1Actor, "Beach waves animation 1", false); 	
    	
    	KMAE_Actor mSeaWaves2Obj2Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	// Starting translations of 0.12 and 0.24 are a third and two thirds of the 0.36 step
    	// length in each axis.
    	mSeaWaves2Obj2Actor.SetXTranslate(0.12f);
    	mSeaWaves2Obj2Actor.SetYTranslate(-0.12f);
    	mSeaWaves2Obj2Actor.SetSpeedXYZ(300, 300, 0);
    	mSeaWaves2Obj2Actor.SetStepXYZ(0f, 0f, 0f, 0.36f, -0.36f, 0f, 500);
    	mSeaWaves2Obj2Actor.SetStepRepeat(true);
    	int mSeaWaves2Obj2Anim=mMainScene.addSceneAnimation(mSeaWaves2Obj2Actor, "Beach waves animation 2", false); 	
    	
    	KMAE_Actor mSeaWaves2Obj3Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mSeaWaves2Obj3Actor.SetXTranslate(0.24f);
    	mSeaWaves2Obj3Actor.SetYTranslate(-0.24f);
    	mSeaWaves2Obj3Actor.SetSpeedXYZ(300, 300, 0);
    	mSeaWaves2Obj3Actor.SetStepXYZ(0f, 0f, 0f, 0.36f, -0.36f, 0f, 500);
    	mSeaWaves2Obj3Actor.SetStepRepeat(true);
    	int mSeaWaves2Obj3Anim=mMainScene.addSceneAnimation(mSeaWaves2Obj3Actor, "Beach waves animation 3", false); 	
    	
    	KMAE_Actor mPalmBigActor=new KMAE_Actor(0f, 0f, 0f,  0f);    	
    	// Palm actors rotate rather than translate: angle steps 0 to 5, 5 to -5 and -5 back to 0,
    	// so each cycle ends where it began. The middle and small palms use amplitudes 3 and 2
    	// with counts 350 and 500 against this palm's 5 and 400, so their cycles differ in size
    	// and length.
    	mPalmBigActor.SetSpeedAround(0.1f, 300);
    	mPalmBigActor.SetStepA(0, 5, 400);
    	mPalmBigActor.SetStepA(5, -5, 400);
    	mPalmBigActor.SetStepA(-5, 0, 400);
    	mPalmBigActor.SetStepRepeat(true);
    	int mPalmBigAnim=mMainScene.addSceneAnimation(mPalmBigActor, "Palm big animation", false); 	
    	
    	KMAE_Actor mPalmMidActor=new KMAE_Actor(0f, 0f, 0f,  0f);    	
    	mPalmMidActor.SetSpeedAround(0.1f, 300);
    	mPalmMidActor.SetStepA(0, 3, 350);
    	mPalmMidActor.SetStepA(3, -3, 350);
    	mPalmMidActor.SetStepA(-3, 0, 350);
    	mPalmMidActor.SetStepRepeat(true);
    	int mPalmMidAnim=mMainScene.addSceneAnimation(mPalmMidActor, "Palm mid animation", false); 	
    	
    	KMAE_Actor mPalmSmallActor=new KMAE_Actor(0f, 0f, 0f,  0f);    	
    	mPalmSmallActor.SetSpeedAround(0.1f, 300);
    	mPalmSmallActor.SetStepA(0, 2, 500);
    	mPalmSmallActor.SetStepA(2, -2, 500);
    	mPalmSmallActor.SetStepA(-2, 0, 500);
    	mPalmSmallActor.SetStepRepeat(true);
    	int mPalmSmallAnim=mMainScene.addSceneAnimation(mPalmSmallActor, "Palm small animation", false); 	
    	
    	KMAE_Actor mBushLeftActor=new KMAE_Actor(0f, 0f, 0f,  0f);    	
    	// x goes 0, 0.005, -0.005, 0 over three steps; the right actor runs the mirror path 0,
    	// -0.005, 0.005, 0, so objects bound to the two actors move opposite ways.
    	mBushLeftActor.SetSpeedXYZ(300, 0, 0);
    	mBushLeftActor.SetStepXYZ(0f, 0f, 0f, 0.005f, 0f, 0f, 20);
    	mBushLeftActor.SetStepXYZ(0.005f, 0f, 0f, -0.005f, 0f, 0f, 20);
    	mBushLeftActor.SetStepXYZ(-0.005f, 0f, 0f, 0f, 0f, 0f, 20);
    	mBushLeftActor.SetStepRepeat(true);
    	int mBushLeftAnim=mMainScene.addSceneAnimation(mBushLeftActor, "Palm small animation", false); 	
    	
    	KMAE_Actor mBushRightActor=new KMAE_Actor(0f, 0f, 0f,  0f);    	
    	mBushRightActor.SetSpeedXYZ(300, 0, 0);
    	mBushRightActor.SetStepXYZ(0f, 0f, 0f, -0.005f, 0f, 0f, 20);
    	mBushRightActor.SetStepXYZ(-0.005f, 0f, 0f, 0.005f, 0f, 0f, 20);
    	mBushRightActor.SetStepXYZ(0.005f, 0f, 0f, 0f, 0f, 0f, 20);
    	mBushRightActor.SetStepRepeat(true);
    	int mBushRightAnim=mMainScene.addSceneAnimation(mBushRightActor, "Palm small animation", false); 	
    	
    	// The path 0, 4, -4, 0 returns to its start after three steps, so repetition gives a
    	// continuous back-and-forth.
    	KMAE_Actor mSharkActor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mSharkActor.SetSpeedXYZ(300, 0, 0);
    	mSharkActor.SetStepXYZ(0f, 0f, 0f, 4,0f,0f, 1000);
    	mSharkActor.SetStepXYZ(4,0f,0f, -4,0f,0f, 1000);
    	mSharkActor.SetStepXYZ(-4,0f,0f, 0f, 0f, 0f, 1000);
    	mSharkActor.SetStepRepeat(true);
    	// Each new step resets the speed factors to 1, so the tenfold x and y boost from a touch
    	// lasts only until the current step ends.
    	mSharkActor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
				@Override
				public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
					mObjectActor.setSpeedKoefs(1f, 1f,1f);
				}
			});
    	// Binds the shark's object id to this actor so a touch on the shark reaches the actor's
    	// touched listener.
    	mMainScene.addOnTouchSceneObjectLister(mShark1Id, mSharkActor);        	
    	mSharkActor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
			
			@Override			
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				// On a step of type 4 the touch first moves the actor on to the next step, then
				// applies the boost.
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				mObjectActor.setSpeedKoefs(10f, 10f,1f);
			}
		});
    	// The boolean passed to addSceneAnimation is true for the shark, dolphin, cloud, bird,
    	// crab and turtle actors and false for the rest.
    	int mSharkAnim=mMainScene.addSceneAnimation(mSharkActor, "Shark animation", true);
    	
    	KMAE_Actor mSeaWavesActor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mSeaWavesActor.SetSpeedXYZ(300, 0, 0);
    	mSeaWavesActor.SetStepXYZ(0f, 0f, 0f, 0.04f,	0f,	0f, 100);
    	mSeaWavesActor.SetStepXYZ(0.04f,	0f,	0f, -0.04f,	0f,	0f, 100);
    	mSeaWavesActor.SetStepXYZ(-0.04f,	0f,	0f, 0f,	0f,	0f, 100);
    	mSeaWavesActor.SetStepRepeat(true);
    	int mSeaWavesAnim=mMainScene.addSceneAnimation(mSeaWavesActor, "Sea waves animation", false);    	    	
    	
    	KMAE_Actor mSeaWaves2Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mSeaWaves2Actor.SetSpeedXYZ(300, 0, 0);
    	mSeaWaves2Actor.SetStepXYZ(0f, 0f, 0f, 0.04f,	0f,	0f, 60);
    	mSeaWaves2Actor.SetStepXYZ(0.04f,	0f,	0f, -0.04f,	0f,	0f, 60);
    	mSeaWaves2Actor.SetStepXYZ(-0.04f,	0f,	0f, 0f,	0f,	0f, 60);
    	mSeaWaves2Actor.SetStepRepeat(true);
    	int mSeaWaves2Anim=mMainScene.addSceneAnimation(mSeaWaves2Actor, "Sea waves 2 animation", false);    	    	
    	
    	// Same back-and-forth as the shark, but over 8 units with count 1300.
    	KMAE_Actor mDolphinActor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mDolphinActor.SetSpeedXYZ(300, 0, 0);
    	mDolphinActor.SetStepXYZ(0f, 0f, 0f, 8,0f,0f, 1300);
    	mDolphinActor.SetStepXYZ(8,0f,0f, -8,0f,0f, 1300);
    	mDolphinActor.SetStepXYZ(-8,0f,0f, 0f, 0f, 0f, 1300);
    	mDolphinActor.SetStepRepeat(true);
    	mMainScene.addSceneAnimation(mDolphinActor, "Dolphin animation", true);    	    	
    	
    	// Vertical companion: rises to 0.25, performs an angle step from 0 to -360, drops to 0.1,
    	// then to -0.1, and returns to 0.
    	KMAE_Actor mDolphin1Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mDolphin1Actor.SetSpeedXYZ(0, 300, 0);
    	mDolphin1Actor.SetSpeedAround(0.1f, 600);
    	
    	mDolphin1Actor.SetStepXYZ(0f, 0f, 0f, 0f, 0.25f, 0f, 15);
    	mDolphin1Actor.SetStepA(0, -360, 50);
    	mDolphin1Actor.SetStepXYZ(0f, 0.25f, 0f, 0f, 0.1f, 0f, 15);
    	mDolphin1Actor.SetStepXYZ(0f, 0.1f, 0f, 0f, -0.1f, 0f, 250);
    	mDolphin1Actor.SetStepXYZ(0f, -0.1f, 0f, 0f, 0f, 0f, 250);
    	mDolphin1Actor.SetStepRepeat(true);
    	mMainScene.addSceneAnimation(mDolphin1Actor, "Dolphin Y animation", false);
    	
    	KMAE_Actor mCloud1Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mCloud1Actor.SetSpeedXYZ(300, 0, 0);
    	// Clouds travel 0 to 8 with count 10000, 8 to -8 with 20000 and -8 to 0 with 10000; the
    	// middle leg is twice as long with twice the count, so the rate per count is the same on
    	// every leg (8 / 10000 = 16 / 20000).
    	mCloud1Actor.SetStepXYZ(0f, 0f, 0f, 8,0f,0f, 10000);
    	mCloud1Actor.SetStepXYZ(8,0f,0f, -8,0f,0f, 20000);
    	mCloud1Actor.SetStepXYZ(-8,0f,0f, 0f, 0f, 0f, 10000);
    	mCloud1Actor.SetStepRepeat(true);
    	mCloud1Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				mObjectActor.setSpeedKoefs(1f, 1f,1f);
			}
		});
    	// Touch binding for the first cloud; the other three clouds repeat the same listeners with
    	// their own ids.
    	mMainScene.addOnTouchSceneObjectLister(mCloud1Id, mCloud1Actor);    
    	mCloud1Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				// A touch multiplies x speed by 35 and y speed by 15 until the next step resets
				// both to 1.
				mObjectActor.setSpeedKoefs(35f, 15f,1f);				
			}    		
    	});
    	int mCloud1Anim=mMainScene.addSceneAnimation(mCloud1Actor, "Cloud 1", true);
    	
    	KMAE_Actor mCloud2Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mCloud2Actor.SetSpeedXYZ(300, 0, 0);
    	mCloud2Actor.SetStepXYZ(0f, 0f, 0f, 8,0f,0f, 10000);
    	mCloud2Actor.SetStepXYZ(8,0f,0f, -8,0f,0f, 20000);
    	mCloud2Actor.SetStepXYZ(-8,0f,0f, 0f, 0f, 0f, 10000);
    	mCloud2Actor.SetStepRepeat(true);
    	mCloud2Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				mObjectActor.setSpeedKoefs(1f, 1f,1f);
			}
		});
    	mMainScene.addOnTouchSceneObjectLister(mCloud2Id, mCloud2Actor);    
    	mCloud2Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				mObjectActor.setSpeedKoefs(35f, 15f,1f);				
			}    		
    	});
    	int mCloud2Anim=mMainScene.addSceneAnimation(mCloud2Actor, "Cloud 2", true);
    	
    	KMAE_Actor mCloud3Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mCloud3Actor.SetSpeedXYZ(300, 0, 0);
    	mCloud3Actor.SetStepXYZ(0f, 0f, 0f, 8,0f,0f, 10000);
    	mCloud3Actor.SetStepXYZ(8,0f,0f, -8,0f,0f, 20000);
    	mCloud3Actor.SetStepXYZ(-8,0f,0f, 0f, 0f, 0f, 10000);
    	mCloud3Actor.SetStepRepeat(true);
    	mCloud3Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				mObjectActor.setSpeedKoefs(1f, 1f,1f);
			}
		});
    	mMainScene.addOnTouchSceneObjectLister(mCloud3Id, mCloud3Actor);    
    	mCloud3Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				mObjectActor.setSpeedKoefs(35f, 15f,1f);				
			}    		
    	});
    	int mCloud3Anim=mMainScene.addSceneAnimation(mCloud3Actor, "Cloud 3", true);    	
    	
    	KMAE_Actor mCloud4Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	mCloud4Actor.SetSpeedXYZ(300, 0, 0);
    	mCloud4Actor.SetStepXYZ(0f, 0f, 0f, 8,0f,0f, 10000);
    	mCloud4Actor.SetStepXYZ(8,0f,0f, -8,0f,0f, 20000);
    	mCloud4Actor.SetStepXYZ(-8,0f,0f, 0f, 0f, 0f, 10000);
    	mCloud4Actor.SetStepRepeat(true);
    	mCloud4Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				mObjectActor.setSpeedKoefs(1f, 1f,1f);
			}
		});
    	mMainScene.addOnTouchSceneObjectLister(mCloud4Id, mCloud4Actor);    
    	mCloud4Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				mObjectActor.setSpeedKoefs(35f, 15f,1f);				
			}    		
    	});
    	int mCloud4Anim=mMainScene.addSceneAnimation(mCloud4Actor, "Cloud 4", true);
    	
    	
    	// The fourth constructor argument here is 40 rather than 0, and the only step is a custom
    	// angle step whose target the callback fixes at -41.
    	KMAE_Actor mSunActor=new KMAE_Actor(0f, 0f, 0f,  40f);
    	mSunActor.SetSpeedAround(0.1f, 600);
    	
    	mSunActor.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {			
			@Override
			public float onGetCustomTranslateA() {
				return -41f;
			}
		});
    	    	
    	mSunActor.SetStepRepeat(true);
    	int mSunAnim=mMainScene.addSceneAnimation(mSunActor, "Sun animation", false);
    	
    	KMAE_Actor mBird1Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	
    	// On each step change the whole texture is set: "gull_0" on steps of type 4, "gull_1"
    	// otherwise.
    	mBird1Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				
				if (mObjectActor.getCurrentStepType()==4)				
					mObjectActor.setAnimationTextureName("gull_0");
				else
					mObjectActor.setAnimationTextureName("gull_1");
			}
		});
    	
    	
    	mBird1Actor.SetSpeedXYZ(300, 300, 0);
    	
    	ArrayList<String> mBirdAnims = new ArrayList<String>();
    	mBirdAnims.add("gull_1");
    	mBirdAnims.add("gull_2");
    	
    	mBird1Actor.SetAnimationTextures(mBirdAnims);
    	
    	
    	// Every 0.6 of x translation fires the translate trigger, whose listener advances to the
    	// next texture in the list gull_1, gull_2.
    	mBird1Actor.SetTranslateTrigger(new KMGE_Coordinate(0.6f, 0f, 0f));
    	mBird1Actor.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener(){			
			@Override
			public void onChangeTranslateTrigger(KMAE_Actor mObjectActor) {
				mObjectActor.setNextAnimationTexture();
			}			
    	});
    	
    	// Path from 0 to (-3, 0.5) with count 100, on to (12, -1) with 400, back to the origin
    	// with 400, then a 5000 wait; touching the bird only skips a type-4 step and adds no speed
    	// boost.
    	mBird1Actor.SetStepXYZ(0f, 0f, 0f, -3, 0.5f, 0f, 100);
    	mBird1Actor.SetStepXYZ(-3, 0.5f, 0f, 12,-1f,0f, 400);
    	mBird1Actor.SetStepXYZ(12,-1f,0f, 0f, 0f, 0f, 400);
    	
    	mBird1Actor.SetStepWaitTime(5000, false);
    	
    	mBird1Actor.SetStepRepeat(true);
    	mMainScene.addOnTouchSceneObjectLister(mBird1Id, mBird1Actor);    
    	mBird1Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());				
			}    		
    	});
    	int mBird1Anim=mMainScene.addSceneAnimation(mBird1Actor, "Bird 1 animation", true);
    	
    	KMAE_Actor mCrabActor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	
    	ArrayList<String> mCrab1Anims = new ArrayList<String>();
    	mCrab1Anims.add("crab1_0");
    	mCrab1Anims.add("crab1_1");
    	
    	mCrabActor.SetAnimationTextures(mCrab1Anims);
    	// The crab's 0.1 trigger distance is a sixth of the bird's 0.6, so its two frames
    	// alternate far more often per unit moved.
    	mCrabActor.SetTranslateTrigger(new KMGE_Coordinate(0.1f, 0f, 0f));
    	mCrabActor.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener(){			
			@Override
			public void onChangeTranslateTrigger(KMAE_Actor mObjectActor) {
				mObjectActor.setNextAnimationTexture();
			}			
    	});
    	
    	mCrabActor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				mObjectActor.setSpeedKoefs(1f, 1f,1f);
			}
		});
    	// Initial time trigger; after the first firing the eyes' callback replaces it with 200 or
    	// 2000 each time.
    	mCrabActor.SetTimeTrigger(500);
    	// getSceneObject returns the eyes object, whose onChangeTimeTriggerListener set above
    	// reacts when this trigger fires.
    	mCrabActor.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(mCrab1EyeId));
    	
    	mMainScene.addOnTouchSceneObjectLister(mCrab1Id, mCrabActor);   
    	
    	mCrabActor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {
				// Logs the touched object's name through KMErrors before reacting.
				KMErrors.LogInfo("onAnimatedObjectTouched name: "+ObjectOnScene.getObjectName());
				if (mObjectActor.getCurrentStepType()==4)
					mObjectActor.GoToNextStep(mObjectActor.getCurrentStep());
				// Sixfold boost in x and y, cleared by the step-change listener's reset to 1.
				mObjectActor.setSpeedKoefs(6f, 6f,1f);				
			}    		
    	});
    	    	
    	mCrabActor.SetSpeedXYZ(300, 300, 0);
    	// Walks out to (-3, 0.5), waits 2000, moves on to (2, 0.1), waits 2000, returns home, then
    	// waits 5000 before the loop repeats.
    	mCrabActor.SetStepXYZ(0f, 0f, 0f, -3, 0.5f, 0f, 200);
    	mCrabActor.SetStepWaitTime(2000, false);
    	
    	mCrabActor.SetStepXYZ(-3, 0.5f, 0f, 2,0.1f,0f, 400);
    	mCrabActor.SetStepWaitTime(2000, false);
    	
    	mCrabActor.SetStepXYZ(2, 0.1f, 0f, 0f, 0f, 0f, 200);    	
    	
    	mCrabActor.SetStepWaitTime(5000, false);
    	
    	mCrabActor.SetStepRepeat(true);
    	int mCrab1Anim=mMainScene.addSceneAnimation(mCrabActor, "Crab 1 animation", true);
    	
    	//Turtle animations
    	KMAE_Actor mTurtle1Actor=new KMAE_Actor(0f, 0f, 0f,  0f);
    	
    	ArrayList<String> mTurtleAnims = new ArrayList<String>();
    	mTurtleAnims.add("turtle_1");
    	mTurtleAnims.add("turtle_2");
    	mTurtleAnims.add("turtle_3");
    	
    	mTurtle1Actor.SetAnimationTextures(mTurtleAnims);
    	// Frames turtle_1 to turtle_3 advance every 0.06 of x travel; on steps of type 4 the step
    	// listener shows turtle_4 instead.
    	mTurtle1Actor.SetTranslateTrigger(new KMGE_Coordinate(0.06f, 0f, 0f));    	
    	mTurtle1Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {			
			@Override
			public void onChangeStep(KMAE_Actor mObjectActor, int StepID) {
				if (mObjectActor.getCurrentStepType()==4)				
					mObjectActor.setAnimationTextureName("turtle_4");
			}
		});
    	mTurtle1Actor.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener(){			
			@Override
			public void onChangeTranslateTrigger(KMAE_Actor mObjectActor) {
				mObjectActor.setNextAnimationTexture();
			}			
    	});
    	// Uses the wait-time trigger, matching the eyes callback, which also calls
    	// SetWaitTimeTrigger.
    	mTurtle1Actor.SetWaitTimeTrigger(500);
    	mTurtle1Actor.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(mTurtle1EyeId));
    	
    	mMainScene.addOnTouchSceneObjectLister(mTurtle1Id, mTurtle1Actor);   
    	
    	mTurtle1Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener(){
			@Override
			public void onAnimatedObjectTouched(KMAE_Actor mObjectActor,
					KMGE_SceneObject ObjectOnScene) {				
				// A touch calls insertStep(8) on the actor instead of skipping a step or changing
				// speed.
				mObjectActor.insertStep(8);			
			}    		
    	});
    	    	
    	mTurtle1Actor.SetSpeedXYZ(300, 0, 0);
    	// Path to -7.5, across to 7.5 and back to 0 with counts 1500, 3000 and 1500, so the
    	// 15-unit middle leg keeps the rate of the 7.5-unit legs; each leg is followed by a 2000
    	// wait.
    	mTurtle1Actor.SetStepXYZ(0f, 0f, 0f, -7.5f, 0f, 0f, 1500);
    	mTurtle1Actor.SetStepWaitTime(2000, false);
    	
    	mTurtle1Actor.SetStepXYZ(-7.5f, 0f, 0f, 7.5f,0f,0f, 3000);
    	mTurtle1Actor.SetStepWaitTime(2000, false);
    	
    	mTurtle1Actor.SetStepXYZ(7.5f, 0f, 0f, 0f, 0f, 0f, 1500);    	
    	mTurtle1Actor.SetStepWaitTime(2000, false);
    	
    	mTurtle1Actor.SetStepRepeat(true);
    	// The only SetStepWaitTime call with true, made after SetStepRepeat.
    	mTurtle1Actor.SetStepWaitTime(4000, true);
    	int mTurtle1Anim=mMainScene.addSceneAnimation(mTurtle1Actor, "Turtle parts animation", true);
    	
    	
    	// addObjectToAnimation(objectId, animationId) attaches objects to actors; several objects
    	// may share one animation.
    	mMainScene.addObjectToAnimation(mSeaWaves2Obj1Id, mSeaWaves2Obj1Anim);
    	mMainScene.addObjectToAnimation(mSeaWaves2Obj2Id, mSeaWaves2Obj2Anim);
    	mMainScene.addObjectToAnimation(mSeaWaves2Obj3Id, mSeaWaves2Obj3Anim);
    	
    	mMainScene.addObjectToAnimation(mPalmBigId, mPalmBigAnim);
    	mMainScene.addObjectToAnimation(mPalmMidId, mPalmMidAnim);
    	mMainScene.addObjectToAnimation(mPalmSmallId, mPalmSmallAnim);
    	
    	mMainScene.addObjectToAnimation(mBush1Id, mBushLeftAnim);
    	mMainScene.addObjectToAnimation(mBush2Id, mBushRightAnim);
    	
    	mMainScene.addObjectToAnimation(mSunId, mSunAnim);
    	mMainScene.addObjectToAnimation(mShark1Id, mSharkAnim);
    	mMainScene.addObjectToAnimation(mSeaWaves1Id, mSeaWavesAnim);
    	mMainScene.addObjectToAnimation(mSeaWaves2Id, mSeaWaves2Anim);
    	// The umbrella bushes reuse the palm bush actors crosswise: the second umbrella's bushes
    	// follow the left actor and the first umbrella's bush the right one.
    	mMainScene.addObjectToAnimation(mBushUmbrella2Id, mBushLeftAnim);
    	mMainScene.addObjectToAnimation(mBushUmbrella1Id, mBushRightAnim);
    	
    	mMainScene.addObjectToAnimation(mCloud1Id, mCloud1Anim);
    	mMainScene.addObjectToAnimation(mCloud2Id, mCloud2Anim);
    	mMainScene.addObjectToAnimation(mCloud3Id, mCloud3Anim);
    	mMainScene.addObjectToAnimation(mCloud4Id, mCloud4Anim);
    	
    	mMainScene.addObjectToAnimation(mBird1Id, mBird1Anim);
    	mMainScene.addObjectToAnimation(mCrab1Id, mCrab1Anim);
    	// The eyes share the body's animation so they travel with the body.
    	mMainScene.addObjectToAnimation(mCrab1EyeId, mCrab1Anim);
    	mMainScene.addObjectToAnimation(mTurtle1Id, mTurtle1Anim);
    	mMainScene.addObjectToAnimation(mTurtle1EyeId, mTurtle1Anim);
    	
    	remove_UpdateSceneObjectsOffset();
    	
    	// Started only after every animation is bound; it idles until onVisibilityChanged(true)
    	// and onSurfaceCreated have both set their flags.
    	mUpdateAnimationThread.start();
    }

	/**
	 * Forwarded to the scene; onSurfaceChanged reads it back through isPreviewMode.
	 */
	public void setPreviewMode(boolean p_previewMode) {
		mMainScene.setPreviewMode(p_previewMode);
	}

	/**
	 * setSurfaceSize runs first because the camera choice reads xLargeMode. A 1920 x 1080 surface
	 * picks the landscape camera, 1080 x 1920 the portrait one, and a square surface the portrait
	 * one, since the test is strictly greater.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {    	
    	setSurfaceSize(width, height);
    	if (xLargeMode)
    	{
    		mMainScene.setCurrentCameraID(mMainLandscapeCameraID);
    	}
    	else
    	{
    		mMainScene.setCurrentCameraID(mMainPortraitCameraID);
    	}

    	mMainScene.setLandscapeMode(xLargeMode);
    	// Sets up the view for the new size after the camera and landscape mode are chosen.
    	mMainScene.InitSceneView(width, height);
    	
		// In preview the offset is forced to 0.5, the middle of the 0 to 1 range that wallpaper
		// offsets use.
		if (mMainScene.isPreviewMode())
			xOffset=0.5f;
    	mMainScene.UpdateOffset(xOffset);
    	remove_UpdateSceneObjectsOffset();
    }

	/**
	 * mSurfaceCreated is cleared first so the animation thread pauses while the new GL context is
	 * filled: InitSurface, then LoadTextures, setTextures and setShaders, then the console's own
	 * setup.
	 */
	@Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	mSurfaceCreated=false;
    	 
    	mMainScene.InitSurface();
    	mMainScene.LoadTextures(); 	 
    	mMainScene.setTextures();
    	mMainScene.setShaders();
    	
    	mMessageConsole.onSurfaceCreated();
    	
    	mSurfaceCreated=true;
    	
    	GenerateRandomWeather();
    	// Reapplies the last scroll offset to the freshly created surface.
    	mMainScene.UpdateOffset(xOffset);
	}

	/**
	 * Scene time advances only when visible with auto time on; drawing happens on every call.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if (mVisible && mPrefAutoTime)
			mMainScene.UpdateTime(false);
		mMainScene.DrawScene();
	}

	/**
	 * Width greater than height means landscape; equal sizes count as portrait.
	 */
	private void setSurfaceSize(int width, int height) {
		mCanvasWidth = width;
		mCanvasHeight = height;
		mWidth = width;
		if (width > height)
			xLargeMode = true;
		else
			xLargeMode = false;
	}

	private void GenerateRandomWeather()
	{
	}
	
	private void remove_UpdateSceneObjectsOffset() {
	}
	
	
	/**
	 * Passes the raw pixel position and the canvas size to the scene first; the console then gets
	 * the scene's converted coordinates from getTouchCoordinates, read after that call, and the
	 * scroll offset is reapplied.
	 */
	public void onTouchEvent(MotionEvent motionEvent) {

		mEventAction=motionEvent.getAction();
		mEventX=motionEvent.getX();
		mEventY=motionEvent.getY();
		mMotionEvent=motionEvent;
		mMainScene.onTouchEvent(mEventAction, mEventX, mEventY,mCanvasWidth,mCanvasHeight);
		
		mMessageConsole.OnMotion(mEventAction, mMainScene.getTouchCoordinates().getFloat("x"), mMainScene.getTouchCoordinates().getFloat("y"));		
		
		mMainScene.UpdateOffset(xOffset);
		
		if(!xLargeMode)
			remove_UpdateSceneObjectsOffset(); 
    }
	
	/**
	 * The parameters shadow the fields, hence the this. qualifiers.
	 */
	public void onOffsetsChanged(float xOffset, float xStep) {
		this.xOffset = xOffset;
		this.xStep = xStep;
		
		// Exact float comparison: only a step of exactly 1 sets xInitOffset to 0.5.
		if (this.xStep==1f)
			xInitOffset=0.5f;
		
		mMainScene.UpdateOffset(this.xOffset);
		
		if (!xLargeMode)
			remove_UpdateSceneObjectsOffset();
	}
	
	/**
	 * Ends the animation thread; the engine calls it when it is destroyed.
	 */
	public void onDestroy() {
		// The loop in run has no other exit, so this interrupt is the only way the thread ends.
		mUpdateAnimationThread.interrupt();
	}

	/**
	 * Read by both the animation thread and onDrawFrame; false makes the thread fall back to 1 s
	 * polling.
	 */
	public void onVisibilityChanged(boolean visible) {
    	mVisible = visible;
    }

	/**
	 * Matching uses contains, so any key that includes a token fires its branch, such as a
	 * prefixed preference name. The checks are independent, so a key holding two tokens switches
	 * both groups. The crab and turtle switches affect body and eyes together, the cloud switch
	 * all four clouds.
	 */
	public void SetBooleanParam(String SwitchType, boolean NewValue) {
		
		if (SwitchType.contains("Crab1OnOff"))
		{
			mCrab1.setEnabled(NewValue);
			mCrab1eyes.setEnabled(NewValue);
		}
		if (SwitchType.contains("SharkOnOff"))
		{
			mShark1.setEnabled(NewValue);
			
		}
		if (SwitchType.contains("TurtleOnOff"))
		{
			mTurtleEyes.setEnabled(NewValue);
			mTurtleParts.setEnabled(NewValue);
		}
		
		if (SwitchType.contains("SeagullOnOff"))
		{
			mBird1.setEnabled(NewValue);
		}
		
		if (SwitchType.contains("CloudsOnOff"))
		{
			mCloud1.setEnabled(NewValue);
			mCloud2.setEnabled(NewValue);
	    	mCloud3.setEnabled(NewValue);
	    	mCloud4.setEnabled(NewValue);
		}
		if (SwitchType.contains("SunOnOff"))
		{
			mSun.setEnabled(NewValue);
		}
	}
}
