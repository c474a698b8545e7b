/*
 * Checks under Robolectric that launcher input reaches a theme's scripts. Each test writes a theme
 * whose Wallpaper and ElementEffectCore scripts call a Recorder registered as "rec", feeds events
 * in through EffectInfoManager, the sensor shadow, Settings or script timers, and draws frames
 * with ThemeFixture. It then compares the call lines recorded in order. setUp resets the static
 * host state and tearDown destroys the singleton ThemeManager, so no theme, listener or pending
 * event carries over from one test to the next.
 */
package com.engine.parser.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.cmcm.gl.engine.c3dengine.api.CEngine;
import com.engine.parser.lib.theme.EffectInfoManager;
import com.engine.parser.lib.theme.ThemeFeatures;
import com.engine.parser.lib.utils.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.IFunction;

/**
 * The qualifiers give a 360 x 640 dp screen at xxhdpi, the 1080 x 1920 pixels that ThemeFixture's
 * WIDTH and HEIGHT assume.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LauncherEventsTest {

    /**
     * Gives each test a fresh folder for its theme files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Registered as "rec" in the theme's dispatch: scripts hand it what they saw. */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() {
        // Must run before any load: screen size, context and EffectInfoManager's touch, click,
        // drag, effect and fling state are static and would otherwise keep values from an earlier
        // test.
        ThemeFixture.setUpHost();
    }

    @After
    public void tearDown() {
        // Destroys the singleton's current theme so its sensor listeners, Settings observers and
        // timer threads do not outlast the test.
        ThemeManager.getInstance().destory();
    }

    @Test
    public void touchAndClickReachWallpaperHandlers() throws IOException {
        // Cleared first, so the assertion below shows that loading a theme with an onTouchMove
        // handler sets the flag.
        ThemeFeatures.Wallpaper.onTouchMove = false;
        // Each handler passes its own event variables, named after the action plus _x and _y, as
        // rec's two arguments.
        ThemeManager manager = load(script(
                fn("onTouchDown", call("down", "onTouchDown_x,onTouchDown_y"))
                + fn("onTouchMove", call("move", "onTouchMove_x,onTouchMove_y"))
                + fn("onTouchUp", call("up", "onTouchUp_x,onTouchUp_y"))
                + fn("onClick", call("click", "onClick_x,onClick_y"))), "");
        assertTrue(ThemeFeatures.Wallpaper.onTouchMove);

        // A touch at (100, 200) and one frame produce a single "down 100.0 200.0".
        EffectInfoManager.touch(100, 200);
        ThemeFixture.frame(manager);
        // Moving to (150, 250) and drawing two frames produces two identical move lines: a move is
        // handed on in each frame while the finger stays down.
        EffectInfoManager.touch(150, 250);
        ThemeFixture.frames(manager, 2);
        // A second draw in the same renderer frame dispatches nothing again.
        manager.draw(ThemeFixture.WIDTH, ThemeFixture.HEIGHT);
        // The up carries the last touch position, (150, 250), and fires only once over two frames.
        EffectInfoManager.touchUp();
        ThemeFixture.frames(manager, 2);
        // The click fires once, although two frames follow it.
        EffectInfoManager.click(300, 400);
        ThemeFixture.frames(manager, 2);

        // Five lines in order; the extra draw at the same frame added nothing between the two
        // moves and the up.
        assertEquals(Arrays.asList("down 100.0 200.0", "move 150.0 250.0", "move 150.0 250.0",
                "up 150.0 250.0", "click 300.0 400.0"), rec.calls);
    }

    @Test
    public void touchReachesTheHitObjectOfTheRootGroup() throws IOException {
        // The image spans scene x 200..400, y 300..500: screen x 740..940, y 460..660.
        ThemeManager manager = load("<RootGroup name=\"scene\">"
                + "<Image name=\"btn\" x=\"300\" y=\"400\" width=\"200\" height=\"200\">" + script(
                        fn("onTouchDown", call("down", "onTouchDown_x,onTouchDown_y"))
                        + fn("onTouchMove", call("move", "onTouchMove_x,onTouchMove_y"))
                        + fn("onTouchUp", call("up", "onTouchUp_x,onTouchUp_y")))
                + "</Image></RootGroup>", "");

        // (840, 560) maps to scene (300, 400), the image's centre, so the down reaches btn.
        EffectInfoManager.touch(840, 560);
        ThemeFixture.frame(manager);
        // The target hit on down keeps the gesture, even off the object.
        EffectInfoManager.touch(950, 560);
        ThemeFixture.frame(manager);
        // The up goes to the same target at the last position, (950, 560).
        EffectInfoManager.touchUp();
        ThemeFixture.frame(manager);
        // Beside it, and where it would be with y pointing down: no target.
        EffectInfoManager.touch(950, 560);
        // Nothing is recorded, because x 950 is past the image's right edge at screen x 940.
        ThemeFixture.frame(manager);
        EffectInfoManager.touchUp();
        ThemeFixture.frame(manager);
        // 1360 = 1920 − 560 mirrors the hit point vertically. With y pointing up in the scene this
        // misses the image, so neither frame records anything.
        EffectInfoManager.touch(840, 1360);
        ThemeFixture.frames(manager, 2);
        EffectInfoManager.touchUp();
        ThemeFixture.frame(manager);

        // Only the first gesture reached btn; the two misses added no lines.
        assertEquals(Arrays.asList("down 840.0 560.0", "move 950.0 560.0", "up 950.0 560.0"),
                rec.calls);
    }

    @Test
    public void iconDragAndDesktopEffectFireOnceOnEachEdge() throws IOException {
        // The Var-like CallMethod stores ThemeEvent.isIconDraging in d, which is then handed to
        // rec with argsType object, so the recorded line shows the drag state each handler saw.
        String isDragging = "<CallMethod target=\"d\" model=\"ThemeEvent\" method=\"isIconDraging\"/>";
        ThemeManager manager = load(script(
                fn("onIconStartDrag", isDragging + call("dragStart", "d", "object"))
                + fn("onIconEndDrag", isDragging + call("dragEnd", "d", "object"))),
                // the effect core's own listeners
                script(fn("onDesktopEffectStart", call("effectStart", null))
                        + fn("onDesktopEffectEnd", call("effectEnd", null))));

        // Starting a drag and drawing two frames fires onIconStartDrag once. The later iconDrag
        // with new values adds no second start.
        EffectInfoManager.iconDrag(10, 20, 30, 40);
        ThemeFixture.frames(manager, 2);
        EffectInfoManager.iconDrag(10, 20, 50, 60);
        ThemeFixture.frame(manager);
        // Ending the drag fires onIconEndDrag once, and by then isIconDraging reads false.
        EffectInfoManager.iconDragEnd();
        ThemeFixture.frames(manager, 2);
        // Turning the effect on and then off fires the core's start and end handlers once each
        // over their two frames.
        EffectInfoManager.setEffectRunning(true);
        ThemeFixture.frames(manager, 2);
        EffectInfoManager.setEffectRunning(false);
        ThemeFixture.frames(manager, 2);

        // Each edge appears exactly once, and the wallpaper's drag lines come before the core's
        // effect lines, as in the order of the events.
        assertEquals(Arrays.asList("dragStart true", "dragEnd false", "effectStart", "effectEnd"),
                rec.calls);
    }

    @Test
    public void flingStateFadesTheEffectCoreOutAndBack() throws IOException {
        // The wallpaper is empty; only the core's drawCore handler records
        // drawCore_CoreCurrentAlpha.
        ThemeManager manager = load("",
                script(fn("drawCore", call("core", "drawCore_CoreCurrentAlpha"))));
        // With fling state 0 from setUp, the first frame reports full alpha, 1.0.
        ThemeFixture.frame(manager);
        assertEquals(Arrays.asList("core 1.0"), rec.calls);
        rec.calls.clear();

        // Each frame closes 15% of the gap, snapping within 0.01: 0.85^28 > 0.01 > 0.85^29.
        EffectInfoManager.setFlingModeState(3);
        // Alpha runs 0.85, 0.7225 and on toward 0. The 28 frames that leave alpha at 0.85^1
        // through 0.85^28 each record a line, and the 12 frames after the snap record none.
        ThemeFixture.frames(manager, 40);
        assertEquals(28, rec.calls.size());
        // The first faded frame gives 1 − 0.15 × 1 = 0.85.
        assertEquals("core 0.85", rec.calls.get(0));
        // Any other state keeps the target.
        EffectInfoManager.setFlingModeState(1);
        ThemeFixture.frames(manager, 5);
        // Still 28 lines: five frames in state 1 record nothing new, so alpha neither returns nor
        // is drawn.
        assertEquals(28, rec.calls.size());

        rec.calls.clear();
        // State 0 fades back. The first frame closes 15% of the gap from 0 to 1, giving 0.15,
        // which fits alpha having snapped to 0.
        EffectInfoManager.setFlingModeState(0);
        ThemeFixture.frame(manager);
        assertEquals(Arrays.asList("core 0.15"), rec.calls);
    }

    @Test
    public void sensorValuesReachTheirHandlersOncePerFrameUntilPaused() throws IOException {
        // Robolectric's SensorManager shadow. The gravity and rotation-vector sensors are added
        // before load, so they already exist when the theme registers for them.
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        android.hardware.Sensor gravity = ShadowSensor.newInstance(android.hardware.Sensor.TYPE_GRAVITY);
        android.hardware.Sensor rotation =
                ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(gravity);
        sensors.addSensor(rotation);
        // Gravity hands its three axes as separate float arguments. The rotation-vector handler
        // hands its value array with argsType object, which Recorder prints through
        // Arrays.toString.
        ThemeManager manager = load(script(
                fn("onSensorChanged", call("gravity",
                        "onSensorChanged_sensorX,onSensorChanged_sensorY,onSensorChanged_sensorZ"))
                + fn("onRotationVectorSensorChanged",
                        call("rotation", "onRotationVectorSensorChanged_value", "object"))), "");

        // The latest values of a type win; a frame with nothing new hands on nothing.
        send(sensors, gravity, 1, 2, 3);
        send(sensors, gravity, 4, 5, 6);
        // Of the two gravity events only 4, 5, 6 is recorded, and only once across two frames.
        ThemeFixture.frames(manager, 2);
        // A four-value rotation event arrives as one array argument, not four numbers.
        send(sensors, rotation, 0.5f, 0.25f, 0, 1);
        ThemeFixture.frame(manager);
        assertEquals(Arrays.asList("gravity 4.0 5.0 6.0", "rotation [0.5, 0.25, 0.0, 1.0]"),
                rec.calls);

        rec.calls.clear();
        // After onPause, a gravity event and a frame record nothing.
        ThemeFixture.sdk(manager).onPause();
        send(sensors, gravity, 7, 8, 9);
        ThemeFixture.frame(manager);
        assertEquals(Collections.emptyList(), rec.calls);
        // After onResume, the next event reaches its handler again in the next frame.
        ThemeFixture.sdk(manager).onResume();
        send(sensors, gravity, 1, 1, 1);
        ThemeFixture.frame(manager);
        assertEquals(Arrays.asList("gravity 1.0 1.0 1.0"), rec.calls);

        // destory must leave no sensor listener registered with the shadow.
        manager.destory();
        assertEquals(Collections.emptyList(), sensors.getListeners());
    }

    @Test
    public void settingsChangesReachOnSettingsChangeWithTheirName() throws Exception {
        // Reads the private observer list of the Settings singleton through reflection, so the
        // test can check that the theme adds observers and takes them all off again.
        Field observersField = Settings.class.getDeclaredField("mObservers");
        observersField.setAccessible(true);
        List<?> observers = (List<?>) observersField.get(Settings.getInstance());
        // This counts the observers already there, so the final check compares against this count
        // rather than zero.
        int before = observers.size();
        // The wallpaper's handler only records when the changed name equals the string variable
        // want, "lev.theme"; the core's handler records every change.
        ThemeManager manager = load(script(
                fn("onSettingsChange", "<Var name=\"want\" type=\"string\" value=\"lev.theme\"/>"
                        + "<IF judge=\"onSettingsChange_name == want\"/>"
                        + call("changed", "onSettingsChange_name", "object") + "<ENDIF/>")),
                script(fn("onSettingsChange", call("coreChanged", "onSettingsChange_name", "object"))));
        ThemeFixture.frame(manager);

        // The handlers run synchronously inside putFloat: the lines are in rec without any further
        // frame being drawn.
        Settings.getInstance().putFloat("lev.other", 1);
        Settings.getInstance().putFloat("lev.theme", 2);
        // "lev.other" reaches only the core. For "lev.theme" the wallpaper's handler runs before
        // the core's.
        assertEquals(Arrays.asList("coreChanged lev.other", "changed lev.theme",
                "coreChanged lev.theme"), rec.calls);
        // destory takes both elements' observers off the shared Settings
        manager.destory();
        // Exactly back to the earlier count, so each element removed the observer it added.
        assertEquals(before, observers.size());
    }

    @Test
    public void timersDueInOneFrameRunTheirTaskUntilStoppedAndEndWithTheTheme() throws Exception {
        // Builds two periodic timers, t1 and t2, with delay 0 and a 10 ms period, each with a task
        // that records its own name.
        String timers = "";
        for (String name : new String[] {"t1", "t2"}) {
            timers += "<Timer name=\"" + name + "\" delay=\"0\" period=\"10\">"
                    + script(fn("task", call(name, null))) + "</Timer>";
        }
        // without a period the task runs once
        timers += "<Timer name=\"once\" delay=\"0\">" + script(fn("task", call("once", null)))
                + "</Timer>";
        // Snapshot of the live threads, so the timer threads this theme starts can be told apart
        // later.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // init starts all three timers; a click later stops only t1 and t2, and once needs no
        // stop.
        ThemeManager manager = load(timers + script(
                fn("init", startStop("t1", "start") + startStop("t2", "start")
                        + startStop("once", "start"))
                + fn("onClick", startStop("t1", "stop") + startStop("t2", "stop"))), "");
        // Drawing a frame, waiting until the render queue holds three distinct runnables, then
        // drawing again runs them on the test thread in the next frame.
        ThemeFixture.frame(manager);
        awaitDistinctPosts(3);
        ThemeFixture.frame(manager);
        // Sorted, because the timer threads post in no fixed order.
        List<String> sorted = new ArrayList<>(rec.calls);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("once", "t1", "t2"), sorted);

        // The click runs onClick, which stops t1 and t2, within these two frames.
        EffectInfoManager.click(1, 1);
        ThemeFixture.frames(manager, 2);
        // Cleared after the stop, so only posts that came later are counted.
        rec.calls.clear();
        // After stop, at most a post already under way when stop came may still run.
        for (int i = 0; i < 3; i++) {
            // Each 30 ms sleep spans three 10 ms periods, so a timer that kept posting would add
            // several lines.
            Thread.sleep(30);
            ThemeFixture.frame(manager);
        }
        // At most one leftover run per periodic timer, and none for once, which had no period.
        assertTrue(rec.calls.toString(), Collections.frequency(rec.calls, "t1") <= 1
                && Collections.frequency(rec.calls, "t2") <= 1 && !rec.calls.contains("once"));

        // each timer's thread ends with the theme
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Timer- is the default name java.util.Timer gives its thread, and threads from before
            // load are excluded.
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                threads.add(thread);
            }
        }
        // One thread per timer, three in all, and stopping t1 and t2 did not end theirs.
        assertEquals(3, threads.size());
        // destory must end every timer thread, including the already stopped ones.
        manager.destory();
        for (Thread thread : threads) {
            // Waits up to 5 s for each thread; if it is still alive after that, the assertion
            // names it.
            thread.join(5000);
            assertFalse(thread.getName(), thread.isAlive());
        }
    }

    // --- helpers ---

    private ThemeManager load(String wallpaper, String core) throws IOException {
        // Wallpaper markup goes into the Wallpaper named wp and core markup into the
        // ElementEffectCore named core, both in one theme written under the temp folder.
        ThemeManager manager = ThemeFixture.load(ThemeFixture.theme(tmp.getRoot(),
                "<Theme name=\"events\"><Wallpaper name=\"wp\">" + wallpaper + "</Wallpaper>"
                + "<ElementEffectCore name=\"core\">" + core + "</ElementEffectCore></Theme>"));
        // rec is registered after load but before the first frame is drawn.
        ThemeFixture.sdk(manager).getScriptEngine().getDispatch().regiestFunction("rec", rec);
        return manager;
    }

    private static String script(String functions) {
        return "<Script>" + functions + "</Script>";
    }

    private static String fn(String action, String commands) {
        return "<Function action=\"" + action + "\">" + commands + "</Function>";
    }

    private static String call(String method, String args) {
        // The two-argument form writes no argsType attribute.
        return call(method, args, null);
    }

    private static String call(String method, String args, String argsType) {
        // Example: call("move", "a,b") gives <CallMethod model="rec" method="move" args="a,b"/>. A
        // null args or argsType leaves that attribute out.
        return "<CallMethod model=\"rec\" method=\"" + method + "\""
                + (args == null ? "" : " args=\"" + args + "\"")
                + (argsType == null ? "" : " argsType=\"" + argsType + "\"") + "/>";
    }

    private static String startStop(String timer, String method) {
        // The timer's name is the model, so the script calls start or stop on the timer object
        // itself.
        return "<CallMethod model=\"" + timer + "\" method=\"" + method + "\"/>";
    }

    private static void send(ShadowSensorManager sensors, android.hardware.Sensor sensor,
            float... values) {
        // Delivers the event straight to every listener registered with the shadow.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * Waits, bounded, until the render queue holds the given number of distinct runnables: each
     * timer posts one runnable of its own every period.
     */
    private static void awaitDistinctPosts(int count) throws Exception {
        // The private lock and queue fields are read through reflection, since the messager offers
        // no view of its pending runnables.
        CEngine.RenderMessager messager = CEngine.getRenderMessager();
        Field lockField = CEngine.RenderMessager.class.getDeclaredField("mLock");
        Field queueField = CEngine.RenderMessager.class.getDeclaredField("mGLThreadRunnables");
        lockField.setAccessible(true);
        queueField.setAccessible(true);
        // Polls every millisecond for up to 20 s of real time.
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < deadline) {
            // An identity set counts the same runnable object once however often it was queued, so
            // count is the number of distinct posters, not the number of posts.
            Set<Object> distinct = Collections.newSetFromMap(new IdentityHashMap<>());
            // The copy is made while holding the messager's mLock, so it is not taken halfway
            // through another thread's post.
            synchronized (lockField.get(messager)) {
                distinct.addAll((List<?>) queueField.get(messager));
            }
            if (distinct.size() >= count) {
                return;
            }
            Thread.sleep(1);
        }
        fail("the timers did not post within 20 s");
    }

    /** Records each call as its name followed by its arguments. */
    private static final class Recorder implements IFunction {
        final List<String> calls = new ArrayList<>();

        @Override
        public ParameterObject dispatch(String name, ParameterObject... args) {
            StringBuilder line = new StringBuilder(name);
            // A call with no args attribute may arrive with null; it is treated as no arguments,
            // so the line is just the name, as in "effectStart".
            for (ParameterObject arg : args == null ? new ParameterObject[0] : args) {
                line.append(' ');
                if (arg.mType == ParameterObject.TYPE_STRING) {
                    line.append(arg.mSValue);
                } else if (arg.mType == ParameterObject.TYPE_BOOLEAN) {
                    line.append(arg.mBValue);
                } else if (arg.mType == ParameterObject.TYPE_FLOAT_ARRAY) {
                    line.append(Arrays.toString(arg.mFAValue));
                } else {
                    // Ints and floats both sit in mFValue and print as floats, so 100 becomes
                    // "100.0".
                    line.append(arg.mFValue);
                }
            }
            calls.add(line.toString());
            // Returns null, so scripts get no value back from rec.
            return null;
        }
    }
}
