/*
 * Draws an animated beach scene as a Wear OS watch face through OpenGL ES 2, with its own clock
 * hands drawn on top. The inner Engine builds a KMGE_Scene once in onCreate: cameras, ordered
 * layers, texture and shader-effect registries held in Bundles, scene objects configured by
 * Bundles, and KMAE_Actor animations bound to those objects, and it ends by starting a background
 * thread. When a GL surface arrives, onGlSurfaceCreated loads textures and shaders, picks a camera
 * and sizes the view, and only then flags the surface ready. onDraw updates scene time and draws,
 * asking for its own next frame only while visible and interactive, while the background thread
 * advances animations whenever mVisible and mSurfaceCreated are both true. Time-of-day events from
 * the scene swap object visibility, day or night shader pairs and the sky texture.
 */
package com.garmelio.kolesov.plasticinebeach.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.wearable.watchface.Gles2WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMAE_Time;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Coordinate;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneDuplicatedObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Texture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the scene, its objects, the texture and shader registries and the interaction state in
 * fields of this outer service. The Engine's onCreate fills them, and its GL callbacks, animation
 * thread and time-of-day listener all read the same instances, so every Engine that onCreateEngine
 * returns writes to these same fields.
 */
public class KMBeachWatchFaceService extends Gles2WatchFaceService {
    /**
     * Used as the tag for the Log.isLoggable checks, so the debug and verbose lines in the engine
     * callbacks print only when that tag's level is enabled on the device.
     */
    private static final String TAG = "OpenGLWatchFaceService";


    /**
     * Returns a new Engine on each call, and each one builds its own scene and starts its own
     * animation thread in onCreate.
     */
    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Read in onGlSurfaceCreated to choose between the landscape and portrait cameras, and passed
     * on to setLandscapeMode; it starts false.
     */
    private boolean xLargeMode = false;
    private static final float EYE_Z =  -2.3f;
    private static final long FPS = 60;
    private static final long FRAME_PERIOD_MS = TimeUnit.SECONDS.toMillis(1) / FPS;
    /**
     * Cleared at the start of onGlSurfaceCreated and set again only after textures and shaders
     * have been loaded and set. The animation thread needs it together with mVisible, so the scene
     * is not advanced while GL resources are being rebuilt.
     */
    private boolean mSurfaceCreated;
    /**
     * Maps "sky", "sand_1", "sand_2", "sand_3" and "mountains" to IDs returned by addSceneTexture.
     * The "sky" ID is fetched again on every time-of-day event so that the same texture slot can
     * be refilled with a different sky image.
     */
    private Bundle mSkyTexturesIDs;
    /**
     * Maps effect names to IDs returned by addShaderEffect. Objects choose an effect by name
     * through their "defaultShaderEffect" key, and onTimeOfDayChangedListenerEvent looks up
     * "default", "water" and "TOD2" here to swap those effects between day and night shader pairs.
     */
    private Bundle mSceneShadersIDs;

    /**
     * Scene objects are held in fields so the time-of-day listener can change their visibility.
     * The int handles that addSceneObject returns, which animations and touch links need, live
     * only in onCreate locals.
     */
    private KMGE_SceneObject mSkyObject;
    private KMGE_SceneObject mSand1Object;
    private KMGE_SceneObject mSand2Object;
    private KMGE_SceneObject mSand3Object;
    private KMGE_SceneObject mMountainsObject,mWaterObject;
    private KMGE_SceneObject mSun,mMoon;
    /**
     * Duplicated objects also receive a list of Bundles through setDuplicationCoordsList. Each
     * Bundle has "x" and "y" and may also have "scaleX" and "scaleY".
     */
    private KMGE_SceneDuplicatedObject mStar1,mStar2,mStar3;
    private KMGE_SceneObject mCloud1,mCloud2,mCloud3,mBoat1;
    /**
     * All three hands go into the last layer, "top". On each time-of-day event the second hand's
     * visibility is set to the opposite of the scene's ambient flag.
     */
    private KMGE_SceneObject mClockHourHand,mClockMinHand,mClockSecHand;
    private KMGE_SceneObject mShark1;
    private KMGE_SceneObject mPalmBigObject;
    private KMGE_SceneObject mPalmMidObject;
    private KMGE_SceneObject mPalmSmallObject;
    private KMGE_SceneObject mBush1;
    private KMGE_SceneObject mBush2;
    private KMGE_SceneObject mUmbrella1;
    private KMGE_SceneObject mBushUmbrella1;
    private KMGE_SceneObject mUmbrella2;
    private KMGE_SceneDuplicatedObject mBushUmbrella2;
    private KMGE_SceneObject mBird1;
    private KMGE_SceneDuplicatedObject mSeaWaves2;
    private KMGE_SceneDuplicatedObject mSeaWaves1;
    private KMGE_SceneObject mSeaWaves2obj1;
    private KMGE_SceneObject mSeaWaves2obj2;
    private KMGE_SceneObject mSeaWaves2obj3;
    /**
     * Each crab body and its eyes are separate objects bound to the same actor, so they move
     * together while the eyes blink through that actor's time trigger.
     */
    private KMGE_SceneObject mCrab1,mCrab2, mCrab3;
    private KMGE_SceneObject mCrab1eyes,mCrab2eyes, mCrab3eyes;
    /**
     * The turtle's body and eyes also share one actor. The eyes object starts hidden and is shown
     * only from its time-trigger listener.
     */
    private KMGE_SceneObject mTurtleParts,mTurtleEyes;
    /**
     * Each shader Bundle holds a "vertexShader" source string and a "fragmentShader" source
     * string. A day Bundle and its *_night twin share the vertex shader and differ only in a night
     * fragment shader that halves RGB, and the time-of-day listener swaps effects between the two.
     */
    private Bundle mWETC1;
    private Bundle mWoETC1;
    private Bundle mWETC1_night;
    private Bundle mWoETC1_night;
    /**
     * Both water Bundles use the non-atlas vertex shader. They differ only in the extra 0.5 grey
     * multiply in the night fragment shader.
     */
    private Bundle mWaterShader;
    private Bundle mWaterShader_night;

    /**
     * Holds the same sources as mWoETC1 and mWoETC1_night but is registered as a separate effect,
     * the one the sky object names, so the sky gets its own night swap.
     */
    private Bundle mTOD2;
    private Bundle mTOD2_night;
    /**
     * Samples a texture split into two halves along v. v_texcoord squeezes v into 0..0.5 for
     * colour, and v_texcoordAlpha shifts that by 0.5 into the half that holds alpha. For
     * a_texcoord (0.3, 0.8), colour is read at (0.3, 0.4) and alpha at (0.3, 0.9). Statements are
     * joined without newlines, which GLSL accepts because each ends with a semicolon.
     */
    private final String defaultVertexShader_w_atlas =
            "uniform mat4 u_modelViewProjectionMatrix;" +
                    "attribute vec3 a_vertex;" +
                    "attribute vec2 a_texcoord;" +
                    "varying vec3 v_vertex;" +
                    "varying vec2 v_texcoord;" +
                    "varying vec2 v_texcoordAlpha;" +
                    "void main() {" +
                    "v_vertex=a_vertex;" +
                    "v_texcoord=a_texcoord * vec2(1.0, 0.5);" +
                    "v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);" +
                    "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                    "}";

    /**
     * Passes a_texcoord through unchanged, for textures that do not use the split colour and alpha
     * layout.
     */
    private final String defaultVertexShader_wo_atlas =
            "uniform mat4 u_modelViewProjectionMatrix;" +
                    "attribute vec3 a_vertex;" +
                    "attribute vec2 a_texcoord;" +
                    "varying vec3 v_vertex;" +
                    "varying vec2 v_texcoord;" +
                    "void main() {" +
                    "v_vertex=a_vertex;" +
                    "v_texcoord=a_texcoord;" +
                    "gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);" +
                    "}";

    /**
     * Writes the texel exactly as sampled, alpha included.
     */
    private final String defaultFragmentShader_wo_atlas = "precision mediump float;" +
            "uniform sampler2D u_texture; \n" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "vec4 one=texture2D(u_texture, v_texcoord);" +
            "gl_FragColor = one;" +
            "}";

    /**
     * Multiplies the texel by (0.5, 0.5, 0.5, 1.0), which halves RGB and keeps alpha: a texel of
     * (0.8, 0.6, 0.4, 1.0) comes out as (0.4, 0.3, 0.2, 1.0).
     */
    private final String defaultFragmentShaderNight_wo_atlas = "precision mediump float;" +
            "uniform sampler2D u_texture; \n" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "vec4 one=texture2D(u_texture, v_texcoord);" +
            "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);" +
            "gl_FragColor = one * two;" +
            "}";

    /**
     * Takes RGB from the colour half and replaces alpha with the red channel of the matching texel
     * in the alpha half. A red value of 1.0 there gives an opaque pixel, and 0.0 gives a fully
     * transparent one.
     */
    private final String defaultFragmentShader_w_atlas = "precision mediump float;" +
            "uniform sampler2D u_texture; \n" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "varying vec2 v_texcoordAlpha;" +
            "void main() {" +
            "vec4 one=texture2D(u_texture, v_texcoord);" +
            "one.a=texture2D(u_texture, v_texcoordAlpha).r;" +
            "gl_FragColor = one;" +
            "}";

    /**
     * Does the same alpha lookup as the day atlas shader and then halves RGB. The multiplier's
     * alpha is 1.0, so the looked-up alpha is left unchanged.
     */
    private final String defaultFragmentShaderNight_w_atlas = "precision mediump float;" +
            "uniform sampler2D u_texture;" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "varying vec2 v_texcoordAlpha;" +
            "void main() {" +
            "vec4 one=texture2D(u_texture, v_texcoord);" +
            "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);" +
            "one.a=texture2D(u_texture, v_texcoordAlpha).r;" +
            "gl_FragColor = one * two;" +
            "}";

    private final String dolphinWaterFragmentShader = "precision mediump float;" +
            "uniform sampler2D u_texture;" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "vec4 one=vec4(1.0, 1.0, 1.0,\t0.0);" +
            "gl_FragColor = one * texture2D(u_texture, v_texcoord);" +
            "}";

    /**
     * Multiplies the texel by a fixed colour whose alpha is 0.6. An opaque white texel therefore
     * comes out as exactly that colour at alpha 0.6, and darker texels give darker results.
     */
    private final String waterFragmentShader = "precision mediump float;" +
            "uniform sampler2D u_texture;" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);" +
            "gl_FragColor = one * texture2D(u_texture, v_texcoord);" +
            "}";

    /**
     * Applies the same tint followed by the 0.5 grey multiply. RGB is half the day result, while
     * alpha stays at 0.6 times the texel alpha.
     */
    private final String waterFragmentNightShader = "precision mediump float;" +
            "uniform sampler2D u_texture;" +
            "varying vec3 v_vertex;" +
            "varying vec2 v_texcoord;" +
            "void main() {" +
            "vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);" +
            "vec4 two=vec4(0.5, 0.5, 0.5, 1.0);" +
            "gl_FragColor = one * two * texture2D(u_texture, v_texcoord);" +
            "}";

    /**
     * Assigned from getApplication on each ambient-mode change and used right away to connect and
     * send an event about that change.
     */
    private KMApplication kmA;
    /**
     * Set to 0.5 in onGlSurfaceCreated and passed to the scene through UpdateOffset after
     * InitSceneView.
     */
    public float xOffset;
    private KMGE_Scene mMainScene;
    public MotionEvent mMotionEvent;
    public int mEventAction;
    public float mEventX,mEventY;
    /**
     * Set true in onCreate and not changed anywhere else in this file. While it is true, the sun
     * and moon actors take their angles from the current clock rather than from the scene's
     * time-of-day index.
     */
    private boolean mPrefAutoTime;
    /**
     * IDs returned by addSceneCamera. mMainCameraID is current during onCreate, and
     * onGlSurfaceCreated replaces it with the portrait or landscape camera.
     */
    private int mMainCameraID,mMainPortraitCameraID,mMainLandscapeCameraID;
    private boolean mTestParam;


    /**
     * Written only by onVisibilityChanged. The animation thread's loop reads it, and
     * UpdateAnimation reads it again at the top, so animation stops advancing while the face is
     * hidden.
     */
    private boolean mVisible;


    /**
     * Registered with the scene as its TimeOfDayChangedListener in onCreate, so the scene can call
     * onTimeOfDayChangedListenerEvent with a time-of-day index.
     */
    private class Engine extends Gles2WatchFaceService.Engine implements KMGE_Scene.TimeOfDayChangedListener{
        private final int mNumCameraAngles = 300;
        private static final long CYCLE_PERIOD_SECONDS = 5;

        private Calendar mCalendar = Calendar.getInstance();
        /**
         * Guards registerReceiver and unregisterReceiver so each one acts only when the
         * registration state actually changes.
         */
        private boolean mRegisteredTimeZoneReceiver;

        /**
         * Background loop that advances animations separately from frame rendering. Each pass
         * sleeps 1100 ms in ambient mode and 20 ms when interactive, so there are at most about 50
         * updates per second. It sleeps 1000 ms while the face is hidden or no GL surface is
         * ready. An interrupt (onDestroy) ends the thread at its next sleep.
         */
        private Thread mUpdateAnimationThread = new Thread(){
            // Checks the two gating flags on every pass. Once both are true, each pass sleeps
            // first and then advances the scene, so the first update arrives one sleep after the
            // face becomes visible with a ready surface.
            public void run(){

                while(true){

                if(mVisible&&mSurfaceCreated) {

                    // Reads ambient state from the scene, which onAmbientModeChanged keeps current
                    // by forwarding the flag. UpdateAnimation itself checks the engine's
                    // isInAmbientMode instead.
                    if ((mMainScene != null) && (mMainScene.isAmbientMode())) {
try {Thread.sleep(1100);}
catch (InterruptedException e) {return;}
                    } else {

try{Thread.sleep(20);}
catch (InterruptedException e) {return;}
                }
                    // Can run after mVisible has turned false during the sleep, which is why
                    // UpdateAnimation checks that flag again.
                    UpdateAnimation();

                }else{
try{Thread.sleep(1000);}
catch (InterruptedException e) {return;}
                }

                }

            }
        };
        /**
         * Advances every scene animation by one pass and asks for a redraw only in ambient mode.
         * In interactive mode onDraw already invalidates after each frame, so frames come from
         * there instead.
         */
        protected void UpdateAnimation() {

            if (!mVisible) return;

            if (mMainScene != null) {
                mMainScene.UpdateAnimation();
                // In ambient mode onDraw does not schedule itself. Without this invalidate, about
                // once per 1100 ms sleep, ambient frames would come only from onTimeTick and mode
                // changes.
                if (isInAmbientMode()) {
                    invalidate();
                    KMErrors.LogInfo("UpdateAnimation:invalidate()");
                }
            }
        }




        /**
         * Builds the whole scene before any GL surface exists. Textures and shaders are registered
         * here, and LoadTextures, setTextures and setShaders in onGlSurfaceCreated put them into
         * GL. The steps must stay in order: objects use the layer, texture and shader IDs created
         * above them, actors are bound to the handles that addSceneObject returns, and the
         * animation thread starts only once everything is in place.
         */
        @Override
        public void onCreate(SurfaceHolder holder) {

            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }

            super.onCreate(holder);

            // Asks for short card peeks, a background only behind interruptive cards, status icons
            // at the top right and the hotword indicator at the top left. It also turns off the
            // system time because the scene draws its own hands.
            setWatchFaceStyle(new WatchFaceStyle.Builder(KMBeachWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setStatusBarGravity(Gravity.RIGHT | Gravity.TOP)
                    .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP)
                    .setShowSystemUiTime(false)
                    .build());

            // This is the only assignment in this file, so the sun and moon always take the
            // clock-based branch of their angle callbacks.
            mPrefAutoTime = true;

            // The scene is built from the application context and stored in the shared outer field
            // that the thread, the callbacks and the listener all read.
            mMainScene = new KMGE_Scene(getApplicationContext());
            // Wired before UpdateTime is first called at the end of this method, so the listener
            // is already in place for any time-of-day report that call makes.
            mMainScene.setOnTimeOfDayChangedListener(this);
            /**
             * Добавление камер в сцену
             */
            mMainCameraID = mMainScene.addSceneCamera("main_camera_0", new KMGE_Coordinate(0.0f, 0, 6.0f));
            // All three cameras start at (0, 0, 6). main_camera_0 stays current until
            // onGlSurfaceCreated switches to the portrait or landscape camera.
            mMainPortraitCameraID = mMainScene.addSceneCamera("main_camera", new KMGE_Coordinate(0.0f, 0, 6.0f));
            mMainLandscapeCameraID = mMainScene.addSceneCamera("main_landscape_camera", new KMGE_Coordinate(0.0f, 0, 6.0f));
            mMainScene.setCurrentCameraID(mMainCameraID);
            /**
             * Добавление света в сцену
             */
            mMainScene.addSceneLight("main_light");

            /**
             * Добавление слоев в сцену
             */
            // в порядке их прорисовки

            int skyLayer = mMainScene.addSceneLayer("sky");
            // Each layer call returns an int handle, kept in a local for addSceneObject further
            // down. Several objects can share one layer, as the three stars do with starsLayer and
            // the sun and moon do with sunMoonLayer.
            int starsLayer = mMainScene.addSceneLayer("stars");
            int sunMoonLayer = mMainScene.addSceneLayer("sunmoon");
            int cloud1Layer = mMainScene.addSceneLayer("cloud1");
            int cloud2Layer = mMainScene.addSceneLayer("cloud2");
            int cloud3Layer = mMainScene.addSceneLayer("cloud3");
            int mountainsLayer = mMainScene.addSceneLayer("mountains");
            int waves2Layer = mMainScene.addSceneLayer("waves2");
            int boatLayer = mMainScene.addSceneLayer("boat");
            mMainScene.addSceneLayer("dolphin");
            int sand1Layer = mMainScene.addSceneLayer("send1");
            int sand3Layer = mMainScene.addSceneLayer("send3");
            int waves1Layer = mMainScene.addSceneLayer("waves1");
            int waves2_obj1Layer = mMainScene.addSceneLayer("waves2_obj1");
            int waves2_obj2Layer = mMainScene.addSceneLayer("waves2_obj2");
            int waves2_obj3Layer = mMainScene.addSceneLayer("waves2_obj3");
            int sharkLayer = mMainScene.addSceneLayer("shark");
            int sand2Layer = mMainScene.addSceneLayer("send2");
            int palm_midLayer = mMainScene.addSceneLayer("palm_mid");
            int palm_bigLayer = mMainScene.addSceneLayer("palm_big");
            int palm_smallLayer = mMainScene.addSceneLayer("palm_small");
            int palm_bush1Layer = mMainScene.addSceneLayer("palm_bush");
            int palm_bush2Layer = mMainScene.addSceneLayer("palm_bush2");
            int umbrella1Layer = mMainScene.addSceneLayer("umbrella_1");
            int umbrella1BushLayer = mMainScene.addSceneLayer("umbrella_1bush");
            int umbrella2Layer = mMainScene.addSceneLayer("umbrella_2");
            int umbrella2BushLayer = mMainScene.addSceneLayer("umbrella_2bush");
            int bird1Layer = mMainScene.addSceneLayer("bird1_layer");
            int crab1Layer = mMainScene.addSceneLayer("crab1_layer");
            int crab1eyesLayer = mMainScene.addSceneLayer("crab1_eye_layer");
            int crab2Layer = mMainScene.addSceneLayer("crab2_layer");
            int crab2eyesLayer = mMainScene.addSceneLayer("crab2_eye_layer");
            int crab3Layer = mMainScene.addSceneLayer("crab3_layer");
            int crab3eyesLayer = mMainScene.addSceneLayer("crab3_eye_layer");
            int turtlePartsLayer = mMainScene.addSceneLayer("turtleParts_layer");
            int turtleEyesLayer = mMainScene.addSceneLayer("turtleEyes_layer");
            // Created last of all the layers and given all three clock hands, so in the drawing
            // order the hands cover every other object.
            int topLayer = mMainScene.addSceneLayer("top");

            /**
             * Подготовка текстур новых объектов
             */
            mSkyTexturesIDs = new Bundle();

            // Each addSceneTexture call pairs a .pkm file name with a drawable resource and
            // returns an ID. The ID is stored under the key that objects built with this Bundle
            // give as "defaultTexture". The sky starts as sky_3, and the time-of-day listener
            // later reloads this same ID with another sky image.
            mSkyTexturesIDs.putInt("sky", mMainScene.addSceneTexture("sky_3.pkm", R.drawable.sky_3, null));
            mSkyTexturesIDs.putInt("sand_1", mMainScene.addSceneTexture("sand_1.pkm", R.drawable.sand_1, null));
            mSkyTexturesIDs.putInt("sand_2", mMainScene.addSceneTexture("sand_2.pkm", R.drawable.sand_2, null));
            mSkyTexturesIDs.putInt("sand_3", mMainScene.addSceneTexture("sand_3.pkm", R.drawable.sand_3, null));
            mSkyTexturesIDs.putInt("mountains", mMainScene.addSceneTexture("mountains.pkm", R.drawable.mountains, null));

            Bundle waterTexturesIDs = new Bundle();
            waterTexturesIDs.putInt("nezakonnoe", mMainScene.addSceneTexture("", R.drawable.nezekonnoe, null));
            waterTexturesIDs.putInt("whitedot", mMainScene.addSceneTexture("whitedot.pkm", R.drawable.whitedot, null));

            Bundle palmTexturesIDs = new Bundle();
            // Both palm bush objects name "palm_bush", so they share this one bush_2 texture.
            palmTexturesIDs.putInt("palm_big", mMainScene.addSceneTexture("palm_big.pkm", R.drawable.palm_big, null));
            palmTexturesIDs.putInt("palm_mid", mMainScene.addSceneTexture("palm_mid.pkm", R.drawable.palm_mid, null));
            palmTexturesIDs.putInt("palm_small", mMainScene.addSceneTexture("palm_small.pkm", R.drawable.palm_small, null));
            palmTexturesIDs.putInt("palm_bush", mMainScene.addSceneTexture("bush_2.pkm", R.drawable.bush_2, null));

            Bundle umbrellaTexturesIDs = new Bundle();
            // Each umbrella texture is shared by two objects. Umbrella1 and Umbrella2 both use
            // "umbrella", with Umbrella2 smaller and mirrored, and both umbrella bushes use
            // "umbrella_bush".
            umbrellaTexturesIDs.putInt("umbrella", mMainScene.addSceneTexture("umbr.pkm", R.drawable.umbr, null));
            umbrellaTexturesIDs.putInt("umbrella_bush", mMainScene.addSceneTexture("bush_1.pkm", R.drawable.bush_1, null));

            Bundle skyLayerTextures = new Bundle();
            // The sun, moon, clouds and stars all draw from this Bundle, so their "defaultTexture"
            // names must be keys here.
            skyLayerTextures.putInt("solar", mMainScene.addSceneTexture("solar.pkm",R.drawable.solar, null));
            skyLayerTextures.putInt("cloud_1", mMainScene.addSceneTexture("cloud_1.pkm",R.drawable.cloud_1, null));
            skyLayerTextures.putInt("cloud_2", mMainScene.addSceneTexture("cloud_2.pkm",R.drawable.cloud_2, null));
            skyLayerTextures.putInt("cloud_3", mMainScene.addSceneTexture("cloud_3.pkm",R.drawable.cloud_3, null));
            skyLayerTextures.putInt("moon", mMainScene.addSceneTexture("moon.pkm",R.drawable.moon, null));
            skyLayerTextures.putInt("star_1", mMainScene.addSceneTexture("star_1.pkm",R.drawable.star_1, null));
            skyLayerTextures.putInt("star_2", mMainScene.addSceneTexture("star_2.pkm",R.drawable.star_2, null));
            skyLayerTextures.putInt("star_3", mMainScene.addSceneTexture("star_3.pkm",R.drawable.star_3, null));

            Bundle seaTextures = new Bundle();
            // Both duplicated wave objects use "seawaves1", and the three single wave strips use
            // "seawaves2". The boat and shark also take their textures from here.
            seaTextures.putInt("seawaves1", mMainScene.addSceneTexture("seawaves.pkm",R.drawable.seawaves, null));
            seaTextures.putInt("seawaves2", mMainScene.addSceneTexture("seawaves2.pkm",R.drawable.seawaves2, null));
            seaTextures.putInt("boat", mMainScene.addSceneTexture("boat.pkm",R.drawable.boat, null));
            seaTextures.putInt("shark", mMainScene.addSceneTexture("shark.pkm",R.drawable.shark, null));

            Bundle gullTextures = new Bundle();
            // gull_1 and gull_2 are the frames the bird actor cycles through. The bird's step
            // listener sets gull_0 when the step type is 4, and the object starts on gull_2.
            gullTextures.putInt("gull_1", mMainScene.addSceneTexture("gull_1.pkm",R.drawable.gull_1, null));
            gullTextures.putInt("gull_2", mMainScene.addSceneTexture("gull_2.pkm",R.drawable.gull_2, null));
            gullTextures.putInt("gull_0",  mMainScene.addSceneTexture("gull_on_ambrella.pkm",R.drawable.gull_on_ambrella, null));

            Bundle crabTextures = new Bundle();
            // Each crab has two frames under crabN_0 and crabN_1, cycled by its actor's translate
            // trigger. A separate eyes texture belongs to its eyes object.
            crabTextures.putInt("crab1_0", mMainScene.addSceneTexture("crab_1a.pkm",R.drawable.crab_1a, null));
            crabTextures.putInt("crab1_1", mMainScene.addSceneTexture("crab_1b.pkm",R.drawable.crab_1b, null));
            crabTextures.putInt("crab1_eye", mMainScene.addSceneTexture("crab_1_eyes.pkm",R.drawable.crab_1_eyes, null));
            crabTextures.putInt("crab2_0", mMainScene.addSceneTexture("crab_2a.pkm",R.drawable.crab_2a, null));
            crabTextures.putInt("crab2_1", mMainScene.addSceneTexture("crab_2b.pkm",R.drawable.crab_2b, null));
            crabTextures.putInt("crab2_eye", mMainScene.addSceneTexture("crab_2_eyes.pkm",R.drawable.crab_2_eyes, null));
            crabTextures.putInt("crab3_0", mMainScene.addSceneTexture("crab_3a.pkm",R.drawable.crab_3a, null));
            crabTextures.putInt("crab3_1", mMainScene.addSceneTexture("crab_3b.pkm",R.drawable.crab_3b, null));
            crabTextures.putInt("crab3_eye", mMainScene.addSceneTexture("crab_3_eyes.pkm",R.drawable.crab_3_eyes, null));


            Bundle turtleTextures = new Bundle();
            // The turtle actor cycles turtle_1 to turtle_3, and its step listener sets turtle_4
            // when the step type is 4. turtle_eyes belongs to the eyes object.
            turtleTextures.putInt("turtle_1", mMainScene.addSceneTexture("turtle_1.pkm",R.drawable.turtle_1, null));
            turtleTextures.putInt("turtle_2", mMainScene.addSceneTexture("turtle_2.pkm",R.drawable.turtle_2, null));
            turtleTextures.putInt("turtle_3", mMainScene.addSceneTexture("turtle_3.pkm",R.drawable.turtle_3, null));
            turtleTextures.putInt("turtle_4", mMainScene.addSceneTexture("turtle_4.pkm",R.drawable.turtle_4, null));
            turtleTextures.putInt("turtle_eyes", mMainScene.addSceneTexture("turtle_eyes.pkm",R.drawable.turtle_eyes, null));

            Bundle clockHandTextures = new Bundle();

            // The keys repeat the resource names, and each hand object names its key through
            // "defaultTexture".
            clockHandTextures.putInt("clock_analog_sku_00001_4_hour", mMainScene.addSceneTexture("clock_analog_sku_00001_4_hour.pkm",R.drawable.clock_analog_sku_00001_4_hour, null));
            clockHandTextures.putInt("clock_analog_sku_00001_4_min", mMainScene.addSceneTexture("clock_analog_sku_00001_4_min.pkm",R.drawable.clock_analog_sku_00001_4_min, null));
            clockHandTextures.putInt("arrow_sec", mMainScene.addSceneTexture("arrow_sec.pkm",R.drawable.arrow_sec, null));

            // Шейдеры по умолчанию:
            mWETC1 = new Bundle();
            // The *_w_atlas pair goes into mWETC1 and the *_wo_atlas pair into mWoETC1. These two
            // Bundles are the day arguments for the "default" effect.
            mWETC1.putString("vertexShader",defaultVertexShader_w_atlas);
            mWETC1.putString("fragmentShader", defaultFragmentShader_w_atlas);

            mWoETC1 = new Bundle();
            mWoETC1.putString("vertexShader",defaultVertexShader_wo_atlas);
            mWoETC1.putString("fragmentShader", defaultFragmentShader_wo_atlas);

            mWETC1_night = new Bundle();
            mWETC1_night.putString("vertexShader",defaultVertexShader_w_atlas);
            mWETC1_night.putString("fragmentShader", defaultFragmentShaderNight_w_atlas);

            mWoETC1_night = new Bundle();
            mWoETC1_night.putString("vertexShader",defaultVertexShader_wo_atlas);
            mWoETC1_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);


            // цветной шейдер процедурный шейдинг - вода
            mWaterShader = new Bundle();
            mWaterShader.putString("vertexShader",defaultVertexShader_wo_atlas);
            mWaterShader.putString("fragmentShader", waterFragmentShader);
            // для ночи
            mWaterShader_night = new Bundle();
            mWaterShader_night.putString("vertexShader",defaultVertexShader_wo_atlas);
            mWaterShader_night.putString("fragmentShader", waterFragmentNightShader);

            mTOD2 = new Bundle();
            mTOD2.putString("vertexShader", defaultVertexShader_wo_atlas);
            mTOD2.putString("fragmentShader", defaultFragmentShader_wo_atlas);

            mTOD2_night = new Bundle();
            mTOD2_night.putString("vertexShader", defaultVertexShader_wo_atlas);
            mTOD2_night.putString("fragmentShader", defaultFragmentShaderNight_wo_atlas);

            mSceneShadersIDs = new Bundle();
            // addShaderEffect takes two Bundles: the first carries the *_w_atlas sources and the
            // second the *_wo_atlas sources, while "water" and "TOD2" pass one non-atlas Bundle
            // for both. "defShaderETC1", "default" and "moon" get separate IDs from identical
            // Bundles. The night swap changes only "default", "water" and "TOD2", so the moon and
            // stars, which name "moon", keep their day brightness.
            mSceneShadersIDs.putInt("defShaderETC1", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("default", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("moon", mMainScene.addShaderEffect(mWETC1, mWoETC1));
            mSceneShadersIDs.putInt("water", mMainScene.addShaderEffect(mWaterShader, mWaterShader));
            mSceneShadersIDs.putInt("TOD2", mMainScene.addShaderEffect(mTOD2, mTOD2));


            /**
             * Добавление сцены и анимаций
             */
            mMainScene.InitScene();

            // Every object is configured by a fresh Bundle with these keys: name, sizeX and sizeY,
            // initX and initY, and optionally pivotX, pivotY and mirrored. "defaultTexture" names
            // a key in the texture Bundle passed alongside, and the optional "defaultShaderEffect"
            // names a key in mSceneShadersIDs. Using a new Bundle per object keeps keys such as
            // pivotY or mirrored from carrying over to the next object.
            Bundle balansir0 = new Bundle();
            balansir0.putString("name", "Sky");
            balansir0.putFloat("sizeX", 1.2f);
            balansir0.putFloat("sizeY", 0.7f);
            balansir0.putFloat("initY", 1.0f);
            balansir0.putString("defaultTexture", "sky");
            balansir0.putString("defaultShaderEffect", "TOD2");
            // Names the "TOD2" effect, so the time-of-day listener can give the sky its own night
            // shader pair.
            mSkyObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, balansir0);

            // Add sand
            balansir0 = new Bundle();

            balansir0.putString("name", "sand_1");
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.25f);
            balansir0.putFloat("initX", 2.65f);
            balansir0.putFloat("initY", 0.25f);
            balansir0.putString("defaultTexture", "sand_1");
            mSand1Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "sand_2");
            balansir0.putFloat("sizeX", 0.5f);
            balansir0.putFloat("sizeY", 0.25f);
            balansir0.putFloat("initX", -2.85f);
            balansir0.putFloat("initY", -2.00f);
            balansir0.putString("defaultTexture", "sand_2");
            mSand2Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "sand_3");
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.25f);
            balansir0.putFloat("initX", 1.95F);
            balansir0.putFloat("initY", -2.55f);
            balansir0.putString("defaultTexture", "sand_3");
            mSand3Object = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, balansir0);


            // Add mountains
            balansir0 = new Bundle();
            balansir0.putString("name", "Mountains");
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initY", 1.98f);
            balansir0.putString("defaultTexture", "mountains");
            mMountainsObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, balansir0);

            // Add water
            balansir0 = new Bundle();
            balansir0.putString("name", "Water");
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.28f);
            // Uses the "water" effect with the whitedot texture, so its colour is the tint from
            // waterFragmentShader times that texture, at alpha 0.6 times the texel's alpha.
            balansir0.putFloat("initY", -0.16f);
            balansir0.putString("defaultTexture", "whitedot");
            balansir0.putString("defaultShaderEffect", "water");
            mWaterObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, waterTexturesIDs, balansir0);


            // Add sun
            balansir0 = new Bundle();
            balansir0.putString("name", "Sun");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initY", 2.5f);
            // The sun is turned by sunAnim's clock-based angle. Among the size and placement keys,
            // pivotY is the only one that differs from the moon: -1.0 here and -3.0 for the moon.
            balansir0.putFloat("pivotY", -1.0f);
            balansir0.putString("defaultTexture", "solar");
            mSun = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);
            // clockhands
            balansir0 = new Bundle();
            // All three hands share the centre (0, 0) and size 0.5 and differ only by texture.
            // Each one is turned by its own clock-reading actor.
            balansir0.putString("name", "ClockSecHand");
            balansir0.putFloat("sizeX", 0.5f);
            balansir0.putFloat("sizeY", 0.5f);
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", 0.0f);
            balansir0.putString("defaultTexture", "arrow_sec");
            mClockSecHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, clockHandTextures, balansir0);

           // clockhands
            balansir0 = new Bundle();
            balansir0.putString("name", "ClockMinHand");
            balansir0.putFloat("sizeX", 0.5f);
            balansir0.putFloat("sizeY", 0.5f);
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", 0.0f);
            balansir0.putString("defaultTexture", "clock_analog_sku_00001_4_min");
            mClockMinHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, clockHandTextures, balansir0);

                      // clockhands
            balansir0 = new Bundle();
            balansir0.putString("name", "ClockHourHand");
            balansir0.putFloat("sizeX", 0.5f);
            balansir0.putFloat("sizeY", 0.5f);
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", 0.0f);
            balansir0.putString("defaultTexture", "clock_analog_sku_00001_4_hour");
            mClockHourHand = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, clockHandTextures, balansir0);

            // add moon

            balansir0 = new Bundle();
            balansir0.putString("name", "Moon");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initY", 2.5f);
            balansir0.putFloat("pivotY", -3.0f);
            balansir0.putString("defaultTexture", "moon");
            // Names the "moon" effect, which the time-of-day listener never swaps, so the moon is
            // drawn with the day shaders even at night.
            balansir0.putString("defaultShaderEffect", "moon");
            mMoon = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "Star 1");
            balansir0.putFloat("sizeX", 0.031250f);
            balansir0.putFloat("sizeY", 0.031250f);
            balansir0.putFloat("initX", -0.6f);
            balansir0.putFloat("initY", 2.6f);
            balansir0.putString("defaultTexture", "star_1");
            balansir0.putString("defaultShaderEffect","moon");
            // Star 1 is drawn at three offsets: 0, -3.0 and 4.5 on x, with the last one raised by
            // 0.2. Star 2 uses the same offsets, and Star 3 uses the same x values without the
            // raise.
            mStar1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);
            // Each entry needs its own Bundle because the list keeps references. Refilling one
            // Bundle would leave every entry holding the last values written.
            ArrayList<Bundle> array = new ArrayList<>();
            Bundle coord = new Bundle();
            coord.putFloat("x", 0.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -3.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 4.5f);
            coord.putFloat("y", 0.2f);
            array.add(coord);
            mStar1.setDuplicationCoordsList(array);

            // Add star 2
            balansir0 = new Bundle();
            balansir0.putString("name", "Star 2");
            balansir0.putFloat("sizeX", 0.031250f);
            balansir0.putFloat("sizeY", 0.031250f);
            balansir0.putFloat("initX", -1.1f);
            balansir0.putFloat("initY", 1.9f);
            balansir0.putString("defaultTexture", "star_2");
            balansir0.putString("defaultShaderEffect","moon");
            mStar2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);
            array = new ArrayList<>();
            coord = new Bundle();
            coord.putFloat("x", 0.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -3.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 4.5f);
            coord.putFloat("y", 0.2f);
            array.add(coord);
            mStar2.setDuplicationCoordsList(array);

            // Add star 3
            balansir0 = new Bundle();
            balansir0.putString("name", "Star 3");
            balansir0.putFloat("sizeX", 0.031250f);
            balansir0.putFloat("sizeY", 0.031250f);
            balansir0.putFloat("initX", -1.7f);
            balansir0.putFloat("initY", 2.6f);
            balansir0.putString("defaultTexture", "star_3");
            balansir0.putString("defaultShaderEffect","moon");
            mStar3 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);
            array = new ArrayList<>();
            coord = new Bundle();
            coord.putFloat("x", 0.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -3.0f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 4.5f);
            coord.putFloat("y", 0.0f);
            array.add(coord);
            mStar3.setDuplicationCoordsList(array);

            // add clouds

            balansir0 = new Bundle();
            // The clouds differ only in size and starting point. Their motion comes from three
            // actors with identical steps.
            balansir0.putString("name", "Cloud 1");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", 1.5f);
            balansir0.putFloat("initY", 2.5f);
            balansir0.putString("defaultTexture", "cloud_1");
            mCloud1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "Cloud 2");
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", -2.0f);
            balansir0.putFloat("initY", 2.25f);
            balansir0.putString("defaultTexture", "cloud_2");
            mCloud2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "Cloud 3");
            balansir0.putFloat("sizeX", 0.0625f);
            balansir0.putFloat("sizeY", 0.0625f);
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", 2.75f);
            balansir0.putString("defaultTexture", "cloud_3");
            mCloud3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, skyLayerTextures, balansir0);

            // Add boat
            balansir0 = new Bundle();
            balansir0.putString("name", "Water");
            balansir0.putFloat("sizeX", 0.2f);
            balansir0.putFloat("sizeY", 0.1f);
            balansir0.putFloat("initX", 0f);
            balansir0.putFloat("initY", 1.7f);
            balansir0.putString("defaultTexture", "boat");
            mBoat1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);

            // Add shark
            balansir0 = new Bundle();
            balansir0.putString("name", "shark");
            balansir0.putFloat("sizeX", 0.0625f);
            balansir0.putFloat("sizeY", 0.0625f);
            balansir0.putFloat("initX", 0f);
            balansir0.putFloat("initY", -0.25f);
            balansir0.putString("defaultTexture", "shark");
            mShark1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);
            // Registers the shark object with the scene's touch handling. The actor that reacts,
            // sharkAnim, is linked to the shark's handle through addOnTouchSceneObjectLister
            // further down.
            mMainScene.addTouchListener(mShark1);



            // Add palm_big
            balansir0 = new Bundle();
            // The three palms set pivotX and pivotY and are driven by SetStepA rotation actors.
            // The two palm bushes below set no pivot and are driven by x translation.
            balansir0.putString("name", "Palm big");
            balansir0.putFloat("initX", 1.2f);
            balansir0.putFloat("initY", 2.0f);
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.5f);
            balansir0.putFloat("pivotX", 0.125f);
            balansir0.putFloat("pivotY", -0.25f);
            balansir0.putString("defaultTexture", "palm_big");
            mPalmBigObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTexturesIDs, balansir0);

            // Add palm_mid
            balansir0 = new Bundle();
            balansir0.putString("name", "Palm mid");
            balansir0.putFloat("initX", 2.7f);
            balansir0.putFloat("initY", 2.0f);
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.25f);
            balansir0.putFloat("pivotX", -0.0625f);
            balansir0.putFloat("pivotY", -0.2f);
            balansir0.putString("defaultTexture", "palm_mid");
            mPalmMidObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTexturesIDs, balansir0);

            // Add palm_small
            balansir0 = new Bundle();
            balansir0.putString("name", "Palm small");
            balansir0.putFloat("initX", 2.8f);
            balansir0.putFloat("initY", 1.2f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("pivotX", -0.05625f);
            balansir0.putFloat("pivotY", -0.05625f);
            balansir0.putString("defaultTexture", "palm_small");
            mPalmSmallObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTexturesIDs, balansir0);

            // add palm bush
            balansir0 = new Bundle();
            balansir0.putString("name", "Palm bush");
            balansir0.putFloat("initX", 2.1f);
            balansir0.putFloat("initY", 0.63f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "palm_bush");
            mBush1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTexturesIDs, balansir0);

            balansir0 = new Bundle();
            balansir0.putString("name", "Palm bush 2");
            balansir0.putFloat("initX", 2.35f);
            balansir0.putFloat("initY", 0.63f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "palm_bush");
            mBush2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, palmTexturesIDs, balansir0);

            // Add umbrella
            balansir0 = new Bundle();
            balansir0.putString("name", "Umbrella1");
            balansir0.putFloat("initX", -3.2f);
            balansir0.putFloat("initY", -0.18f);
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.25f);
            balansir0.putString("defaultTexture", "umbrella");
            mUmbrella1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTexturesIDs, balansir0);

             // Add umbrella bush
            balansir0 = new Bundle();
            balansir0.putString("name", "Umbrella1Bush");
            balansir0.putFloat("initX", -3.3f);
            balansir0.putFloat("initY", -1.0f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "umbrella_bush");
            mBushUmbrella1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTexturesIDs, balansir0);

            // Add umbrella2
            balansir0 = new Bundle();
            balansir0.putString("name", "Umbrella2");
            balansir0.putFloat("initX", 4.4f);
            balansir0.putFloat("initY", 1.3f);
            balansir0.putFloat("sizeX", 0.09259259f);
            balansir0.putFloat("sizeY", 0.09259259f);
            // A mirrored copy of the umbrella texture at a smaller size; Umbrella1 leaves this key
            // unset.
            balansir0.putBoolean("mirrored", true);
            balansir0.putString("defaultTexture", "umbrella");
            mUmbrella2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, umbrellaTexturesIDs, balansir0);


            // Add bird 1
            balansir0 = new Bundle();
            balansir0.putString("name", "Bird 1");
            balansir0.putFloat("initX", -3.2f);
            balansir0.putFloat("initY", 1.54f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "gull_2");
            mBird1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, gullTextures, balansir0);
            // Touches on the bird are handled by birdAnim, which is linked to bird1Obj further
            // down.
            mMainScene.addTouchListener(mBird1);

            // Add umbrella2 bush
            balansir0 = new Bundle();
            balansir0.putString("name", "Umbrella2Bush");
            balansir0.putFloat("initX", 4.0f);
            balansir0.putFloat("initY", 1.0f);
            balansir0.putFloat("sizeX", 0.055555556f);
            balansir0.putFloat("sizeY", 0.055555556f);
            balansir0.putFloat("pivotX", -0.006875f);
            balansir0.putFloat("pivotY", -0.04675f);
            balansir0.putString("defaultTexture", "umbrella_bush");
            mBushUmbrella2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, umbrellaTexturesIDs, balansir0);

            // Three copies: the first at scale 0.8, the second at 0.7, and the third with no scale
            // keys, so it uses whatever scale the duplicated object applies when scaleX and scaleY
            // are absent.
            array = new ArrayList<>();
            coord = new Bundle();
            coord.putFloat("x", -0.2f);
            coord.putFloat("y", 0f);
            coord.putFloat("scaleX", 0.8f);
            coord.putFloat("scaleY", 0.8f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 0.8f);
            coord.putFloat("y", 0.1f);
            coord.putFloat("scaleX", 0.7f);
            coord.putFloat("scaleY", 0.7f);

            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 0.3f);
            coord.putFloat("y", -0.3f);

            array.add(coord);
            mBushUmbrella2.setDuplicationCoordsList(array);


            balansir0 = new Bundle();
            balansir0.putString("name", "Sea Wave 2");
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", 0.0f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "seawaves1");

            // Four copies, where a copy placed higher never gets a larger scale: 0.9 at y 0, 0.7
            // at y 0.6 and at y 1.1, and 0.6 at y 1.2.
            mSeaWaves2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);
            array = new ArrayList<>();
            coord = new Bundle();
            coord.putFloat("x", -4.5f);
            coord.putFloat("y", 0.0f);
            coord.putFloat("scaleX", 0.9f);
            coord.putFloat("scaleY", 0.9f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -3.8f);
            coord.putFloat("y", 1.1f);
            coord.putFloat("scaleX", 0.7f);
            coord.putFloat("scaleY", 0.7f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -1.0f);
            coord.putFloat("y", 0.6f);
            coord.putFloat("scaleX", 0.7f);
            coord.putFloat("scaleY", 0.7f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 0.5f);
            coord.putFloat("y", 1.2f);
            coord.putFloat("scaleX", 0.6f);
            coord.putFloat("scaleY", 0.6f);
            array.add(coord);
            mSeaWaves2.setDuplicationCoordsList(array);

            // Sea waves 1
            balansir0 = new Bundle();
            balansir0.putString("name", "Sea Wave 1");
            balansir0.putFloat("initX", 0.0f);
            balansir0.putFloat("initY", -0.25f);
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putString("defaultTexture", "seawaves1");

            // Three copies with only x and y, so no copy sets its own scale.
            mSeaWaves1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);
            array = new ArrayList<>();
            coord = new Bundle();
            coord.putFloat("x", 0.3f);
            coord.putFloat("y", -0.1f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", 3.5f);
            coord.putFloat("y", -0.25f);
            array.add(coord);
            coord = new Bundle();
            coord.putFloat("x", -1.8f);
            coord.putFloat("y", -0.2f);
            array.add(coord);
            mSeaWaves1.setDuplicationCoordsList(array);


            //waves 2 obj 1
            balansir0 = new Bundle();
            // The three Sea Wave 2 strips are configured identically. Only the starting translate
            // of the actor each one is bound to sets them apart.
            balansir0.putString("name", "Sea Wave 2_1");
            balansir0.putFloat("initX", 1.6f);
            balansir0.putFloat("initY", -1.1f);
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.0625f);
            balansir0.putString("defaultTexture", "seawaves2");

            mSeaWaves2obj1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);

            //waves 2 obj 2
            balansir0 = new Bundle();
            balansir0.putString("name", "Sea Wave 2_2");
            balansir0.putFloat("initX", 1.6f);
            balansir0.putFloat("initY", -1.1f);
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.0625f);
            balansir0.putString("defaultTexture", "seawaves2");

            mSeaWaves2obj2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);

            //waves 2 obj 3
            balansir0 = new Bundle();
            balansir0.putString("name", "Sea Wave 2_3");
            balansir0.putFloat("initX", 1.6f);
            balansir0.putFloat("initY", -1.1f);
            balansir0.putFloat("sizeX", 1.0f);
            balansir0.putFloat("sizeY", 0.0625f);
            balansir0.putString("defaultTexture", "seawaves2");

            mSeaWaves2obj3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, seaTextures, balansir0);
            // Crab 1
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 1");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", 0f);
            balansir0.putFloat("initY", -2.0f);
            balansir0.putString("defaultTexture", "crab1_0");
            mCrab1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            // Each crab's touches go to its own actor, linked through addOnTouchSceneObjectLister
            // with that crab's handle.
            mMainScene.addTouchListener(mCrab1);
            // crab 2
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 2");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", 3.0f);
            balansir0.putFloat("initY", -2.0f);
            balansir0.putString("defaultTexture", "crab2_0");
            mCrab2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            mMainScene.addTouchListener(mCrab2);
            // crab 3
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 3");
            balansir0.putFloat("sizeX", 0.125f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", -3f);
            balansir0.putFloat("initY", -2.3f);
            balansir0.putString("defaultTexture", "crab3_0");
            mCrab3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            mMainScene.addTouchListener(mCrab3);

            // crab1 eyes
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 1 eye");
            balansir0.putFloat("sizeX", 0.0625f);
            balansir0.putFloat("sizeY", 0.015625f);
            balansir0.putFloat("initX", 0f);
            balansir0.putFloat("initY", -1.8f);
            balansir0.putString("defaultTexture", "crab1_eye");
            mCrab1eyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            // Registered here but run by crabAnim1's time trigger, because that actor is given
            // this eyes object as its time-trigger listener. The actor argument is therefore the
            // crab actor.
            mCrab1eyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener() {
                @Override
                public void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject object, KMGE_Scene currentScene) {
                    // Nothing changes here at time of day 0; the time-of-day handler has already
                    // hidden the eyes by then.
                    if (currentScene.getCurrentTimeOfDay()!=0) {
                        if (!object.isVisible()) {
                            // Sets 200 when the eyes are currently hidden and 2000 when they are
                            // shown, and then flips them. The two states therefore alternate on a
                            // 200 and 2000 cycle.
                            actor.SetTimeTrigger(200);
                        } else {
                            actor.SetTimeTrigger(2000);
                        }
                        object.setVisible(!object.isVisible());
                    }
                }
               });
            // crab2 eyes
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 2 eye");
            balansir0.putFloat("sizeX", 0.0625f);
            balansir0.putFloat("sizeY", 0.015625f);
            balansir0.putFloat("initX", 3f);
            balansir0.putFloat("initY", -1.8f);
            balansir0.putString("defaultTexture", "crab2_eye");
            mCrab2eyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            // Same blink rule as crab 1's eyes, run by crabAnim2's time trigger.
            mCrab2eyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener() {
                @Override
                public void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject object, KMGE_Scene currentScene) {
                    if (currentScene.getCurrentTimeOfDay()!=0) {
                        if (!object.isVisible()) {
                            actor.SetTimeTrigger(200);
                        } else {
                            actor.SetTimeTrigger(2000);
                        }
                        object.setVisible(!object.isVisible());
                    }
                }
               });
            // crab3 eyes
            balansir0 = new Bundle();
            balansir0.putString("name", "Crab 3 eye");
            balansir0.putFloat("sizeX", 0.0625f);
            balansir0.putFloat("sizeY", 0.015625f);
            balansir0.putFloat("initX", -3f);
            balansir0.putFloat("initY", -2.1f);
            balansir0.putString("defaultTexture", "crab3_eye");
            mCrab3eyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, crabTextures, balansir0);
            // Same blink rule again, run by crabAnim3's time trigger.
            mCrab3eyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener() {
                @Override
                public void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject object, KMGE_Scene currentScene) {
                    if (currentScene.getCurrentTimeOfDay()!=0) {
                        if (!object.isVisible()) {
                            actor.SetTimeTrigger(200);

                        } else {
                            actor.SetTimeTrigger(2000);
                        }
                        object.setVisible(!object.isVisible());
                    }
                }
            });
            //turtle
            balansir0 = new Bundle();
            balansir0.putString("name", "Turtle");
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", 1.0f);
            balansir0.putFloat("initY", -2.3f);
            balansir0.putString("defaultTexture", "turtle_1");

            mTurtleParts = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, turtleTextures, balansir0);
            mMainScene.addTouchListener(mTurtleParts);
            //turtle eyes
            balansir0 = new Bundle();
            balansir0.putString("name", "Turtle eyes");
            balansir0.putFloat("sizeX", 0.25f);
            balansir0.putFloat("sizeY", 0.125f);
            balansir0.putFloat("initX", 1.0f);
            balansir0.putFloat("initY", -2.3f);
            balansir0.putString("defaultTexture", "turtle_eyes");
            mTurtleEyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, turtleTextures, balansir0);
            // Run by turtlePartsAnim1's wait-time trigger. It sets SetWaitTimeTrigger to 200 when
            // the eyes are hidden and 1000 when they are shown. It toggles the eyes only while the
            // actor's step type is 4 and forces them hidden otherwise.
            mTurtleEyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener() {
                @Override
                public void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject object, KMGE_Scene currentScene) {
                    // Like the crab eyes, this listener changes nothing at time of day 0.
                    if (currentScene.getCurrentTimeOfDay()!=0) {
                        if (!object.isVisible()) {
                            actor.SetWaitTimeTrigger(200);
                        } else {
                            actor.SetWaitTimeTrigger(1000);
                        }
                        if (actor.getCurrentStepType()!=4)
                            object.setVisible(false);
                        else
                            object.setVisible(!object.isVisible());
                    }
                }
             });
            // Starts hidden so the eyes appear only through the listener above.
            mTurtleEyes.setVisible(false);
            // addSceneObject returns the handle used by addObjectToAnimation,
            // addOnTouchSceneObjectLister and getSceneObject. The sky, mountains, water, stars,
            // sand and umbrellas are added without keeping it, because nothing below refers to
            // them by handle.
            mMainScene.addSceneObject(mSkyObject,skyLayer);

            mMainScene.addSceneObject(mMountainsObject,mountainsLayer);
            mMainScene.addSceneObject(mWaterObject,sunMoonLayer);
            int sunObj =  mMainScene.addSceneObject(mSun,sunMoonLayer);
            int moonObj =  mMainScene.addSceneObject(mMoon,sunMoonLayer);
            mMainScene.addSceneObject(mStar1,starsLayer);
            mMainScene.addSceneObject(mStar2,starsLayer);
            mMainScene.addSceneObject(mStar3,starsLayer);
            int cloud1Obj =  mMainScene.addSceneObject(mCloud1,cloud1Layer);
            int cloud2Obj =  mMainScene.addSceneObject(mCloud2,cloud2Layer);
            int cloud3Obj =  mMainScene.addSceneObject(mCloud3,cloud3Layer);
            int boatObj =  mMainScene.addSceneObject(mBoat1,boatLayer);
            int sharkObj =  mMainScene.addSceneObject(mShark1,sharkLayer);
            mMainScene.addSceneObject(mSand1Object,sand1Layer);
            mMainScene.addSceneObject(mSand3Object,sand3Layer);
            mMainScene.addSceneObject(mSand2Object,sand2Layer);
            int palmMidObj =  mMainScene.addSceneObject(mPalmMidObject,palm_midLayer);
            int   palmBigObj =  mMainScene.addSceneObject(mPalmBigObject,palm_bigLayer);
            int  palmSmallObj =  mMainScene.addSceneObject(mPalmSmallObject,palm_smallLayer);
            int  palmBush1Obj =  mMainScene.addSceneObject(mBush1,palm_bush1Layer);
            int  palmBush2Obj =  mMainScene.addSceneObject(mBush2,palm_bush2Layer);
            mMainScene.addSceneObject(mUmbrella1,umbrella1Layer);
            int umbrellaBush1Obj =  mMainScene.addSceneObject(mBushUmbrella1,umbrella1BushLayer);
            mMainScene.addSceneObject(mUmbrella2,umbrella2Layer);
            int umbrellaBush2Obj =  mMainScene.addSceneObject(mBushUmbrella2,umbrella2BushLayer);
            int    bird1Obj =  mMainScene.addSceneObject(mBird1,bird1Layer);
            int    seaWaves2obj1Obj =  mMainScene.addSceneObject(mSeaWaves2obj1,waves2_obj1Layer);
            int    seaWaves2obj2Obj =  mMainScene.addSceneObject(mSeaWaves2obj2,waves2_obj2Layer);
            int    seaWaves2obj3Obj =  mMainScene.addSceneObject(mSeaWaves2obj3,waves2_obj3Layer);
            int    seaWaves1Obj =  mMainScene.addSceneObject(mSeaWaves1,waves1Layer);
            int    seaWaves2Obj =  mMainScene.addSceneObject(mSeaWaves2,waves2Layer);
            int    crab1Obj =  mMainScene.addSceneObject(mCrab1,crab1Layer);
            int    crab2Obj =  mMainScene.addSceneObject(mCrab2,crab2Layer);
            int    crab3Obj =  mMainScene.addSceneObject(mCrab3,crab3Layer);
            int    crab1eyesObj =  mMainScene.addSceneObject(mCrab1eyes,crab1eyesLayer);
            int    crab2eyesObj =  mMainScene.addSceneObject(mCrab2eyes,crab2eyesLayer);
            int    crab3eyesObj =  mMainScene.addSceneObject(mCrab3eyes,crab3eyesLayer);
            int turtlePartsObj =  mMainScene.addSceneObject(mTurtleParts, turtlePartsLayer);
            int turtleEyesObj =  mMainScene.addSceneObject(mTurtleEyes, turtleEyesLayer);

            int clockSecObj =  mMainScene.addSceneObject(mClockSecHand, topLayer);
            int clockMinObj =  mMainScene.addSceneObject(mClockMinHand, topLayer);
            int clockHourObj =  mMainScene.addSceneObject(mClockHourHand, topLayer);



            // The three wave-strip actors share one step, from (0, 0) to (0.36, -0.36) with 500 as
            // the last argument, and they repeat. waveActor1 and waveActor2 start translated by
            // 0.12 and 0.24 along that same diagonal.
            KMAE_Actor waveActor = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            waveActor.SetSpeedXYZ(300, 300, 0);
            waveActor.SetStepXYZ(0f,0f,0f, 0.36f, -0.36f, 0f, 500);
            waveActor.SetStepRepeat(true);
            int waveActorAnim = mMainScene.addSceneAnimation(waveActor, "Beach waves animation 1", false);

           KMAE_Actor waveActor1 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            // 0.12 is a third of 0.36, so with offsets of 0, 0.12 and 0.24 the three strips stay
            // evenly spaced along the path.
            waveActor1.SetXTranslate(0.12f);
            waveActor1.SetYTranslate(-0.12f);
            waveActor1.SetSpeedXYZ(300, 300, 0);
            waveActor1.SetStepXYZ(0f,0f,0f, 0.36f, -0.36f, 0f, 500);
            waveActor1.SetStepRepeat(true);
            int waveActorAnim1 = mMainScene.addSceneAnimation(waveActor1, "Beach waves animation 2", false);

            KMAE_Actor waveActor2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            waveActor2.SetXTranslate(0.240f);
            waveActor2.SetYTranslate(-0.24f);
            waveActor2.SetSpeedXYZ(300, 300, 0);
            waveActor2.SetStepXYZ(0f,0f,0f, 0.36f, -0.36f, 0f, 500);
            waveActor2.SetStepRepeat(true);
            int waveActorAnim2 = mMainScene.addSceneAnimation(waveActor2, "Beach waves animation 3", false);

            // Palm big anim

            KMAE_Actor palmAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            // Sways from 0 to 5, from 5 to -5 and from -5 back to 0, then repeats, with 400 as the
            // last argument of each step. The mid palm uses ±3 with 350 and the small palm ±2 with
            // 500, so the three palms do not swing in step.
            palmAnim.SetSpeedAround(0.1f, 300);
            palmAnim.SetStepA(0,5,400);
            palmAnim.SetStepA(5,-5,400);
            palmAnim.SetStepA(-5,0,400);
            palmAnim.SetStepRepeat(true);
            int palmBigAnim = mMainScene.addSceneAnimation(palmAnim, "Palm big animation", false);

            KMAE_Actor palmAnim1 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            palmAnim1.SetSpeedAround(0.1f, 300);
            palmAnim1.SetStepA(0,3,350);
            palmAnim1.SetStepA(3,-3,350);
            palmAnim1.SetStepA(-3,0,350);
            palmAnim1.SetStepRepeat(true);
            int palmMidAnim = mMainScene.addSceneAnimation(palmAnim1, "Palm mid animation", false);

            KMAE_Actor palmAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            palmAnim2.SetSpeedAround(0.1f, 300);
            palmAnim2.SetStepA(0,2,500);
            palmAnim2.SetStepA(2,-2,500);
            palmAnim2.SetStepA(-2,0,500);
            palmAnim2.SetStepRepeat(true);
            int palmSmallAnim = mMainScene.addSceneAnimation(palmAnim2, "Palm small animation", false);

            // Moves x from 0 to 0.005, then to -0.005, then back to 0, with 20 as the last
            // argument of each step. bushAnim2 follows the same path with the signs flipped.
            KMAE_Actor bushAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            bushAnim.SetSpeedXYZ(300, 0, 0);
            bushAnim.SetStepXYZ(0f,0f,0f, 0.005f, 0f, 0f, 20);
            bushAnim.SetStepXYZ(0.005f,0f,0f, -0.005f, 0f, 0f, 20);
            bushAnim.SetStepXYZ(-0.005f,0f,0f, 0f, 0f, 0f, 20);
            bushAnim.SetStepRepeat(true);
            int bushActorAnim = mMainScene.addSceneAnimation(bushAnim, "Palm small animation", false);

            // Bound to palmBush2 and umbrellaBush1, while bushAnim drives palmBush1 and
            // umbrellaBush2, so within each pair of bushes the two sway in opposite directions.
            KMAE_Actor bushAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            bushAnim2.SetSpeedXYZ(300, 0, 0);
            bushAnim2.SetStepXYZ(0f,0f,0f, -0.005f, 0f, 0f, 20);
            bushAnim2.SetStepXYZ(-0.005f,0f,0f, 0.005f, 0f, 0f, 20);
            bushAnim2.SetStepXYZ(0.005f,0f,0f, 0f, 0f, 0f, 20);
            bushAnim2.SetStepRepeat(true);
            int bushActorAnim2 = mMainScene.addSceneAnimation(bushAnim2, "Palm small animation", false);

            // A shared base for step counts, divided with integer division: iter/15 is 1000 for
            // each shark leg, iter/150 is 100 for each sea wave 1 leg, and iter/1000 is 15 for the
            // dolphin rise steps.
            final int iter = 15000;
            // Moves from 0 to 8, from 8 to -8 and from -8 to 0 on x, with 1500 per leg. The middle
            // leg covers 16 units in the same count that the other legs spend on 8.
            KMAE_Actor boatAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            boatAnim.SetSpeedXYZ(300, 0, 0);
            boatAnim.SetStepXYZ(0f,0f,0f,  8.0f, 0f, 0f, 1500);
            boatAnim.SetStepXYZ(8.0f,0f,0f, -8.0f, 0f, 0f, 1500);
            boatAnim.SetStepXYZ(-8.0f,0f,0f, 0f, 0f, 0f, 1500);
            boatAnim.SetStepRepeat(true);
            // Resets all speed multipliers on every step change, so the boost from a touch lasts
            // only until the current leg ends.
            boatAnim.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });

            // Links touches on boatObj to boatAnim; the touched listener below decides what a
            // touch does.
            mMainScene.addOnTouchSceneObjectLister(boatObj,boatAnim);
            // On a touch, GoToNextStep is called with the current step index if the step type is
            // 4. The speed multipliers then become 10 on x and y and 1 on z until the next step
            // change resets them.
            boatAnim.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(10.0f, 10.0f, 1.0f);
                }
            });

            int boatActorAnim = mMainScene.addSceneAnimation(boatAnim, "Boat animation", true);

            // Bobs the boat by alternating tilt and lift in one loop: tilt 0 to 1 with 20, lift y
            // 0 to 0.02 with 12, tilt 1 to -1 with 40, drop back with 12, then tilt -1 to 0 with
            // 20. It is bound to boatObj along with boatAnim, so both actors act on the boat.
            KMAE_Actor boatAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            boatAnim2.SetSpeedXYZ(0, 300, 0);
            boatAnim2.SetSpeedAround(0.1f,300);
            boatAnim2.SetStepA(0,1,20);
            boatAnim2.SetStepXYZ(0f,0f,0f, 0f, 0.02f, 0f, 12);
            boatAnim2.SetStepA(1,-1,40);
            boatAnim2.SetStepXYZ(0f,0.02f,0f, 0f, 0f, 0f, 12);
            boatAnim2.SetStepA(-1,0,20);
            boatAnim2.SetStepRepeat(true);
            int boatActorAnim2 = mMainScene.addSceneAnimation(boatAnim2, "Boat Y animation", false);

            // Follows the boat's touch-and-reset pattern over ±4 on x, with iter/15 = 1000 per
            // leg.
            KMAE_Actor sharkAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            sharkAnim.SetSpeedXYZ(300, 0, 0);
            sharkAnim.SetStepXYZ(0f,0f,0f, 4f, 0f, 0f, iter/15);
            sharkAnim.SetStepXYZ(4f,0f,0f, -4f, 0f, 0f, iter/15);
            sharkAnim.SetStepXYZ(-4f,0f,0f, 0f, 0f, 0f, iter/15);
            sharkAnim.SetStepRepeat(true);
            sharkAnim.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });

            mMainScene.addOnTouchSceneObjectLister(sharkObj,sharkAnim);
            sharkAnim.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(10.0f, 10.0f, 1.0f);
                }
            });

            int sharkActorAnim = mMainScene.addSceneAnimation(sharkAnim, "Shark animation", true);

            // Both sea wave actors move x by ±0.04, sea1Anim with 100 per leg and sea2Anim with
            // 60, so the two wave groups sway at different rates.
            KMAE_Actor sea1Anim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            sea1Anim.SetSpeedXYZ(300, 0, 0);
            sea1Anim.SetStepXYZ(0f,0f,0f, 0.04f, 0f, 0f, iter/150);
            sea1Anim.SetStepXYZ(0.04f,0f,0f, -0.04f, 0f, 0f, iter/150);
            sea1Anim.SetStepXYZ(-0.04f,0f,0f, 0f, 0f, 0f, iter/150);
            sea1Anim.SetStepRepeat(true);
            int sea1ActorAnim = mMainScene.addSceneAnimation(sea1Anim, "Sea waves animation", false);

            KMAE_Actor sea2Anim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            sea2Anim.SetSpeedXYZ(300, 0, 0);
            sea2Anim.SetStepXYZ(0f,0f,0f, 0.04f, 0f, 0f, 60);
            sea2Anim.SetStepXYZ(0.04f,0f,0f, -0.04f, 0f, 0f, 60);
            sea2Anim.SetStepXYZ(-0.04f,0f,0f, 0f, 0f, 0f, 60);
            sea2Anim.SetStepRepeat(true);
            int sea2ActorAnim = mMainScene.addSceneAnimation(sea2Anim, "Sea waves 2 animation", false);

            KMAE_Actor dolphinAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            dolphinAnim.SetSpeedXYZ(300, 0, 0);
            dolphinAnim.SetStepXYZ(0f,0f,0f,  8.0f, 0f, 0f, 1300);
            dolphinAnim.SetStepXYZ(8.0f,0f,0f, -8.0f, 0f, 0f, 1300);
            dolphinAnim.SetStepXYZ(-8.0f,0f,0f, 0f, 0f, 0f, 1300);
            dolphinAnim.SetStepRepeat(true);
            mMainScene.addSceneAnimation(dolphinAnim, "Dolphin animation", true);

            KMAE_Actor dolphinAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            dolphinAnim2.SetSpeedXYZ(0, 300, 0);
            dolphinAnim2.SetSpeedAround(0.1f,600);

            dolphinAnim2.SetStepXYZ(0f,0f,0f,  0.0f, 0.25f, 0f, iter/1000);
            dolphinAnim2.SetStepA(0,-360,50);
            dolphinAnim2.SetStepXYZ(0f,0.25f,0f,  0.0f, 0.1f, 0f, iter/1000);

            dolphinAnim2.SetStepXYZ(0f,0.1f,0f,  0.0f, -0.1f, 0f, 250);

            dolphinAnim2.SetStepXYZ(0f,-0.1f,0f,  0.0f, 0.0f, 0f, 250);

            dolphinAnim2.SetStepRepeat(true);
            mMainScene.addSceneAnimation(dolphinAnim2, "Dolphin Y animation", false);

            // Base for the cloud, bird and crab step counts. iterClouds/10 is 10000 for each
            // 8-unit cloud leg and iterClouds/5 is 20000 for the 16-unit middle leg, so a cloud
            // covers 8 units per 10000 on every leg.
            final int iterClouds = 100000;
            KMAE_Actor cloudAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            cloudAnim.SetSpeedXYZ(300, 0, 0);
            cloudAnim.SetStepXYZ(0f,0f,0f,  8.0f, 0f, 0f, iterClouds/10);
            cloudAnim.SetStepXYZ(8.0f,0f,0f, -8.0f, 0f, 0f, iterClouds/5);
            cloudAnim.SetStepXYZ(-8.0f,0f,0f, 0f, 0f, 0f, iterClouds/10);
            cloudAnim.SetStepRepeat(true);
            // The same reset as for the boat and shark, ending a touch boost at the next leg.
            cloudAnim.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });

            mMainScene.addOnTouchSceneObjectLister(cloud1Obj ,cloudAnim);
            cloudAnim.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    // Clouds get a larger boost than the boat and shark: 35 on x and 15 on y.
                    actor.setSpeedKoefs(35.0f, 15.0f, 1.0f);
                }
            });

            int cloud1Anim = mMainScene.addSceneAnimation(cloudAnim, "Cloud 1", true, true);

            KMAE_Actor cloudAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            cloudAnim2.SetSpeedXYZ(300, 0, 0);
            cloudAnim2.SetStepXYZ(0f,0f,0f,  8.0f, 0f, 0f, iterClouds/10);
            cloudAnim2.SetStepXYZ(8.0f,0f,0f, -8.0f, 0f, 0f, iterClouds/5);
            cloudAnim2.SetStepXYZ(-8.0f,0f,0f, 0f, 0f, 0f, iterClouds/10);
            cloudAnim2.SetStepRepeat(true);
            cloudAnim2.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });

            cloudAnim2.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(35.0f, 15.0f, 1.0f);
                }
            });
            int cloud2Anim = mMainScene.addSceneAnimation(cloudAnim2, "Cloud 2", true, true);

            KMAE_Actor cloudAnim3 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            cloudAnim3.SetSpeedXYZ(300, 0, 0);
            cloudAnim3.SetStepXYZ(0f,0f,0f,  8.0f, 0f, 0f, iterClouds/10);
            cloudAnim3.SetStepXYZ(8.0f,0f,0f, -8.0f, 0f, 0f, iterClouds/5);
            cloudAnim3.SetStepXYZ(-8.0f,0f,0f, 0f, 0f, 0f, iterClouds/10);
            cloudAnim3.SetStepRepeat(true);
            cloudAnim3.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });

            cloudAnim3.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(35.0f, 15.0f, 1.0f);
                }
            });
            int cloud3Anim = mMainScene.addSceneAnimation(cloudAnim3, "Cloud 3", true, true);


            final int sunDegreesPer12Hours = 82;
            // Its angle comes from the callback below, which reads the current time when it is
            // called. The result therefore depends on the clock at that moment, not on how long
            // the animation has been running.
            KMAE_Actor sunAnim = new KMAE_Actor(0.0f,0.0f,0.0f,40.0f);
            sunAnim.SetSpeedAround(0.1f, 600);
            sunAnim.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    float time;
                    // time is the number of seconds since 09:00, negated, so it is positive before
                    // 09:00. For example, 06:00 gives 10800 and a result of 20.5, and 21:00 gives
                    // -43200 and a result of -82, a full 12-hour sweep.
                    if (mPrefAutoTime)
                        time=(float) -(KMAE_Time.GetCurrentHour()*3600.0+KMAE_Time.getCurrentMins()*60.0f+KMAE_Time.getCurrentSeconds()-9*3600.0);
                    else {
                        time = 0;
                        // With automatic time off, each time-of-day index maps to a fixed time.
                        // Index 3 gives -18000, which the return line turns into about -34.2, and
                        // index 0 gives 86400, or 164. Any index outside 0 to 5 leaves time at 0.
                        switch (mMainScene.getCurrentTimeOfDay()) {
                            case 0: time = (24*3600); break;
                            case 1: time = -3*900; break;
                            case 2: time = -9*900; break;
                            case 3: time = -5*3600; break;
                            case 4: time = -32490; break;
                            case 5: time = -11*3600; break;
                        }
                    }
                    // 12 hours of clock time map to 82 degrees. At 15:00:00 in automatic mode,
                    // time = -(54000 - 32400) = -21600, and -21600 / 43200 * 82 = -41. At 09:00
                    // the result is 0.
                    return time/(12*3600)*sunDegreesPer12Hours;

                }
            });
            sunAnim.SetStepRepeat(true);
            int sunActorAnim = mMainScene.addSceneAnimation(sunAnim, "Sun animation", false,true);

            // Each hand's angle is the negated result of a KMAE_Time degrees helper, fed the
            // current time each time the callback runs.
            KMAE_Actor secAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            secAnim.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return (-KMAE_Time.getCurrentSecondsInDegrees(KMAE_Time.getCurrentSeconds()));
                }
            });
            secAnim.SetStepRepeat(true);
            int secAnimID = mMainScene.addSceneAnimation(secAnim, "sec hand animation", false);

            KMAE_Actor minAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            minAnim.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return (-KMAE_Time.getCurrentMinsInDegrees(KMAE_Time.getCurrentMins()));
                }
            });
            minAnim.SetStepRepeat(true);
            int minAnimID = mMainScene.addSceneAnimation(minAnim, "min hand animation", false,true);

            // Passes minutes as well as hours, so the hour hand's angle can move between full
            // hours. The minute hand uses minutes alone and the second hand seconds alone.
            KMAE_Actor hourAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            hourAnim.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    return (-KMAE_Time.getCurrentHoursInDegrees(KMAE_Time.GetCurrentHour(), KMAE_Time.getCurrentMins()));
                }
            });
            hourAnim.SetStepRepeat(true);
            int hourAnimID = mMainScene.addSceneAnimation(hourAnim, "hour hand animation", false,true);

            // Like the sun, the moon computes its angle from the clock inside its callback, on a
            // scale of 40 per 9 hours counted from 21:00.
            KMAE_Actor moonAnim = new KMAE_Actor(0.0f,0.0f,0.0f,20.0f);
            moonAnim.SetSpeedAround(0.1f, 600);
            moonAnim.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
                @Override
                public float onGetCustomTranslateA() {
                    float time = 0f;
                   if (mPrefAutoTime) {
                                                   // Shifts the hour so counting starts at 21:00 and
                                                   // wraps past midnight: 21 becomes 0, 23 becomes 2, 2
                                                   // becomes 5 and 12 becomes 15.
                                                   double dtime=KMAE_Time.GetCurrentHour();
                    if (dtime>=21.0&&dtime<=24.0) dtime-=21;
                    else dtime +=3;
                    // Adds minutes and seconds and negates the total. At 02:30:00, dtime is 5,
                    // time is -(18000 + 1800) = -19800, and the return line gives about -24.4.
                    time = (float) -(dtime * 3600.0 + KMAE_Time.getCurrentMins() * 60.0f + KMAE_Time.getCurrentSeconds());
                    }
                    else
                    {
                        // With automatic time off, index 0 gives -9000, or about -11.1 after
                        // scaling, and every other index gives -43200, or about -53.3.
                        switch (mMainScene.getCurrentTimeOfDay()) {
                        case 0: time = (-2.5f*3600); break;
                        default: time = (-12*3600); break;
                    }
                }
                    // Scales 9 hours of time to 40. At 06:00, dtime is 9 and time is -32400, so
                    // the result is exactly -40.
                    return (time/(9*3600)*40);
                }
            });
            moonAnim.SetStepRepeat(true);
            int moonActorAnim = mMainScene.addSceneAnimation(moonAnim, "Moon animation", false,true);

            // Switches the bird to "gull_0" whenever a new step has type 4, and back to "gull_1"
            // on any other step.
            KMAE_Actor birdAnim = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);

            birdAnim.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    if(actor.getCurrentStepType()==4)
                        actor.setAnimationTextureName("gull_0");
                    else
                        actor.setAnimationTextureName("gull_1");
                }
            });
            birdAnim.SetSpeedXYZ(300, 300, 0);
            ArrayList<String> animTextureNames = new ArrayList<>();
            animTextureNames.add("gull_1");  animTextureNames.add("gull_2");
            birdAnim.SetAnimationTextures(animTextureNames);

            // Each time the 0.6 translate trigger on x fires, the listener advances to the next
            // name in the gull_1 and gull_2 list, so frame changes are tied to this trigger.
            birdAnim.SetTranslateTrigger(new KMGE_Coordinate(0.6f,0f,0f));
            birdAnim.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener() {
                @Override
                public void onChangeTranslateTrigger(KMAE_Actor actor) {
                    actor.setNextAnimationTexture();
                }
            });

            // Flies out to (-3, 0.5) with 100, across to (12, -1) with 400 and back to the origin
            // with 400, then takes a 5000 wait step before repeating.
            birdAnim.SetStepXYZ(0f,0f,0f, -3.0f, 0.5f, 0f, iterClouds/1000);
            birdAnim.SetStepXYZ(-3.0f,0.5f,0f, 12.0f, -1f, 0f, iterClouds/250);
            birdAnim.SetStepXYZ(12.0f,-1.0f,0f, 0f, 0f, 0f, iterClouds/250);
            birdAnim.SetStepWaitTime(5000,false);
            birdAnim.SetStepRepeat(true);
            mMainScene.addOnTouchSceneObjectLister(bird1Obj,birdAnim);
            // A touch on the bird only calls GoToNextStep when the step type is 4. Unlike the
            // boat, crabs and clouds, it changes no speed, and the bird's step listener resets
            // none.
            birdAnim.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                }
            });
            int birdAnimID = mMainScene.addSceneAnimation(birdAnim, "Bird 1 animation", true);

            // Uses the bird's frame-cycling pattern with a 0.1 translate trigger, plus a 500 time
            // trigger whose listener is the crab 1 eyes object.
            KMAE_Actor crabAnim1 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            animTextureNames = new ArrayList<>();
            animTextureNames.add("crab1_0");  animTextureNames.add("crab1_1");
            crabAnim1.SetAnimationTextures(animTextureNames);
            crabAnim1.SetTranslateTrigger(new KMGE_Coordinate(0.1f,0f,0f));
            crabAnim1.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener() {
                @Override
                public void onChangeTranslateTrigger(KMAE_Actor actor) {
                    actor.setNextAnimationTexture();
                }
            });
            crabAnim1.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });
            crabAnim1.SetTimeTrigger(500);
            // getSceneObject returns the eyes object, whose blink listener set earlier then runs
            // on this actor's time trigger. SetTimeTrigger inside that listener changes this
            // actor's interval, so after the first trigger it replaces the 500 set above.
            crabAnim1.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(crab1eyesObj));

             mMainScene.addOnTouchSceneObjectLister(crab1Obj,crabAnim1);
            // Logs the touched object's name, then follows the boat's pattern with a boost of 6 on
            // x and y, reset at the next step change.
            crabAnim1.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    KMErrors.LogInfo("onAnimatedObjectTouched name: "+touchedObject.getObjectName());
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(6f, 6f, 1.0f);
                }
            });
            crabAnim1.SetSpeedXYZ(300, 300, 0);
            // Walks to (-3, 0.5) with 200, waits 2000, moves to (2, 0.1) with 400, waits 2000,
            // returns with 200, waits 5000 and repeats.
            crabAnim1.SetStepXYZ(0f,0f,0f, -3.0f, 0.5f, 0f, iterClouds/500);
            crabAnim1.SetStepWaitTime(2000,false);
            crabAnim1.SetStepXYZ(-3.0f,0.5f,0f, 2.0f, 0.1f, 0f, iterClouds/250);
           crabAnim1.SetStepWaitTime(2000,false);
            crabAnim1.SetStepXYZ(2.0f,0.1f,0f, 0f, 0f, 0f, iterClouds/500);
            crabAnim1.SetStepWaitTime(5000,false);
           crabAnim1.SetStepRepeat(true);
            int crabAnim1ID = mMainScene.addSceneAnimation(crabAnim1, "Crab 1 animation", true);

            KMAE_Actor crabAnim2 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            animTextureNames = new ArrayList<>();
            animTextureNames.add("crab2_0");  animTextureNames.add("crab2_1");
            crabAnim2.SetAnimationTextures(animTextureNames);
            // Crab 2 uses a 0.05 translate trigger, half of crab 1's 0.1, and crab 3 uses the same
            // 0.05.
            crabAnim2.SetTranslateTrigger(new KMGE_Coordinate(0.05f,0f,0f));
            crabAnim2.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener() {
                @Override
                public void onChangeTranslateTrigger(KMAE_Actor actor) {
                    actor.setNextAnimationTexture();
                }
            });
            crabAnim2.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });
            crabAnim2.SetTimeTrigger(500);
            crabAnim2.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(crab2eyesObj));
            mMainScene.addOnTouchSceneObjectLister(crab2Obj,crabAnim2);
            crabAnim2.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(6f, 6f, 1.0f);
                }
            });
            // Walks to (-1.5, -0.2) with 100, on to (1.5, -0.1) with 200 and back to the origin
            // with 100, waiting 2000, 2000 and 5000 between legs.
            crabAnim2.SetSpeedXYZ(300, 300, 0);
            crabAnim2.SetStepXYZ(0f,0f,0f, -1.5f, -0.2f, 0f, iterClouds/1000);
            crabAnim2.SetStepWaitTime(2000,false);
            crabAnim2.SetStepXYZ(-1.5f,-0.2f,0f,  1.5f, -0.1f, 0f, iterClouds/500);
            crabAnim2.SetStepWaitTime(2000,false);
            crabAnim2.SetStepXYZ(1.5f,-0.1f,0f, 0f, 0f, 0f, iterClouds/1000);
            crabAnim2.SetStepWaitTime(5000,false);
            crabAnim2.SetStepRepeat(true);
            int crabAnim2ID = mMainScene.addSceneAnimation(crabAnim2, "Crab 2 animation", true);

            KMAE_Actor crabAnim3 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            animTextureNames = new ArrayList<>();
            animTextureNames.add("crab3_0");  animTextureNames.add("crab3_1");
            crabAnim3.SetAnimationTextures(animTextureNames);
            crabAnim3.SetTranslateTrigger(new KMGE_Coordinate(0.05f,0f,0f));
            crabAnim3.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener() {
                @Override
                public void onChangeTranslateTrigger(KMAE_Actor actor) {
                    actor.setNextAnimationTexture();
                }
            });
            crabAnim3.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    actor.setSpeedKoefs(1.0f, 1.0f, 1.0f);
                }
            });
            crabAnim3.SetTimeTrigger(500);
            crabAnim3.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(crab3eyesObj));


            mMainScene.addOnTouchSceneObjectLister(crab3Obj,crabAnim3);
            crabAnim3.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    KMErrors.LogInfo("onAnimatedObjectTouched name: "+touchedObject.getObjectName());
                    if (actor.getCurrentStepType()==4)
                        actor.GoToNextStep(actor.getCurrentStep());
                    actor.setSpeedKoefs(6f, 6f, 1.0f);
                }
            });
            // Walks to (-1.2, 0) with 100, on to (1.2, 0.1) with 200 and back with 100, with
            // shorter waits of 1000, 1000 and 2000.
            crabAnim3.SetSpeedXYZ(300, 300, 0);
            crabAnim3.SetStepXYZ(0f,0f,0f, -1.2f, 0f, 0f, iterClouds/1000);
            crabAnim3.SetStepWaitTime(1000,false);
            crabAnim3.SetStepXYZ(-1.2f,0f,0f, 1.2f, 0.1f, 0f, iterClouds/500);
            crabAnim3.SetStepWaitTime(1000,false);
            crabAnim3.SetStepXYZ(1.2f,0.1f,0f, 0f, 0f, 0f, iterClouds/1000);
            crabAnim3.SetStepWaitTime(2000,false);
            crabAnim3.SetStepRepeat(true);
            int crabAnim3ID = mMainScene.addSceneAnimation(crabAnim3, "Crab 3 animation", true);

            // Cycles turtle_1 to turtle_3 on a 0.06 translate trigger, and the step listener
            // switches to turtle_4 whenever a new step has type 4.
            KMAE_Actor turtlePartsAnim1 = new KMAE_Actor(0.0f,0.0f,0.0f,0.0f);
            animTextureNames = new ArrayList<>();
            animTextureNames.add("turtle_1");  animTextureNames.add("turtle_2"); animTextureNames.add("turtle_3");
            turtlePartsAnim1.SetAnimationTextures(animTextureNames);
            turtlePartsAnim1.SetTranslateTrigger(new KMGE_Coordinate(0.06f,0f,0f));
            turtlePartsAnim1.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
                @Override
                public void onChangeStep(KMAE_Actor actor, int newStep) {
                    if(actor.getCurrentStepType()==4)
                        actor.setAnimationTextureName("turtle_4");
                }
            });
            turtlePartsAnim1.setOnChangeTranslateTriggerListener(new KMAE_Actor.onChangeTranslateTriggerListener() {
                @Override
                public void onChangeTranslateTrigger(KMAE_Actor actor) {
                    actor.setNextAnimationTexture();
                }
            });
            // Uses a wait-time trigger of 500 instead of a time trigger. Its listener is the
            // turtle eyes object, whose code changes this interval through SetWaitTimeTrigger.
            turtlePartsAnim1.SetWaitTimeTrigger(500);
            turtlePartsAnim1.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(turtleEyesObj));
            mMainScene.addOnTouchSceneObjectLister(turtlePartsObj,turtlePartsAnim1);
            // A touch calls insertStep(8); unlike for the crabs, a touch changes no speed.
            turtlePartsAnim1.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
                @Override
                public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject touchedObject) {
                    actor.insertStep(8);
                }
            });
            turtlePartsAnim1.SetSpeedXYZ(300, 0, 0);
            // Moves from 0 to -7.5 with 1500, from -7.5 to 7.5 with 3000 and back to 0 with 1500,
            // with a 2000 wait after each leg. The 15-unit middle leg has twice the count of each
            // 7.5-unit leg, which keeps the pace even.
            turtlePartsAnim1.SetStepXYZ(0f,0f,0f, -7.5f, 0f, 0f, 1500);
            turtlePartsAnim1.SetStepWaitTime(2000,false);
            turtlePartsAnim1.SetStepXYZ(-7.5f,0f,0f, 7.5f, 0f, 0f, 3000);
            turtlePartsAnim1.SetStepWaitTime(2000,false);
            turtlePartsAnim1.SetStepXYZ(7.5f,0f,0f, 0f, 0f, 0f, 1500);
            turtlePartsAnim1.SetStepWaitTime(2000,false);
            turtlePartsAnim1.SetStepRepeat(true);
           turtlePartsAnim1.SetStepWaitTime(4000,true);
            int turtlePartsAnim1Animation = mMainScene.addSceneAnimation(turtlePartsAnim1, "Turtle parts animation", true);

            // Binds object handles to animation IDs. One object can take several actors, as
            // boatObj does, and one actor can drive several objects: each crab actor moves its
            // crab and its eyes, the turtle actor moves the body and the eyes, and each bush actor
            // moves one palm bush and one umbrella bush.
            mMainScene.addObjectToAnimation(seaWaves2obj1Obj,waveActorAnim);
            mMainScene.addObjectToAnimation(seaWaves2obj2Obj,waveActorAnim1);
            mMainScene.addObjectToAnimation(seaWaves2obj3Obj,waveActorAnim2);
            mMainScene.addObjectToAnimation(palmBigObj,palmBigAnim);
            mMainScene.addObjectToAnimation(palmMidObj,palmMidAnim);
            mMainScene.addObjectToAnimation(palmSmallObj,palmSmallAnim);
            mMainScene.addObjectToAnimation(palmBush1Obj,bushActorAnim);
            mMainScene.addObjectToAnimation(palmBush2Obj,bushActorAnim2);
            mMainScene.addObjectToAnimation(boatObj,boatActorAnim);
            mMainScene.addObjectToAnimation(boatObj,boatActorAnim2);
            mMainScene.addObjectToAnimation(sharkObj,sharkActorAnim);
            mMainScene.addObjectToAnimation(seaWaves1Obj,sea1ActorAnim);
            mMainScene.addObjectToAnimation(seaWaves2Obj,sea2ActorAnim);
            mMainScene.addObjectToAnimation(umbrellaBush2Obj,bushActorAnim);
            mMainScene.addObjectToAnimation(umbrellaBush1Obj,bushActorAnim2);
            mMainScene.addObjectToAnimation(cloud1Obj,cloud1Anim);
            mMainScene.addObjectToAnimation(cloud2Obj,cloud2Anim);
            mMainScene.addObjectToAnimation(cloud3Obj,cloud3Anim);
            mMainScene.addObjectToAnimation(sunObj,sunActorAnim);
            mMainScene.addObjectToAnimation(moonObj,moonActorAnim);
            mMainScene.addObjectToAnimation(bird1Obj,birdAnimID);
            mMainScene.addObjectToAnimation(crab1Obj,crabAnim1ID);
            mMainScene.addObjectToAnimation(crab2Obj,crabAnim2ID);
            mMainScene.addObjectToAnimation(crab3Obj,crabAnim3ID);
            mMainScene.addObjectToAnimation(crab1eyesObj,crabAnim1ID);
            mMainScene.addObjectToAnimation(crab2eyesObj,crabAnim2ID);
            mMainScene.addObjectToAnimation(crab3eyesObj,crabAnim3ID);
            mMainScene.addObjectToAnimation(turtlePartsObj,turtlePartsAnim1Animation);
            mMainScene.addObjectToAnimation(turtleEyesObj,turtlePartsAnim1Animation);
            mMainScene.addObjectToAnimation(clockSecObj,secAnimID);
            mMainScene.addObjectToAnimation(clockMinObj,minAnimID);
            mMainScene.addObjectToAnimation(clockHourObj,hourAnimID);
            // Started only after every object and actor is registered, so its first
            // UpdateAnimation sees the finished scene. It still waits for a visible face and a
            // ready surface.
            this.mUpdateAnimationThread.start();
            // Called with true here and with false from onDraw while the face is visible.
            mMainScene.UpdateTime(true);
 }

        /* Ends the animation thread with the engine. */
        @Override
        public void onDestroy() {
            // The interrupt makes the thread's current or next Thread.sleep throw
            // InterruptedException, and the loop returns from that catch. If UpdateAnimation is
            // running at that moment, the interrupt flag stays set and the next sleep throws at
            // once.
            mUpdateAnimationThread.interrupt();
            super.onDestroy();
        }

        /**
         * Only logs and calls the base class; textures and shaders are loaded later, in
         * onGlSurfaceCreated.
         */
        @Override
        public void onGlContextCreated() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onGlContextCreated");
            }
            super.onGlContextCreated();
        }


        /********************************************
         *
         *           OVERRIDE METHODS               *
         *
         *********************************************/
        /* Вызывается когда поверхность создана или пересоздана */
        @Override
        public void onGlSurfaceCreated(int width, int height) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onGlSurfaceCreated: " + width + " x " + height);
            }
            super.onGlSurfaceCreated(width, height);
            // Cleared first so the animation thread pauses while the scene's surface, textures and
            // shaders are rebuilt.
            mSurfaceCreated = false;
            // These loads happen here rather than in onCreate because the base class has a GL
            // context current during this callback. A recreated surface repeats all of them.
            mMainScene.InitSurface();

            /**
             * Подгрузка текстур
             */
            mMainScene.LoadTextures();
            mMainScene.setTextures();
            mMainScene.setShaders();

            // Set before the camera and view setup below, so the thread can resume as soon as the
            // GL resources are in place.
            mSurfaceCreated = true;
            /**
             * Для поддержки планшета или большого вейрабл часов, подгружаем
             * новую камеру.
             */
            if(xLargeMode)
                mMainScene.setCurrentCameraID(mMainLandscapeCameraID);
            else
                mMainScene.setCurrentCameraID(mMainPortraitCameraID);



            // Applied together with the camera choice and before InitSceneView builds the view
            // from width and height.
            mMainScene.setLandscapeMode(xLargeMode);

            /**
             * Перерасчет матриц
             */
            mMainScene.InitSceneView(width,height);
            if (mMainScene.isPreviewMode()) {
                xOffset = 0.5f;
            }
            else xOffset = 0.5f;
            mMainScene.UpdateOffset(xOffset);
        }

        /**
         *        Вызывается при переключении режима наблюдения смарт часов
         */
        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            // Forwards the new mode to the scene, whose ambient flag the animation thread reads to
            // pick its sleep length. It then redraws at once, because in ambient mode onDraw no
            // longer schedules the next frame itself.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            super.onAmbientModeChanged(inAmbientMode);
            // Requires the application object to be a KMApplication; otherwise this cast throws
            // ClassCastException. connectEvents runs on every mode change, not just once.
            kmA = (KMApplication) getApplication();
            kmA.connectEvents();
            kmA.sendEvent("wearable onAmbientModeChanged");
            mMainScene.onAmbientModeChanged(inAmbientMode);
            invalidate();
        }


        /*
         * Видимость в рабочем столе wear или странице анимированных обоев
         * Используется как интерактивный режим.
         */
        @Override
        public void onVisibilityChanged(boolean visible) {
            // Stores visibility for the animation thread and keeps the time-zone receiver
            // registered only while the face is visible. A zone change that happens while hidden
            // is picked up by setTimeZone on the next show.
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            super.onVisibilityChanged(visible);
            String visibilityEvent = "{\"visible\":\""+visible+"\"}";
            mVisible = visible;
            if (visible) {
                registerReceiver();
                // Обновить сведения о часовом поясе на случай изменения.

                mCalendar.setTimeZone(TimeZone.getDefault());
                // Forces a frame when the face becomes visible; after that, onDraw keeps
                // invalidating while interactive.
                invalidate();
            } else {

                unregisterReceiver();
            }

        }



        /*
         * Регистрация принимающего изменения часового пояса
         */
        private void registerReceiver() {
            // Returns early when already registered, so repeated show events do not register the
            // receiver again.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            KMBeachWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);
        }

        /*
         * Отменить регистрацию принимающего изменения часового пояса устройства
         */
        private void unregisterReceiver() {
            // Skips the call when not registered, because unregistering a receiver that is not
            // registered throws IllegalArgumentException.
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            KMBeachWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
        }

        /**
         * Registered without a handler, so onReceive runs on the main thread. It refreshes the
         * calendar's zone and requests a redraw.
         */
        private final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mCalendar.setTimeZone(TimeZone.getDefault());
                invalidate();
            }
        };

        /**
         * Обработка тайм тика
         */
        @Override
        public void onTimeTick() {
            // The watch face framework calls this once a minute in ambient mode, and it is the
            // regular ambient redraw source alongside the animation thread's invalidate.
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            invalidate();
        }




        /**
         * Advances scene time only while visible, then draws. While visible and interactive it
         * invalidates straight away, which keeps frames coming continuously without a separate
         * timer.
         */
        @Override
        /* Вызывается когда пришла пора отрисовывать текущий фрейм. */
        public void onDraw() {
            if (Log.isLoggable(TAG, Log.VERBOSE))
                Log.v(TAG, "onDraw");
            super.onDraw();
            if(isVisible()) mMainScene.UpdateTime(false);
            mMainScene.DrawScene();
            if (isVisible() && !isInAmbientMode())
                invalidate();

        }


        @Override
        public void onTimeOfDayChangedListenerEvent(int TOD) {
            KMErrors.LogError("TOD: "+TOD);
            // The second hand is hidden whenever the scene reports ambient mode.
            mClockSecHand.setVisible(!mMainScene.isAmbientMode());

            // Make all night objects and shaders
            if (TOD == 0) {
                mCrab1.setVisible(false);
                mCrab1eyes.setVisible(false);
                mCrab2.setVisible(false);
                mCrab2eyes.setVisible(false);
                mCrab3.setVisible(false);
                mCrab3eyes.setVisible(false);
                mTurtleParts.setVisible(false);
                mTurtleEyes.setVisible(false);
                mBird1.setVisible(false);
                mBoat1.setVisible(false);
                mShark1.setVisible(false);

                mCloud1.setVisible(false);
                mCloud2.setVisible(false);
                mCloud3.setVisible(false);
                mStar1.setVisible(true);
                mStar2.setVisible(true);
                mStar3.setVisible(true);
                mMoon.setVisible(true);
                // Switches the "default" effect to the halving night shaders, and "water" and
                // "TOD2" follow. "moon" and "defShaderETC1" stay on their day sources, so the
                // stars and moon keep full brightness.
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1_night, mWoETC1_night);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1_night, mWoETC1_night);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("water")).setShader(mWaterShader_night, mWaterShader_night);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("TOD2")).setShader(mTOD2_night, mTOD2_night);
            } else {
                mCrab1.setVisible(true);
                mCrab1eyes.setVisible(true);
                mCrab2.setVisible(true);
                mCrab2eyes.setVisible(true);
                mCrab3.setVisible(true);
                mCrab3eyes.setVisible(true);
                mTurtleParts.setVisible(true);
                // Stays hidden by day as well, because the turtle eyes are shown only by their
                // time-trigger listener.
                mTurtleEyes.setVisible(false);
                mBird1.setVisible(true);
                mBoat1.setVisible(true);
                mShark1.setVisible(true);

                mCloud1.setVisible(true);
                mCloud2.setVisible(true);
                mCloud3.setVisible(true);
                mStar1.setVisible(false);
                mStar2.setVisible(false);
                mStar3.setVisible(false);
                mMoon.setVisible(false);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1, mWoETC1);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("default")).setShader(mWETC1, mWoETC1);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("water")).setShader(mWaterShader, mWaterShader);
                mMainScene.getShaderEffect(mSceneShadersIDs.getInt("TOD2")).setShader(mTOD2, mTOD2);
            }
            KMGE_Texture t;
            // Reloads the single sky texture slot for the new index. Indexes 1 to 5 pick sky_1 to
            // sky_5, index 0 reuses sky_4, and any other index leaves the current image. Each case
            // calls LoadTexture right after setTexture.
            switch (TOD) {
                case 1:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_1.pkm",R.drawable.sky_1, null); t.LoadTexture();break;
                case 2:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_2.pkm",R.drawable.sky_2, null); t.LoadTexture();break;
                case 3:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_3.pkm",R.drawable.sky_3, null); t.LoadTexture();break;
                case 4:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_4.pkm",R.drawable.sky_4, null); t.LoadTexture();break;
                case 5:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_5.pkm",R.drawable.sky_5, null); t.LoadTexture();break;
                case 0:
                    t = mMainScene.getTexture(mSkyTexturesIDs.getInt("sky"));
                    t.setTexture(mMainScene.getContext(),"sky_4.pkm",R.drawable.sky_4, null); t.LoadTexture();break;
            }

            // Called after the switch so the scene's texture and shader setup runs again with the
            // new sky image and shader sources.
            mMainScene.setTextures();
            mMainScene.setShaders();

        }
    }
}
