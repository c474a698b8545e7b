/*
 * Drives the engine the way a launcher would, for the tests. The write, theme and png helpers put
 * files into a folder; load parses that folder and prepares it in the ThemeManager singleton;
 * frame advances the renderer frame and Robolectric's clock and runs both render queues around
 * each draw. setUpHost must come before load in each test, because the screen size, context and
 * EffectInfoManager's event state are static. The reflection helpers read private fields of
 * ThemeManager and of the elements, and call goes through the script dispatch as a CallMethod
 * does.
 */
package com.engine.parser.lib;

import android.graphics.Bitmap;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.renderer.GLRenderer;
import com.engine.parser.lib.element.ElementEffectCore;
import com.engine.parser.lib.element.ElementWallpaper;
import com.engine.parser.lib.theme.EffectInfoManager;
import com.engine.parser.lib.widget.SceneObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * Plays the launcher for the tests: writes theme folders, sets up the renderer stand-in's host
 * state and draws frames the way a launcher's frame loop does. Run with
 * qualifiers w360dp-h640dp-xxhdpi, a 1080 x 1920 screen.
 */
public final class ThemeFixture {

    /**
     * 360 dp × 3 at xxhdpi = 1080, and 640 × 3 = 1920. These must agree with the test class's
     * qualifiers.
     */
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    private ThemeFixture() {
    }

    /**
     * Sets the stand-in's screen and context and clears what a launcher reported in an earlier
     * test: the library keeps that state in statics.
     */
    public static void setUpHost() {
        // Uses the same WIDTH and HEIGHT that frame passes to draw, so the screen and the drawn
        // frame match.
        CanvasInfo.setScreenSize(WIDTH, HEIGHT);
        CEngine.setContext(RuntimeEnvironment.getApplication());
        // Each call puts one kind of launcher state back to idle: no touch, no pending click, no
        // icon drag, effect stopped and fling state 0, the state the fling test expects at full
        // alpha.
        EffectInfoManager.touchUp();
        EffectInfoManager.resetClickEventState();
        EffectInfoManager.iconDragEnd();
        EffectInfoManager.setEffectRunning(false);
        EffectInfoManager.setFlingModeState(0);
    }

    /** Writes text to root/relativePath, creating folders. */
    public static File write(File root, String relativePath, String text) throws IOException {
        File file = new File(root, relativePath);
        // mkdirs returns false when the folders already exist; that result is ignored, and a real
        // failure surfaces as an IOException from the write.
        file.getParentFile().mkdirs();
        // Files.write creates or truncates the file, so writing the same path twice keeps only the
        // second text.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Writes the theme's 3D model, theme/launcher_theme_3d_model.xml, and returns the folder. */
    public static File theme(File root, String modelXml) throws IOException {
        write(root, "theme/launcher_theme_3d_model.xml", modelXml);
        return root;
    }

    /** Writes a small solid-colour PNG to root/relativePath. */
    public static File png(File root, String relativePath, int color) throws IOException {
        File file = new File(root, relativePath);
        file.getParentFile().mkdirs();
        // An 8 x 8 ARGB bitmap; eraseColor sets every pixel to color, alpha included.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so quality 100 has no effect. try-with-resources closes the stream
            // even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Loads a theme folder as a launcher does, with prepare. */
    public static ThemeManager load(File themeFolder) {
        // Always the singleton, so a second load in the same test reuses the same manager;
        // tearDown's destory is what separates tests.
        ThemeManager manager = ThemeManager.getInstance();
        manager.parserConfigFormFile(RuntimeEnvironment.getApplication(), themeFolder);
        manager.prepare(new com.cmcm.gl.graphics.GraphicsCommander());
        return manager;
    }

    /**
     * One frame of the launcher's loop: the renderer's frame and the clock advance by 16 ms, the
     * render queue runs, the theme draws, then the after-draw queue runs.
     */
    public static void frame(ThemeManager manager) {
        // Moving to the next renderer frame first makes each call a new frame. Two draws without
        // it count as the same frame and dispatch nothing again.
        GLRenderer.nextFrame();
        // Moves Robolectric's SystemClock on by 16 ms, about 60 frames a second. Real time and the
        // timer threads' sleeps are not affected.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // Runnables posted since the last frame, timer tasks among them, run here on the test
        // thread, before draw.
        CEngine.getRenderMessager().runGLThreadRunnables();
        manager.draw(WIDTH, HEIGHT);
        CEngine.getRenderMessager().runAfterGLThreadRunnables();
    }

    public static void frames(ThemeManager manager, int count) {
        for (int i = 0; i < count; i++) {
            frame(manager);
        }
    }

    /** The SDK that ThemeManager keeps to itself, to read what the theme's scripts see. */
    public static Theme3DSdk sdk(ThemeManager manager) {
        try {
            // If the field is renamed or missing, the failure is an AssertionError rather than a
            // silently skipped check.
            Field field = ThemeManager.class.getDeclaredField("mTheme3DSdk");
            field.setAccessible(true);
            return (Theme3DSdk) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A field that owner's class keeps to itself. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at owner's own class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The scene objects an element keeps to itself. */
    @SuppressWarnings("unchecked")
    public static List<SceneObject> objects(Object element) {
        try {
            // getDeclaredField needs the declaring class. Any element that is not an
            // ElementWallpaper is looked up on ElementEffectCore, which fails for other types.
            Field field = (element instanceof ElementWallpaper ? ElementWallpaper.class
                    : ElementEffectCore.class).getDeclaredField("mSceneObjects");
            field.setAccessible(true);
            // Returns the element's own list, not a copy, so changes made through it change the
            // element.
            return (List<SceneObject>) field.get(element);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The element's scene object of this name. */
    @SuppressWarnings("unchecked")
    public static <T extends SceneObject> T sceneObject(Object element, String name) {
        for (SceneObject object : objects(element)) {
            if (name.equals(object.getModelName())) {
                // The first object with a matching model name wins. The cast is unchecked, so a
                // wrong T fails with ClassCastException at the caller.
                return (T) object;
            }
        }
        throw new AssertionError("no scene object " + name);
    }

    /** Calls a script-visible object of the loaded theme, as a script's CallMethod does. */
    public static ParameterObject call(ThemeManager manager, String object, String method,
            ParameterObject... args) {
        // The args go through unchanged, and the result is whatever the dispatched object returns;
        // for the test's Recorder that is null.
        return sdk(manager).getScriptEngine().getDispatch().execFunc(object, method, args);
    }
}
