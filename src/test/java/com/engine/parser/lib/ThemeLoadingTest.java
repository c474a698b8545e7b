/*
 * Tests that ThemeManager loads themes from a folder and from a zipped .cmt package, then checks
 * the parsed config, the per-frame script hooks, model building, theme sounds, teardown, missing
 * files and zip entry containment. Each test writes a theme to disk with ThemeFixture, loads it,
 * drives frames, and reads back the Settings keys that the inline XML scripts write. The helpers
 * global, fn, set and count build that script XML. setUp prepares the host before every test.
 * tearDown lifts any touch and destroys the singleton manager, so the next test starts with no
 * theme loaded.
 */
package com.engine.parser.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.SparseArray;

import com.cmcm.gl.engine.c3dengine.primitives.AnimationObject3dContainer;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.cmcm.gl.engine.vos.TextureElement;
import com.cmcm.gl.graphics.GraphicsCommander;
import com.engine.parser.lib.theme.EffectInfoManager;
import com.engine.parser.lib.theme.ThemeCMTTagInfo;
import com.engine.parser.lib.theme.ThemeConfigUtil;
import com.engine.parser.lib.utils.Settings;
import com.engine.parser.lib.widget.SceneObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import theme_engine.model.EntityNode;
import theme_engine.model.theme3d.Theme;
import theme_engine.model.theme3d.Wallpaper;
import theme_engine.model.themebasic.ThemeBasicConfig;
import theme_engine.script.CommandParser.ParameterObject;

/**
 * On these qualifiers the screen is 360 x 640 dp at xxhdpi (3x), so 1080 x 1920 pixels. The 540
 * and 960 offsets used for touches below are the centre of that screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeLoadingTest {

    /** A square from (100, 100) to (300, 300); the vt, vn and w values are not vertices. */
    private static final String BOX_OBJ = "# box\n"
            + "v 100 100 0\nv 300 100 0 1\nv 300 300 0\nv 100 300 0\n"
            + "vt 0.5 0.5\nvn 0 0 1\n"
            + "f 1/1/1 2/1/1 3/1/1\nf 1//1 3//1 4//1\n";

    /**
     * The smallest theme that parses: a Wallpaper and an ElementEffectCore with no scene and no
     * scripts. The containment test uses it because only its zip entries matter there.
     */
    private static final String MINIMAL = "<Theme name=\"m\"><Wallpaper name=\"wp\"/>"
            + "<ElementEffectCore name=\"core\"/></Theme>";

    /**
     * Each test gets its own folder, removed after the test. Its root also holds the .cmt archives
     * the zip helper writes.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The Robolectric application. Its files dir is where parserCMTFormAssest unpacks .cmt
     * packages, under cmt/<archive name> (the assertions on cmt/ocean and cmt/river show this).
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each theme loads into a freshly prepared host.
        ThemeFixture.setUpHost();
    }

    @After
    public void tearDown() {
        // A test may end with a finger still down, as the model test does after its direct touch
        // call, so the touch is lifted before the manager is torn down.
        EffectInfoManager.touchUp();
        // Drops the theme held by the singleton manager; otherwise the next test's getInstance()
        // would still carry this test's theme.
        ThemeManager.getInstance().destory();
    }

    @Test
    public void loadsThemeFolderAndRunsItsScriptsEachFrame() throws Exception {
        // Each count() adds 1 to a float global and copies it to a Settings key, so after N calls
        // the key reads N. init hooks should reach 1 and per-frame draw hooks should reach the
        // frame count.
        File folder = ThemeFixture.theme(tmp.newFolder("t"), "<Theme name=\"t\">"
                + "<Wallpaper name=\"wp\"><Script>"
                + global("wpInits") + global("wpDraws")
                + fn("init", count("wpInits", "load.wpInits"))
                + fn("drawWallpaper", count("wpDraws", "load.wpDraws"))
                + "</Script></Wallpaper>"
                + "<ElementEffectCore name=\"core\"><RootGroup name=\"scene\">"
                + "<Image name=\"sky\" texture=\"sky.png\" width=\"64\" height=\"64\"><Script>"
                + global("skyDraws") + fn("onDrawStart", count("skyDraws", "load.skyDraws"))
                + "</Script></Image></RootGroup><Script>"
                + global("coreInits") + fn("init", count("coreInits", "load.coreInits"))
                + fn("drawCore", set("load.coreDraws", "1"))
                + "</Script></ElementEffectCore></Theme>");
        // Textures named by Image and Model are looked up under theme/3d_model; path() at the
        // sky.png assertion resolves to this file.
        ThemeFixture.png(folder, "theme/3d_model/sky.png", Color.BLUE);
        // The basic config is a separate file; after loading it sits at config index 0, beside the
        // Theme model at index 1.
        ThemeFixture.write(folder, "theme/theme_basic_config.xml",
                "<ThemeBasicConfig name=\"basic\"><Effect name=\"fx\" type=\"cube\"/></ThemeBasicConfig>");

        // Loading parses and prepares but runs no script. That is why load.wpInits is still unset
        // a few lines below.
        ThemeManager manager = ThemeFixture.load(folder);

        assertTrue(manager.isParsered());
        // The config layout the assertions rely on: 0 is the basic config, 1 the Theme model, 2 a
        // map from file name to ThemeCMTTagInfo (read by path()), 3 the theme root path.
        SparseArray<Object> config = manager.getConfig();
        EntityNode basic = (EntityNode) config.get(0);
        assertTrue(basic instanceof ThemeBasicConfig);
        assertEquals("cube", basic.getChildren().get(0).getAttrs().get("type"));
        EntityNode model = (EntityNode) config.get(1);
        assertTrue(model instanceof Theme);
        assertTrue(model.getChildren().get(0) instanceof Wallpaper);
        assertTrue(model.getChildren().get(1) instanceof theme_engine.model.theme3d.ElementEffectCore);
        assertEquals("t", ThemeFixture.sdk(manager).getAttrs("name"));
        assertEquals(new File(folder, "theme/3d_model/sky.png").getAbsolutePath(), path(config, "sky.png"));
        assertNotNull(path(config, "theme_basic_config.xml"));
        assertEquals(folder.getAbsolutePath(), config.get(3));
        // init hooks wait for the first frame; loading alone runs nothing.
        assertNull(Settings.getInstance().get("load.wpInits"));

        // The launcher's render queue runs what the theme posts to the GL thread.
        boolean[] posted = {false};
        // postGLThread only queues the task, so posted[0] is still false until a frame drains the
        // queue.
        ThemeFixture.sdk(manager).getProxy().postGLThread(() -> posted[0] = true);
        assertFalse(posted[0]);
        // Three frames: init runs once and each draw hook three times, giving the 1 and 3 counts
        // asserted next.
        ThemeFixture.frames(manager, 3);

        assertTrue(posted[0]);
        assertEquals(1f, setting("load.wpInits"), 0f);
        assertEquals(3f, setting("load.wpDraws"), 0f);
        assertEquals(1f, setting("load.coreInits"), 0f);
        assertEquals(3f, setting("load.skyDraws"), 0f);
        // These frames do not call the core's drawCore hook, so its Settings key stays unset.
        assertNull(Settings.getInstance().get("load.coreDraws"));
    }

    @Test
    public void loadsZippedCmtThemeFromItsUnpackedFolder() throws Exception {
        File src = ThemeFixture.theme(tmp.newFolder("src"), "<Theme name=\"c\"><Wallpaper name=\"wp\">"
                + "<Script>" + fn("init", set("cmt.init", "1")) + "</Script></Wallpaper>"
                + "<ElementEffectCore name=\"core\"><RootGroup name=\"scene\">"
                + "<Image name=\"sky\" texture=\"sky.png\" width=\"64\" height=\"64\"/>"
                + "</RootGroup></ElementEffectCore></Theme>");
        ThemeFixture.png(src, "theme/3d_model/sky.png", Color.RED);
        // The archive's base name picks the unpack folder, so ocean.cmt unpacks to
        // files/cmt/ocean, as the assertions below check.
        File cmt = zip(src, new File(tmp.getRoot(), "ocean.cmt"));

        ThemeManager manager = ThemeManager.getInstance();
        // This path bypasses ThemeFixture.load, so the prepare and frame calls that follow are
        // made by hand.
        manager.parserCMTFormAssest(context, cmt);
        manager.prepare(new GraphicsCommander());
        // One frame is enough for the wallpaper's init to store cmt.init.
        ThemeFixture.frame(manager);

        File unpacked = new File(context.getFilesDir(), "cmt/ocean");
        SparseArray<Object> config = manager.getConfig();
        assertTrue(manager.isParsered());
        // The package holds no theme_basic_config.xml, so config index 0 stays null.
        assertNull(config.get(0));
        assertTrue(config.get(1) instanceof Theme);
        assertEquals(unpacked.getAbsolutePath(), config.get(3));
        // Resolved paths point into the unpacked copy, not into the source folder that was zipped.
        assertEquals(new File(unpacked, "theme/3d_model/sky.png").getAbsolutePath(), path(config, "sky.png"));
        assertEquals(1f, setting("cmt.init"), 0f);
    }

    @Test
    public void buildsObjDaeAndSphereModelsFromTheThemeFiles() throws Exception {
        // The FBX model is neither OBJ nor DAE, so it is left out. The sphere sits at x -400 so
        // that its touch area cannot overlap the box square from 100 to 300.
        File folder = ThemeFixture.theme(tmp.newFolder("t"), "<Theme name=\"m\"><Wallpaper name=\"wp\">"
                + "<RootGroup name=\"scene\">"
                + "<Model name=\"box\" modelType=\"OBJ\" modelfile=\"box.obj\" texture=\"sky.png\"><Script>"
                + fn("onTouchDown", "<CallMethod model=\"anim\" method=\"resetDaeFrame\" args=\"1\"/>")
                + "</Script></Model>"
                + "<Model name=\"anim\" modelType=\"DAE\" modelfile=\"anim.dae\" texture=\"sky.png\"/>"
                // neither OBJ nor DAE: left out of the scene
                + "<Model name=\"other\" modelType=\"FBX\" modelfile=\"other.fbx\"/>"
                + "<Sphere name=\"ball\" radius=\"50\" columns=\"8\" rows=\"4\" texture=\"sky.png\" x=\"-400\">"
                + "<Script>" + fn("onTouchDown", set("models.ball", "1")) + "</Script></Sphere>"
                + "</RootGroup></Wallpaper><ElementEffectCore name=\"core\"/></Theme>");
        ThemeFixture.png(folder, "theme/3d_model/sky.png", Color.GREEN);
        ThemeFixture.write(folder, "theme/3d_model/box.obj", BOX_OBJ);
        // The DAE holds two geometry elements, one in its own XML namespace. The two-children
        // assertion shows both are read, one child per geometry.
        ThemeFixture.write(folder, "theme/3d_model/anim.dae", "<?xml version=\"1.0\"?><COLLADA>"
                + "<library_geometries><geometry id=\"a\"/><c:geometry xmlns:c=\"urn:c\" id=\"b\"/>"
                + "</library_geometries></COLLADA>");
        ThemeManager manager = ThemeFixture.load(folder);
        // The wallpaper reports four scene objects with the FBX model left out.
        assertEquals(4, ThemeFixture.objects(ThemeFixture.sdk(manager).getElementWallpaper()).size());
        Object3dContainer dae = ThemeFixture.sceneObject(ThemeFixture.sdk(manager).getElementWallpaper(), "anim").getTarget();
        assertEquals(2, dae.numChildren());
        AnimationObject3dContainer first = (AnimationObject3dContainer) dae.getChildAt(0);
        AnimationObject3dContainer second = (AnimationObject3dContainer) dae.getChildAt(1);
        // DAE children advance one animation frame per drawn frame. After these 3 frames and the 2
        // frames of the next touch, the second child is at frame 5.
        ThemeFixture.frames(manager, 3);

        // Scene (50, 50) lies outside the OBJ's square: no touch reaches the box.
        touch(manager, 50, 50);
        assertEquals(5, second.getCurrentFrame());
        // Inside the square: the box's onTouchDown resets the DAE's second child, then it draws.
        EffectInfoManager.touch(200 + 540, 960 - 200);
        ThemeFixture.frame(manager);
        // The first child keeps counting (5 + 1 = 6). The second child was reset to 1 by the box's
        // onTouchDown before it drew.
        assertEquals(6, first.getCurrentFrame());
        assertEquals(1, second.getCurrentFrame());
        assertNull(Settings.getInstance().get("models.ball"));

        // The sphere (radius 50 at x -400) spans scene x -450..-350.
        EffectInfoManager.touchUp();
        ThemeFixture.frame(manager);
        // Scene x -360 lies in the sphere's span of -450..-350 and y 0 is its centre, so its
        // onTouchDown stores models.ball.
        touch(manager, -360, 0);
        assertEquals(1f, setting("models.ball"), 0f);
    }

    @Test
    public void playsANamedThemeSoundOnceLoadedAndNotWhileSilent() throws Exception {
        File folder = ThemeFixture.theme(tmp.newFolder("t"), "<Theme name=\"s\"><Wallpaper name=\"wp\"/>"
                + "<ElementEffectCore name=\"core\"><Script>" + fn("drawCore",
                "<CallMethod model=\"SoundManager\" method=\"play\" args=\"beep\" argsType=\"string\"/>")
                + "</Script></ElementEffectCore></Theme>");
        // The file contents are never decoded; the Robolectric sound pool shadow tracks paths
        // only, and the paths are kept to query it.
        String beep = ThemeFixture.write(folder, "theme/sounds/beep.ogg", "b").getAbsolutePath();
        String click = ThemeFixture.write(folder, "theme/sounds/click.ogg", "c").getAbsolutePath();
        ThemeManager manager = ThemeFixture.load(folder);
        // Reads the SoundPool from the theme sound manager's mSoundPool field by reflection and
        // takes its Robolectric shadow, so the test can decide when each path counts as loaded.
        ShadowSoundPool pool = Shadow.extract(ThemeFixture.field(
                ThemeFixture.sdk(manager).getProxy().getThemeSoundManager(), "mSoundPool"));

        // drawCore asks to play beep on every frame, but nothing is loaded yet, so nothing plays.
        ThemeFixture.frame(manager);
        assertFalse(pool.wasPathPlayed(beep));
        // The pool loads the sounds in name order, so beep is loaded once click is.
        awaitLoad(pool, click);
        ThemeFixture.frame(manager);
        assertFalse(pool.wasPathPlayed(beep));
        // Only once beep itself is reported loaded does the next frame's play call reach the pool.
        pool.notifyPathLoaded(beep, true);
        ThemeFixture.frame(manager);
        assertTrue(pool.wasPathPlayed(beep));
        // The script only ever names beep, so click is loaded but never played.
        assertFalse(pool.wasPathPlayed(click));

        pool.clearPlayed();
        // With the ringer silent, the same drawCore play call plays nothing.
        context.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ThemeFixture.frame(manager);
        assertFalse(pool.wasPathPlayed(beep));
    }

    @Test
    public void destoryReleasesElementsSceneObjectsAndScripts() throws Exception {
        File folder = ThemeFixture.theme(tmp.newFolder("t"), "<Theme name=\"d\"><Wallpaper name=\"wp\">"
                + "<RootGroup name=\"scene\"><Image name=\"sky\" texture=\"sky.png\" width=\"64\" height=\"64\"/>"
                + "</RootGroup><Script>" + fn("init", set("destory.init", "1")) + "</Script></Wallpaper>"
                + "<ElementEffectCore name=\"core\"><RootGroup name=\"models\">"
                + "<Model name=\"box\" modelType=\"OBJ\" modelfile=\"box.obj\" texture=\"sky.png\"/>"
                + "</RootGroup></ElementEffectCore></Theme>");
        ThemeFixture.png(folder, "theme/3d_model/sky.png", Color.GREEN);
        ThemeFixture.write(folder, "theme/3d_model/box.obj", BOX_OBJ);
        ThemeManager manager = ThemeFixture.load(folder);
        ThemeFixture.frame(manager);
        Theme3DSdk sdk = ThemeFixture.sdk(manager);
        // The objects are copied into a list before destory, because destory nulls the elements
        // they are read from.
        List<SceneObject> objects = new ArrayList<>(ThemeFixture.objects(sdk.getElementWallpaper()));
        objects.addAll(ThemeFixture.objects(sdk.getElementEffectCore()));
        assertEquals(4, objects.size());
        Object3dContainer sky = ThemeFixture.sceneObject(sdk.getElementWallpaper(), "sky").getTarget();
        TextureElement skyTexture = sky.texture();
        TextureElement boxTexture = ThemeFixture.sceneObject(sdk.getElementEffectCore(), "box").getTarget().texture();
        // The frame drawn after loading has uploaded both textures, so their ids are non-zero
        // until destory releases them.
        assertNotEquals(0, skyTexture.getId());
        assertNotEquals(0, boxTexture.getId());
        // The wallpaper's init stored destory.init during that frame. Reading it through the
        // script dispatch shows the Settings model is reachable before teardown.
        assertNotNull(ThemeFixture.call(manager, "Settings", "get", new ParameterObject("destory.init")));

        // Everything asserted after this call is released by destory alone, with no frame in
        // between.
        manager.destory();

        assertNull(sdk.getElementWallpaper());
        assertNull(sdk.getElementEffectCore());
        for (SceneObject object : objects) {
            assertNull(object.getModelName(), object.getTarget());
        }
        assertNull(sky.texture());
        assertEquals(0, skyTexture.getId());
        assertEquals(0, boxTexture.getId());
        assertFalse(sdk.getScriptEngine().hasFunction("wp", "init"));
        // After destory the script dispatch no longer resolves the Settings model, so the same
        // call that returned a value above now yields null.
        assertNull(sdk.getScriptEngine().getDispatch().execFunc("Settings", "get",
                new ParameterObject[] {new ParameterObject("destory.init")}));
        assertNull(manager.getConfig());
        // the manager lets go of the torn-down SDK
        assertFalse(manager.isParsered());
        assertNull(ThemeFixture.sdk(manager));
        assertNull(sdk.getProxy().getImageResouce("sky.png"));
        // A frame with no theme loaded must return normally; the test passes only if this call
        // does not throw.
        ThemeFixture.frame(manager);
    }

    @Test
    public void missingThemeFilesResolveToNullAndAMissingTextureFailsTheFrame() throws Exception {
        File folder = ThemeFixture.theme(tmp.newFolder("t"), "<Theme name=\"x\"><Wallpaper name=\"wp\">"
                + "<RootGroup name=\"scene\"><Image name=\"hole\" texture=\"gone.png\" width=\"64\" height=\"64\"/>"
                + "</RootGroup></Wallpaper><ElementEffectCore name=\"core\"/></Theme>");
        ThemeFixture.png(folder, "theme/3d_model/sky.png", Color.GREEN);
        ThemeFixture.png(folder, "theme/live_images/bg.png", Color.GREEN);
        ThemeManager manager = ThemeFixture.load(folder);
        Theme3DProxy proxy = ThemeFixture.sdk(manager).getProxy();
        SparseArray<Object> config = manager.getConfig();

        // Live wallpaper images resolve under theme/live_images only.
        assertEquals(new File(folder, "theme/live_images/bg.png").getAbsolutePath(),
                proxy.getLiveWallpaperImagePath("bg.png"));
        // sky.png exists only in 3d_model, so looking it up among live images gives null.
        assertNull(proxy.getLiveWallpaperImagePath("sky.png"));
        assertNull(ThemeConfigUtil.getImageFilePath("3d_model", "gone.png", config));
        // An empty name resolves to null rather than to the folder itself.
        assertNull(ThemeConfigUtil.getImageFilePath("3d_model", "", config));
        // A 320 dpi image grows to the 480 dpi screen.
        Bitmap sky = proxy.getImageResouce("sky.png");
        // With the 320 to 480 dpi ratio of 1.5, a width of 12 means an 8 pixel source.
        assertEquals(12, sky.getWidth());
        assertNull(proxy.getImageResouce("gone.png"));
        assertNull(ThemeConfigUtil.getThemeBitmap(context, "3d_model", "gone.png", 320, config));
        // The missing texture surfaces only when a frame builds it. The exception's message must
        // carry NULLBITMAP and the missing file name.
        try {
            ThemeFixture.frame(manager);
            fail("a texture naming a missing file must fail the frame");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NULLBITMAP"));
            assertTrue(e.getMessage(), e.getMessage().contains("gone.png"));
        }
    }

    @Test
    public void cmtEntriesCannotLeaveTheThemeFolder() throws Exception {
        File src = ThemeFixture.theme(tmp.newFolder("src"), MINIMAL);
        // The extra entries climb out of the unpack folder. The second one lands in river-evil, a
        // sibling whose name starts with the theme folder name river.
        File cmt = zip(src, new File(tmp.getRoot(), "river.cmt"), "../escape.txt", "../river-evil/x.txt");

        ThemeManager manager = ThemeManager.getInstance();
        manager.parserCMTFormAssest(context, cmt);

        File cmtDir = new File(context.getFilesDir(), "cmt");
        // The harmful entries are skipped while the rest of the package still parses.
        assertTrue(manager.getConfig().get(1) instanceof Theme);
        assertFalse(new File(cmtDir, "escape.txt").exists());
        // A sibling whose name starts with the theme folder's is outside it too.
        assertFalse(new File(cmtDir, "river-evil/x.txt").exists());
    }

    private static String global(String name) {
        // A float global starting at 0, which count() increments.
        return "<GlobalVar name=\"" + name + "\" type=\"float\" value=\"0\"/>";
    }

    private static String fn(String action, String commands) {
        // Wraps the commands in a Function run for the named hook, such as init, drawWallpaper or
        // onTouchDown.
        return "<Function action=\"" + action + "\">" + commands + "</Function>";
    }

    /** Stores the RPN expression's value in Settings under key (a key must not name a variable). */
    private static String set(String key, String expression) {
        // The two args are sent as a string and a float. For example, set("load.coreDraws", "1")
        // stores 1f under that key.
        return "<CallMethod model=\"Settings\" method=\"set\" args=\"" + key + "," + expression
                + "\" argsType=\"string,float\"/>";
    }

    /** Adds 1 to a global variable and stores it in Settings. */
    private static String count(String variable, String key) {
        // The Command assigns the RPN expression "variable 1 +" back to the variable, so 0 becomes
        // 1, then 2. set() then copies the new value to Settings.
        return "<Command target=\"" + variable + "\" value=\"" + variable + " 1 +\"/>" + set(key, variable);
    }

    private static float setting(String key) {
        // Fails with the key's name when the script never stored it, instead of a
        // NullPointerException on mFValue.
        ParameterObject value = Settings.getInstance().get(key);
        assertNotNull(key + " was never set", value);
        return value.mFValue;
    }

    private static String path(SparseArray<Object> config, String name) {
        // Index 2 of the config is the file-name map; an unknown name yields null.
        Object info = ((Map<?, ?>) config.get(2)).get(name);
        return info == null ? null : ((ThemeCMTTagInfo) info).getDrawablePath();
    }

    /** Touches the scene point (x, y) for one frame and lifts the finger in the next. */
    private static void touch(ThemeManager manager, float x, float y) {
        // Scene coordinates have their origin at the centre with y up; screen coordinates start at
        // the top left with y down. So scene (-360, 0) becomes (WIDTH/2 - 360, HEIGHT/2).
        EffectInfoManager.touch(x + ThemeFixture.WIDTH / 2f, ThemeFixture.HEIGHT / 2f - y);
        ThemeFixture.frame(manager);
        // Lifting happens after a frame has seen the down, so the touch-down hooks fire before the
        // release.
        EffectInfoManager.touchUp();
        ThemeFixture.frame(manager);
    }

    /** The pool loads on its own thread: wait, bounded, until it knows the path. */
    private static void awaitLoad(ShadowSoundPool pool, String path) throws InterruptedException {
        // Up to 1000 tries 10 ms apart, about 10 s. notifyPathLoaded throws until the pool has
        // registered the path.
        for (int i = 0; i < 1000; i++) {
            try {
                pool.notifyPathLoaded(path, true);
                return;
            } catch (RuntimeException notLoadedYet) {
                Thread.sleep(10);
            }
        }
        fail("the sound pool never loaded " + path);
    }

    /** Zips the folder's files as a .cmt, plus one-line entries with the given names. */
    private static File zip(File folder, File cmt, String... extraEntries) throws Exception {
        // try-with-resources finishes the archive's central directory before the file is returned
        // and unpacked.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(cmt))) {
            List<File> files = new ArrayList<>();
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(folder.toPath())) {
                walk.filter(Files::isRegularFile).forEach(p -> files.add(p.toFile()));
            }
            for (File file : files) {
                // Entry names are relative to the folder and always use forward slashes, so the
                // unpacked layout matches theme/... on any platform.
                String name = folder.toPath().relativize(file.toPath()).toString().replace('\\', '/');
                out.putNextEntry(new ZipEntry(name));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
            // Extra entries are written as given, including names with "..", so they reach the
            // unpacker unchanged.
            for (String name : extraEntries) {
                out.putNextEntry(new ZipEntry(name));
                out.write("x".getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return cmt;
    }
}
