/*
 * Robolectric tests for the wallpaper widgets a theme can declare. The widgets covered are image
 * slideshows with cross-fades and transforms, wallpaper bitmap sampling, 2D particle systems and
 * emitters, scripted scene object properties, parallax, a light tail, particle widget setters,
 * water ripples, an image wiper and the technology theme's element names. Most tests load a
 * one-wallpaper theme with load(), find the scene object by name, drive frames, and either read
 * the engine object's state or call widget methods through ThemeFixture.call, the way a script
 * CallMethod would. Some tests seed LiveWallpaperConstants.RandomUtil for repeatable particles;
 * tearDown restores it and destroys the manager.
 */
package com.engine.parser.lib.widget;

import static com.engine.parser.lib.ThemeFixture.frame;
import static com.engine.parser.lib.ThemeFixture.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.particle.Particle;
import com.cmcm.gl.engine.c3dengine.particle.Particle3DDrag;
import com.cmcm.gl.engine.c3dengine.particle.Particle3DEmitter;
import com.cmcm.gl.engine.c3dengine.particle.TailParticle3DEmitter;
import com.cmcm.gl.engine.c3dengine.primitives.Object3d;
import com.cmcm.gl.engine.c3dengine.widget.WipeWaterRectangle;
import com.cmcm.gl.engine.renderer.GLRenderer;
import com.cmcm.gl.engine.texture.O3DTexture;
import com.cmcm.gl.engine.vos.TextureElement;
import com.engine.parser.lib.Theme3DSdk;
import com.engine.parser.lib.ThemeFixture;
import com.engine.parser.lib.ThemeManager;
import com.engine.parser.lib.element.ElementWallpaper;
import com.engine.parser.lib.theme.EffectInfoManager;
import com.engine.parser.lib.utils.Settings;
import com.engine.parser.lib.widget.livewallpaper.KSystemUtils;
import com.engine.parser.lib.widget.livewallpaper.LiveWallpaperConstants;
import com.engine.parser.lib.widget.livewallpaper.background.BitmapSource;
import com.engine.parser.lib.widget.livewallpaper.background.CrossFadeRectangleContainer;
import com.engine.parser.lib.widget.livewallpaper.background.TransformFactory;
import com.engine.parser.lib.widget.livewallpaper.background.TransformRectangle;
import com.engine.parser.lib.widget.livewallpaper.background.WallpaperBitmapUtil;
import com.engine.parser.lib.widget.livewallpaper.background.transform.ITransform;
import com.engine.parser.lib.widget.livewallpaper.background.transform.StandstillTransform;
import com.engine.parser.lib.widget.livewallpaper.particle.ParticleSystem3DContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Random;

import theme_engine.ThemeXMLParser;
import theme_engine.model.theme3d.Theme3dArgs;
import theme_engine.script.CommandParser.ParameterObject;

/**
 * These qualifiers give a 1080 x 1920 pixel screen, which all the covering sizes below are
 * computed against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class WidgetsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by load(); the call and find helpers require a theme to have been loaded first.
     */
    private ThemeManager manager;

    @Before
    public void setUp() {
        ThemeFixture.setUpHost();
    }

    @After
    public void tearDown() {
        EffectInfoManager.touchUp();
        // Tests may seed the shared random source for repeatable particles; tearDown puts back an
        // unseeded one so the seed does not leak into other tests.
        LiveWallpaperConstants.RandomUtil = new Random();
        ThemeManager.getInstance().destory();
    }

    /** Loads a theme whose wallpaper has a root group holding scene. */
    private void load(String scene, String wallpaperScript) throws IOException {
        // The theme is written to the temp root, so images made by picture() and ThemeFixture.png
        // sit under the same theme/ tree.
        manager = ThemeFixture.load(ThemeFixture.theme(tmp.getRoot(), "<Theme name=\"t\">"
                + "<Wallpaper name=\"wallpaper\"><RootGroup name=\"scene\">" + scene
                + "</RootGroup>" + wallpaperScript + "</Wallpaper>"
                + "<ElementEffectCore name=\"core\"/></Theme>"));
    }

    private static String callMethod(String model, String method, String args) {
        // No argsType is given, so the args are passed as the script's default type.
        return "<CallMethod model=\"" + model + "\" method=\"" + method + "\" args=\"" + args
                + "\"/>";
    }

    /** A script command storing expression under key in Settings. */
    private static String setting(String key, String expression) {
        // Stores the RPN expression as a float under key; for example, "x s +" stores the sum of
        // two script variables.
        return "<CallMethod model=\"Settings\" method=\"set\" args=\"" + key + "," + expression
                + "\" argsType=\"string,float\"/>";
    }

    private static float setting(String key) {
        // There is no null check: reading a key no script stored throws a NullPointerException.
        return Settings.getInstance().get(key).mFValue;
    }

    /**
     * The pixels are left blank; only the width and height matter, since the tests assert sizes.
     */
    private File picture(String relativePath, int width, int height) throws IOException {
        File file = new File(tmp.getRoot(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The wallpaper's scene object of this name. */
    private <T extends SceneObject> T find(String name) {
        // The object is looked up in the wallpaper only, which is where load() puts every scene.
        return ThemeFixture.sceneObject(ThemeFixture.sdk(manager).getElementWallpaper(), name);
    }

    /**
     * Converts each argument by its runtime type: Boolean to a boolean parameter, int[] to an
     * array parameter, any other Number to a float. For example, call("pp", "setSpeedParamX", 5,
     * 1, true) sends 5f, 1f and true.
     */
    private ParameterObject call(String object, String method, Object... args) {
        ParameterObject[] params = new ParameterObject[args.length];
        for (int i = 0; i < args.length; i++) {
            params[i] = args[i] instanceof Boolean ? new ParameterObject((Boolean) args[i])
                    : args[i] instanceof int[] ? new ParameterObject((int[]) args[i])
                    : new ParameterObject(((Number) args[i]).floatValue());
        }
        return ThemeFixture.call(manager, object, method, params);
    }

    private float get(String object, String method) {
        return call(object, method).mFValue;
    }

    private static Bitmap bitmap(Object3d object) {
        // Widget textures here are O3DTexture instances, whose bitmap shows which picture a
        // rectangle currently holds. It is null before the picture is loaded.
        return ((O3DTexture) object.texture()).getBitmap();
    }

    @Test
    public void imageSwitchRunsTheScriptsTransformThenCrossFadesToTheNextPicture()
            throws Exception {
        picture("theme/live_images/a.png", 20, 10);
        picture("theme/live_images/b.png", 10, 20);
        picture("theme/live_images/c.png", 8, 8);
        // transform 6 is CenterToLeftTop
        load("<ImageSwitch name=\"slides\" src=\"a.png,b.png,c.png\"><Script>"
                + "<Function action=\"onPreSwitch\">" + callMethod("slides", "preSwitch", "6")
                + "</Function></Script></ImageSwitch>", "");
        // The cross-fade container owns two rectangles whose roles swap after every fade.
        CrossFadeRectangleContainer fade = (CrossFadeRectangleContainer) find("slides")
                .getTarget();

        // Two frames give the container its first picture and bitmap.
        frames(manager, 2);
        TransformRectangle first = fade.getCurRectangle();
        TransformRectangle second = fade.getNextRectangle();
        assertEquals(20, bitmap(first).getWidth());
        // 20 x 10 covers the 1080 x 1920 screen at 3840 x 1920
        assertEquals(3840f, first.width(), 0.01f);
        assertNull("the hidden next picture is not drawn yet", bitmap(second));
        // The first rectangle has already taken the scripted transform's start scale of 1.2.
        assertEquals(1.2f, first.scale().x, 1e-4f);

        // frame 438 is the last one of the 7 s transform, all but at its end state
        frames(manager, 436);
        // At the end of CenterToLeftTop the rectangle moves a tenth of its size: 3840 x 0.1 = 384
        // to the left and 1920 x 0.1 = 192 up.
        assertEquals(-384f, first.position().x, 1f);
        assertEquals(192f, first.position().y, 1f);
        assertEquals(0f, second.alpha(), 0f);

        // A few frames into the cross-fade the next picture is partly visible, and the two alphas
        // still add up to 255.
        frames(manager, 7);
        assertTrue(second.alpha() > 0f && second.alpha() < 128f);
        assertEquals(255f, first.alpha() + second.alpha(), 0.01f);
        assertEquals(10, bitmap(second).getWidth());
        // b.png, 10 x 20, covers 1080 x 1920 when scaled by 108, giving 1080 x 2160.
        assertEquals(2160f, second.height(), 0.01f);
        // onPreSwitch chose the next picture's transform as well
        assertEquals(1.2f, second.scale().x, 1e-4f);
        assertSame(first, fade.getCurRectangle());

        // after the 1 s cross-fade the roles swap and the faded-out rectangle takes c.png
        frames(manager, 70);
        assertSame(second, fade.getCurRectangle());
        assertSame(first, fade.getNextRectangle());
        assertTrue(second.alpha() > 250f && first.alpha() < 5f);
        assertTrue(second.position().x < 0f && second.position().y > 0f);

        // a cycle later first has shown c.png and the roles swap back; second takes a.png, whose
        // cached texture first had, at a.png's size
        frames(manager, 500);
        assertSame(first, fade.getCurRectangle());
        assertEquals(8, bitmap(first).getWidth());
        // c.png, 8 x 8, covers the screen at 1920 x 1920, while a.png's rectangle is back at 3840
        // wide.
        assertEquals(1920f, first.width(), 0.01f);
        assertEquals(3840f, second.width(), 0.01f);
    }

    @Test
    public void imageSwitchWithoutAScriptHoldsEachPictureStill() throws Exception {
        picture("theme/live_images/a.png", 8, 8);
        picture("theme/live_images/b.png", 8, 8);
        load("<ImageSwitch name=\"slides\" src=\"a.png,b.png\"/>", "");
        CrossFadeRectangleContainer fade = (CrossFadeRectangleContainer) find("slides")
                .getTarget();
        frames(manager, 2);
        TransformRectangle first = fade.getCurRectangle();
        TransformRectangle second = fade.getNextRectangle();
        // Moving the clock by 7 s (the transform length in the first test) makes the next frames
        // start the cross-fade, so timing follows the system clock.
        ShadowSystemClock.advanceBy(Duration.ofMillis(7000));
        frames(manager, 3);
        assertTrue(second.alpha() > 0f);
        // One more second finishes the 1 s fade, and the roles swap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        frames(manager, 2);
        assertSame(second, fade.getCurRectangle());
        // Without a script each picture holds the Standstill state, so neither rectangle is ever
        // scaled or moved.
        for (TransformRectangle rectangle : new TransformRectangle[] {first, second}) {
            assertEquals(1f, rectangle.scale().x, 0f);
            assertEquals(0f, rectangle.position().x, 0f);
            assertEquals(0f, rectangle.position().y, 0f);
        }
    }

    @Test
    public void transformsGoFromTheirStartToTheirEndState() {
        String[] names = ("ZoomOut CenterToLeft CenterToTop CenterToRight CenterToBottom ZoomIn"
                + " CenterToLeftTop CenterToLeftBottom CenterToRightTop CenterToRightBottom"
                + " Standstill").split(" ");
        // from scale, to scale, x and y direction; the scene's y grows upward
        float[][] expected = {{1.2f, 1f, 0, 0}, {1.2f, 1.2f, -1, 0}, {1.2f, 1.2f, 0, 1},
                {1.2f, 1.2f, 1, 0}, {1.2f, 1.2f, 0, -1}, {1f, 1.2f, 0, 0},
                {1.2f, 1.2f, -1, 1}, {1.2f, 1.2f, -1, -1}, {1.2f, 1.2f, 1, 1},
                {1.2f, 1.2f, 1, -1}, {1f, 1f, 0, 0}};
        // The factory holds ten transforms, indices 0 to 9. Standstill is not among them and is
        // built directly for the eleventh name.
        assertEquals(10, TransformFactory.transforms.length);
        for (int i = 0; i < names.length; i++) {
            ITransform transform = i < 10 ? TransformFactory.createTransform(i)
                    : new StandstillTransform();
            String name = names[i] + "Transform";
            assertEquals(name, transform.getClass().getSimpleName());
            // The preset x of 50 checks that perTransform resets the position to 0 as well as
            // setting the start scale.
            TransformRectangle rectangle = new TransformRectangle(1000, 2000);
            rectangle.position().x = 50f;
            transform.perTransform(rectangle);
            assertState(name, rectangle, expected[i][0], 0f, 0f);
            transform.transform(rectangle, 0.5f);
            // Halfway, the scale is the average of start and end, and the move is 5% of the 1000 x
            // 2000 size. CenterToLeft, for example, gives x -50 at 0.5 and -100 at 1.
            assertState(name, rectangle, (expected[i][0] + expected[i][1]) / 2,
                    expected[i][2] * 50f, expected[i][3] * 100f);
            transform.transform(rectangle, 1f);
            assertState(name, rectangle, expected[i][1], expected[i][2] * 100f,
                    expected[i][3] * 200f);
        }
    }

    private static void assertState(String what, TransformRectangle rectangle, float scale,
            float x, float y) {
        // Scaling is uniform in x and y; z always stays 1.
        assertEquals(what, scale, rectangle.scale().x, 1e-5f);
        assertEquals(what, scale, rectangle.scale().y, 1e-5f);
        assertEquals(what, 1f, rectangle.scale().z, 0f);
        assertEquals(what, x, rectangle.position().x, 1e-3f);
        assertEquals(what, y, rectangle.position().y, 1e-3f);
    }

    @Test
    public void wallpaperBitmapsAreSampledByPowersOfTwoAndCoverTheScreen() throws IOException {
        KSystemUtils.initSysSettings(RuntimeEnvironment.getApplication());
        File file = picture("big.png", 40, 32);
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        // A 40 x 32 file asked for 10 x 8 is sampled by 4 to 10 x 8. Asking for 11 x 8 or 10 x 9
        // would need a factor that drops below the request, so it falls back to 2 and gives 20
        // pixels wide.
        assertEquals(10, WallpaperBitmapUtil.loadDiskBitmap(file, 10, 8, config).getWidth());
        assertEquals(20, WallpaperBitmapUtil.loadDiskBitmap(file, 11, 8, config).getWidth());
        assertEquals(20, WallpaperBitmapUtil.loadDiskBitmap(file, 10, 9, config).getWidth());

        // A file source is kept at full size (40 wide) and given a covering rectangle: scaling 32
        // up to 1920 is a factor of 60, so it is 2400 x 1920.
        BitmapSource.RectangleBitmap loaded = WallpaperBitmapUtil.loadBitmapFromSource(
                new BitmapSource.FilePathSource(file.getPath()));
        assertEquals(40, loaded.getFinalBitmap().getWidth());
        assertEquals(2400f, loaded.getRectangleSize()[0], 0.01f);
        assertEquals(1920f, loaded.getRectangleSize()[1], 0.01f);
        // A source whose bitmap cannot be created yields no bitmap and a rectangle the size of the
        // screen.
        BitmapSource.RectangleBitmap failed = WallpaperBitmapUtil.loadBitmapFromSource(
                new BitmapSource<String>("broken") {
                    @Override
                    public Bitmap createBitmap(Bitmap.Config config) {
                        return null;
                    }
                });
        assertNull(failed.getFinalBitmap());
        assertEquals(1080f, failed.getRectangleSize()[0], 0f);
        assertEquals(1920f, failed.getRectangleSize()[1], 0f);
    }

    @Test
    public void particle2DHaloSpawnsParticlesThatFadeInAndOut() throws Exception {
        // A fixed seed makes the particle spawns the same on every run.
        LiveWallpaperConstants.RandomUtil = new Random(5);
        ThemeFixture.png(tmp.getRoot(), "theme/3d_model/dot.png", 0xffffffff);
        // no type attribute: the halo preset, 12 particles
        load("<Particle2D name=\"halo\" texture=\"dot.png\"/>", "");
        ParticleSystem3DContainer system = (ParticleSystem3DContainer) find("halo").getTarget();
        frame(manager);
        Particle particles = (Particle) system.getChildAt(0);
        assertTrue(system.texture().getId() != 0);
        assertSame("the draw hands the texture on", system.texture(), particles.texture());

        // Each of the 12 particles is tracked through full (alpha at least 254), a later drop of
        // more than 1 per frame (fading out), reaching 0 (died), and rising above 0 again
        // (respawned).
        float[] previous = new float[12];
        boolean[] full = new boolean[12];
        boolean[] died = new boolean[12];
        boolean fadedOut = false;
        boolean respawned = false;
        for (int n = 0; n < 800; n++) {
            frame(manager);
            for (int i = 0; i < 12; i++) {
                float alpha = particles.getItem(i).alpha();
                full[i] |= alpha >= 254f;
                fadedOut |= full[i] && alpha > 0f && alpha < previous[i] - 1f;
                died[i] |= full[i] && alpha == 0f;
                respawned |= died[i] && alpha > 0f;
                previous[i] = alpha;
            }
        }
        assertTrue("a particle faded in and then out", fadedOut);
        assertTrue("a dead particle was spawned again", respawned);
    }

    private static int visible(Particle particles) {
        int visible = 0;
        // Counts over 500 items, the size of the emitter preset's pool.
        for (int i = 0; i < 500; i++) {
            visible += particles.getItem(i).alpha() > 0f ? 1 : 0;
        }
        return visible;
    }

    @Test
    public void particle2DEmitterEmitsOnlyWhenStartEmitterIsCalled() throws Exception {
        load("<Particle2D name=\"spark\" type=\"emitter\"/>", "");
        // Thirty frames with no startEmitter call leave every item invisible, so emitting is never
        // automatic.
        frames(manager, 30);
        Particle particles = (Particle) find("spark").getTarget().getChildAt(0);
        assertEquals(0, visible(particles));

        // Each call emits one particle; the two calls a frame apart give two visible particles.
        call("spark", "startEmitter");
        frame(manager);
        call("spark", "startEmitter");
        frames(manager, 20);
        assertEquals(2, visible(particles));
        // an emitted particle lives 30 frames
        frames(manager, 20);
        // Forty frames after the second call, both particles are past their 30-frame life.
        assertEquals(0, visible(particles));
    }

    @Test
    public void particlePoolFollowsItsPresetAndKeepsItsCountThroughKillsAndResizes()
            throws Exception {
        // Built directly, with no theme, to check the pool bookkeeping in isolation.
        ParticleSystem3DContainer system = new ParticleSystem3DContainer("emitter");
        TextureElement texture = new TextureElement(7);
        system.texture(texture);
        // the texture before the style: the pool still takes the emitter preset's 500 items
        system.initTexture();
        system.initStyle();
        assertSame(texture, ((Particle) system.getChildAt(0)).texture());
        // before any spawn no item has an animator
        system.killAllParticleItems(false);
        system.startEmitter();
        system.startEmitter();
        // Each startEmitter adds one to the live count, and killAllParticleItems sets it back to
        // 0.
        assertEquals(2, ThemeFixture.field(system, "mCurrentParticleCount"));
        system.killAllParticleItems(false);
        assertEquals(0, ThemeFixture.field(system, "mCurrentParticleCount"));

        // a new pool spawns from its own items and takes the texture
        system.setMaxParticles(3);
        Particle resized = (Particle) system.getChildAt(0);
        assertSame(texture, resized.texture());
        system.startEmitter();
        assertEquals(1, ThemeFixture.field(system, "mCurrentParticleCount"));
        // The spawned item gets an animator, which shows that it came from the resized pool.
        assertTrue(resized.getItem(0).getAnimator() != null);
    }

    @Test
    public void scriptsSetAndReadSceneObjects() throws Exception {
        load("<Image name=\"pic\" width=\"100\" height=\"50\"><Script>"
                + "<Function action=\"onDrawStart\">" + setting("picDrawn", "1")
                + "</Function></Script></Image>"
                + "<Image name=\"tilted\" width=\"10\" height=\"10\" rotationz=\"30\"/>",
                "<Script><Function action=\"init\">" + callMethod("pic", "setX", "10")
                + callMethod("pic", "setY", "0 20 -")
                + callMethod("pic", "setRotationZ", "45") + callMethod("pic", "setScale", "2")
                + callMethod("pic", "setScaleUnit", "3")
                + callMethod("pic", "setScaleUnit", "0.5")
                + callMethod("pic", "setAlpha", "128")
                + "<CallMethod target=\"x\" model=\"pic\" method=\"getX\"/>"
                + "<CallMethod target=\"s\" model=\"pic\" method=\"getScaleX\"/>"
                + setting("picRead", "x s +") + "</Function></Script>");
        frame(manager);
        assertEquals(10f, get("pic", "getX"), 0f);
        assertEquals(-20f, get("pic", "getY"), 0f);
        assertEquals(45f, get("pic", "getRotationZ"), 0f);
        assertEquals(30f, get("tilted", "getRotationZ"), 0f);
        // the scale unit multiplies the base scale, not the previous result
        assertEquals(1f, get("pic", "getScaleX"), 1e-6f);
        assertEquals(128f, get("pic", "getAlpha"), 0f);
        assertEquals(11f, setting("picRead"), 1e-6f);
        assertEquals(1f, setting("picDrawn"), 0f);

        call("pic", "setVisible", false);
        assertFalse(call("pic", "getVisible").mBValue);
        Settings.getInstance().putFloat("picDrawn", 0f);
        frames(manager, 2);
        // While pic is hidden its onDrawStart does not run, so the reset value 0 survives two
        // frames.
        assertEquals("hidden objects skip their draw hooks", 0f, setting("picDrawn"), 0f);
        call("pic", "setVisible", true);
        frame(manager);
        assertEquals(1f, setting("picDrawn"), 0f);
    }

    @Test
    public void parallaxTranslateMovesWithinMaxJumpAndIgnoresWildInput() throws Exception {
        load("<ParallaxImage name=\"sun\" width=\"300\" height=\"200\" maxjump=\"0.25\"/>", "");
        frame(manager);
        float pi = (float) Math.PI;
        call("sun", "setParallaxTranslate", 0.2f * pi, -0.1f * pi);
        // The move is the angle's fraction of pi times the size: 0.2 x 300 = 60 across and -0.1 x
        // 200 = -20 down.
        assertEquals(60f, get("sun", "getX"), 0.01f);
        assertEquals(-20f, get("sun", "getY"), 0.01f);
        // beyond maxjump the move is clamped to it, keeping the sign
        call("sun", "setParallaxTranslate", 0.5f * pi, -0.5f * pi);
        // 0.5 is above the maxjump of 0.25, so the moves become 0.25 x 300 = 75 and -0.25 x 200 =
        // -50.
        assertEquals(75f, get("sun", "getX"), 0.01f);
        assertEquals(-50f, get("sun", "getY"), 0.01f);
        // beyond 0.75 pi on either axis the whole call is dropped
        call("sun", "setParallaxTranslate", 0.1f * pi, 0.8f * pi);
        // 0.8 pi on y is past the 0.75 pi limit, so x is not applied either; the position stays at
        // 75, -50.
        assertEquals(75f, get("sun", "getX"), 0.01f);
        assertEquals(-50f, get("sun", "getY"), 0.01f);
    }

    @Test
    public void lightTailStepMovesItsHeadAndTheTailFollows() throws Exception {
        load("<LightTail name=\"tail\"/>", "");
        // The live vertex buffer is read again after each frame. Its indices 1 and 2 are the
        // head's y and z.
        float[] points = find("tail").getTarget().points().getFastBuffer();
        // The radius of 100 places the head 100 from the centre along z.
        call("tail", "radius", 100);
        frame(manager);
        assertEquals(0f, points[1], 1e-3f);
        // the head starts at (0, 0, 100)
        assertEquals(100f, points[2], 1e-3f);

        // a quarter turn about x carries the head from (0, 0, 100) to y = -100
        call("tail", "speedX", 90);
        call("tail", "speedZ", 0);
        // speedX 90 with speedZ 0 makes one step turn the head a quarter turn about x only.
        call("tail", "step");
        frame(manager);
        assertEquals(-100f, points[1], 1e-3f);
        // the next row of the ribbon lags behind and catches up
        assertTrue(points[7] > -100f && points[7] < -5f);
        frames(manager, 100);
        // After 100 frames of following, the lagging row has reached the head's y of -100.
        assertEquals(-100f, points[7], 0.5f);
    }

    @Test
    public void particleWidgetSettersReachTheirEmitters() throws Exception {
        load("<ParticleEmitter name=\"pe\" maximum=\"50\" survivalDuration=\"700\" size=\"12\"/>"
                + "<ParticleTail name=\"pt\" maximum=\"20\" survivalDuration=\"300\" size=\"6\"/>"
                + "<ParticlePoint name=\"pp\" count=\"30\" size=\"4xxhdpi\" duration=\"900\"/>",
                "");
        Particle3DEmitter emitter = (Particle3DEmitter) find("pe").getTarget();
        TailParticle3DEmitter tail = (TailParticle3DEmitter) find("pt").getTarget();
        Particle3DDrag point = (Particle3DDrag) find("pp").getTarget();
        assertEquals(50, emitter.maximum);
        assertEquals(700, emitter.survivalDuration);
        assertEquals(30, point.count);
        // The size "4xxhdpi" reads as 4 on this xxhdpi screen.
        assertEquals(4f, point.size, 1e-6f);
        assertEquals(900, point.particleDuration);

        call("pe", "setSpeedX", 1.5f);
        call("pe", "setSpeedRangeY", 2);
        call("pe", "setSpeedReverZ", true);
        // createSpeed keeps only the whole part of 2.9, which is 2.
        call("pe", "setParticleSpeed", 2.9f);
        call("pe", "setParticleColor", new int[] {7});
        assertEquals(1.5f, emitter.speedX, 0f);
        assertEquals(2f, emitter.speedRangeY, 0f);
        assertTrue(emitter.speedReverseZ);
        assertEquals(2, emitter.createSpeed);
        assertEquals(7, emitter.particleColor[0]);

        call("pt", "setOrbitSpeedX", 3);
        call("pt", "setSpeedY", 4);
        assertEquals(3f, tail.speedRX, 0f);
        assertEquals(4f, tail.speedY, 0f);

        // setSpeedParamX sends 5 as the maximum and true to allow reversal; start then records the
        // start point and counts one start.
        call("pp", "setSpeedParamX", 5, 1, true);
        call("pp", "start", 100, -200);
        assertEquals(5f, point.speedMaxX, 0f);
        assertTrue(point.speedAllowReverseX);
        assertEquals(100f, point.startX, 0f);
        assertEquals(-200f, point.startY, 0f);
        assertEquals(1, point.startCount);
    }

    /** How far the UVs of a 10 x 10 grid are from those of still water. */
    private static float disturbance(Object3d surface) {
        // The grid has 11 x 11 vertices. At rest, vertex k has the UV (column/10, row/10); for
        // example k = 13 gives (0.2, 0.1).
        float[] uv = surface.uvs().getFastBuffer();
        float max = 0f;
        for (int k = 0; k < 121; k++) {
            max = Math.max(max, Math.abs(uv[2 * k] - k % 11 / 10f));
            max = Math.max(max, Math.abs(uv[2 * k + 1] - k / 11 / 10f));
        }
        return max;
    }

    @Test
    public void triggerWaterDisturbsTheSurfaceUntilDampingCalmsIt() throws Exception {
        ThemeFixture.png(tmp.getRoot(), "theme/3d_model/water.png", 0xff0000ff);
        // 300 x 300 in cells of 30: a 10 x 10 grid centred on the screen
        load("<WaterRipple name=\"water\" texture=\"water.png\" width=\"300\" height=\"300\""
                + " damping=\"0.8\"/>", "");
        Object3d surface = find("water").getTarget().getChildAt(0);
        frames(manager, 3);
        assertEquals(0f, disturbance(surface), 1e-6f);

        // The screen point (540, 960) is the centre of the 1080 x 1920 screen, the middle of the
        // water.
        call("water", "triggerWater", 540, 960);
        frames(manager, 3);
        assertTrue(disturbance(surface) > 0.05f);
        // ten minutes without drawing count as one long frame, not as 20000 steps that calm it
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        frame(manager);
        assertTrue(disturbance(surface) > 0.005f);
        frames(manager, 300);
        // A damping of 0.8 calms the surface to within 0.005 of still water over the following 300
        // frames.
        assertTrue(disturbance(surface) <= 0.005f);
    }

    @Test
    public void imageWiperStrokesFromTouchFadeAfterTheirInterval() throws Exception {
        ThemeFixture.png(tmp.getRoot(), "theme/3d_model/glass.png", 0xff00ff00);
        load("<ImageWiper name=\"wiper\" texture=\"glass.png\" interval=\"100\""
                + " eachInterval=\"50\" paintWidth=\"10\"/>"
                + "<ImageWiper name=\"pane\" texture=\"glass.png\" width=\"400\" height=\"300\"/>", "");
        Object wipe = find("wiper").getTarget();
        assertEquals(400f, ((WipeWaterRectangle) find("pane").getTarget()).width(), 0f);
        assertEquals(300f, ((WipeWaterRectangle) find("pane").getTarget()).height(), 0f);
        // The stroke list and paint width are private fields of the wiper's superclass, so they
        // are read by reflection.
        Field pathsField = wipe.getClass().getSuperclass().getDeclaredField("mPaths");
        pathsField.setAccessible(true);
        frame(manager);

        // A down, a move and a lift make one stroke, which starts at full alpha.
        EffectInfoManager.touch(540f, 960f);
        frame(manager);
        EffectInfoManager.touch(600f, 1000f);
        frames(manager, 2);
        EffectInfoManager.touchUp();
        frames(manager, 2);
        List<?> strokes = (List<?>) pathsField.get(wipe);
        assertEquals(1, strokes.size());
        Object stroke = strokes.get(0);
        Field alpha = stroke.getClass().getDeclaredField("alpha");
        alpha.setAccessible(true);
        assertEquals(255, alpha.getInt(stroke));

        Field paintWidth = wipe.getClass().getSuperclass().getDeclaredField("mPaintWidth");
        paintWidth.setAccessible(true);
        assertEquals(10, paintWidth.getInt(wipe));

        // 100 ms is 6 frames; then the stroke loses 1 alpha every 50 ms, 3 frames
        frames(manager, 15);
        assertTrue(alpha.getInt(stroke) < 255);
        // The stroke needs 6 frames of delay plus 255 steps of 3 frames, 771 frames in all. The 15
        // + 760 frames drawn here cover that, so the stroke is removed.
        frames(manager, 760);
        assertEquals(0, ((List<?>) pathsField.get(wipe)).size());
    }

    @Test
    public void technologyThemeRunsScriptsRegisteredUnderItsElementNames() throws Exception {
        // The element names are the technology theme's own. The hook variables
        // drawWallpaper_width, onTouchDown_x and drawCore_height are read from each hook's
        // arguments.
        ThemeFixture.theme(tmp.getRoot(), "<Theme name=\"tech\">"
                + "<Wallpaper name=\"ThemeTechElementWallpaper\"><Script>"
                + "<Function action=\"init\">" + setting("techInit", "1") + "</Function>"
                + "<Function action=\"drawWallpaper\">" + setting("techWidth",
                "drawWallpaper_width") + "</Function>"
                + "<Function action=\"onTouchDown\">" + setting("techTouch", "onTouchDown_x")
                + "</Function></Script></Wallpaper>"
                + "<ElementEffectCore name=\"ThemeTechElementEffectCore\"><Script>"
                + "<Function action=\"drawCore\">" + setting("techCore", "drawCore_height")
                + "</Function></Script></ElementEffectCore></Theme>");
        // The SDK is built and parsed by hand rather than through ThemeManager, so this test
        // drives the draw calls itself and must destroy the SDK in the finally block.
        Theme3DSdk sdk = new Theme3DSdk(RuntimeEnvironment.getApplication(), null);
        try {
            new ThemeXMLParser(sdk.getScriptEngine(), new Theme3dArgs())
                    .parser(tmp.getRoot().getPath(), null);
            for (String key : new String[] {"techInit", "techWidth", "techTouch", "techCore"}) {
                // Zeroing the keys first makes every 1, 720, 1280 and 300 asserted below come from
                // this run's hooks.
                Settings.getInstance().putFloat(key, 0f);
            }
            assertTrue(sdk.buildEffect(true));
            EffectInfoManager.touch(300f, 400f);
            // Two frames: the first runs init, and both frames run the draw hooks with 720 x 1280
            // and the touch at (300, 400).
            for (int i = 0; i < 2; i++) {
                GLRenderer.nextFrame();
                sdk.getElementWallpaper().draw(720, 1280, 0f, null);
                sdk.getElementEffectCore().draw(720, 1280, 1f, 1f, null);
                sdk.getEvent().onEffectDraw();
            }
            assertEquals(1f, setting("techInit"), 0f);
            assertEquals(720f, setting("techWidth"), 0f);
            assertEquals(1280f, setting("techCore"), 0f);
            assertEquals(300f, setting("techTouch"), 0f);
        } finally {
            sdk.destory();
        }
    }
}
