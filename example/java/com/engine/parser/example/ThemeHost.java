/*
 * Runs a theme headlessly under Robolectric and prints what its scripts report. It sets the screen
 * size and context, loads the theme from a .cmt archive or an unpacked folder, then runs a fixed
 * number of frames. Before each draw it feeds a scripted click and touch path through
 * EffectInfoManager. Each frame advances the shadow clock by 16 ms and runs the GL-thread queues
 * around ThemeManager.draw. After the loop it reads the manager's private SDK by reflection, calls
 * the requested script getters and prints the results, and then destroys the manager.
 */
package com.engine.parser.example;

import android.content.Context;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.cmcm.gl.engine.renderer.GLRenderer;
import com.cmcm.gl.graphics.GraphicsCommander;
import com.engine.parser.lib.Theme3DSdk;
import com.engine.parser.lib.ThemeManager;
import com.engine.parser.lib.theme.EffectInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import theme_engine.script.CommandParser.ParameterObject;

/**
 * Plays the launcher under Robolectric: loads a theme through ThemeManager and draws it frame by
 * frame on a 1080 x 1920 screen, reporting touch and click input. Start it with
 * mvn -B -q test -Dtest=ThemeHost -Dsurefire.failIfNoSpecifiedTests=false -Dtheme=example/theme
 * and optionally -Dframes=120 -Dtouch=x,y;x,y -Dclick=x,y -Dprint=object.method,...
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeHost {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The same 1080 x 1920 size is passed to manager.draw in every frame below.
        CanvasInfo.setScreenSize(1080, 1920);
        CEngine.setContext(context);

        File theme = new File(System.getProperty("theme", "example/theme"));
        ThemeManager manager = ThemeManager.getInstance();
        // Only the file name is checked: a name ending in .cmt takes the archive path, and
        // anything else is read as an unpacked theme folder.
        if (theme.getName().endsWith(".cmt")) {
            manager.parserCMTFormAssest(context, theme);
        } else {
            manager.parserConfigFormFile(context, theme);
        }
        manager.prepare(new GraphicsCommander());

        int frames = Integer.parseInt(System.getProperty("frames", "120"));
        float[] click = points(System.getProperty("click", ""));
        float[] touch = points(System.getProperty("touch", ""));
        for (int frame = 0; frame < frames; frame++) {
            // The click fires once, on frame 5, and only when at least one x,y pair was given; any
            // further pairs are ignored.
            if (frame == 5 && click.length >= 2) {
                EffectInfoManager.click(click[0], click[1]);
            }
            // Touch pairs replay one per frame from frame 10. With -Dtouch=1,2;3,4, frame 10
            // touches (1,2) and frame 11 touches (3,4). At frame 12, point * 2 equals the array
            // length 4, so the finger is lifted. With too few frames the lift never happens.
            int point = frame - 10;
            if (point >= 0 && point * 2 < touch.length) {
                EffectInfoManager.touch(touch[point * 2], touch[point * 2 + 1]);
            } else if (point * 2 == touch.length && touch.length > 0) {
                EffectInfoManager.touchUp();
            }
            GLRenderer.nextFrame();
            // The clock moves before the queued runnables and the draw, so every frame observes
            // exactly 16 ms more than the last.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // Runnables queued for the GL thread run before the draw, and those queued for after
            // it run once the draw is done.
            CEngine.getRenderMessager().runGLThreadRunnables();
            manager.draw(1080, 1920);
            CEngine.getRenderMessager().runAfterGLThreadRunnables();
        }

        // ThemeManager keeps its SDK to itself; the host reads it only to print what scripts see.
        Field field = ThemeManager.class.getDeclaredField("mTheme3DSdk");
        field.setAccessible(true);
        Theme3DSdk sdk = (Theme3DSdk) field.get(manager);
        // An empty -Dprint splits into one empty string, which has no dot and is skipped. An entry
        // such as "a.b.c" splits at its first dot, into object "a" and method "b.c".
        for (String getter : System.getProperty("print", "").split(",")) {
            int dot = getter.indexOf('.');
            if (dot > 0) {
                // Each getter is called with an empty parameter list through the script
                // dispatcher. A null result prints as "null".
                ParameterObject value = sdk.getScriptEngine().getDispatch().execFunc(
                        getter.substring(0, dot), getter.substring(dot + 1), new ParameterObject[0]);
                System.out.println(getter + " = " + describe(value));
            }
        }
        manager.destory();
    }

    /** "x,y;x,y" as x, y, x, y. */
    private static float[] points(String text) {
        // An empty string would otherwise split into one empty part and make parseFloat throw, so
        // it maps to no points. Both semicolons and commas split, so "1,2;3,4" gives [1, 2, 3, 4].
        String[] parts = text.isEmpty() ? new String[0] : text.split("[;,]");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    /**
     * Prints the field that matches the result's type tag. Any other tag falls back to the float
     * value.
     */
    private static String describe(ParameterObject value) {
        if (value == null) {
            return "null";
        }
        switch (value.mType) {
            case ParameterObject.TYPE_BOOLEAN:
                return String.valueOf(value.mBValue);
            case ParameterObject.TYPE_FLOAT_ARRAY:
                return java.util.Arrays.toString(value.mFAValue);
            case ParameterObject.TYPE_STRING:
                return value.mSValue;
            case ParameterObject.TYPE_INT_ARRAY:
                return java.util.Arrays.toString(value.mIAValue);
            default:
                return String.valueOf(value.mFValue);
        }
    }
}
