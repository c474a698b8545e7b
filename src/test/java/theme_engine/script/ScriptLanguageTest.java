/*
 * Exercises the theme script language end to end. Each test writes a theme XML whose Script holds
 * Function bodies, parses it with ThemeXMLParser into a ScriptEngine, runs one function by theme
 * name and action inside a fresh isolate, and reads the outcome with getReuslt and containsVar.
 * setUp prepares the host before any theme is built, and tearDown resets the ThemeManager
 * singleton, which one test switches to the live-wallpaper product. The interpolator test instead
 * loads the theme through ThemeFixture and drives it frame by frame, so its script runs from the
 * draw loop rather than by a direct call.
 */
package theme_engine.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.engine.parser.lib.Theme3DSdk;
import com.engine.parser.lib.ThemeFixture;
import com.engine.parser.lib.ThemeManager;
import com.engine.parser.lib.utils.Product;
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

import java.io.File;
import java.util.Calendar;

import theme_engine.ThemeXMLParser;
import theme_engine.model.theme3d.Theme3dArgs;
import theme_engine.script.CommandParser.ParameterObject;

/**
 * The screen qualifiers fix the pixel size the canvas and coordinate assertions rely on: 360dp by
 * 640dp at xxhdpi's 3x density is 1080 by 1920 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScriptLanguageTest {

    /**
     * Tolerance for exact float results; the sensor angle checks use a looser 0.01.
     */
    private static final float EPS = 1e-4f;

    /**
     * Gives each test fresh directories for its theme folders, deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ThemeFixture.setUpHost();
    }

    @After
    public void tearDown() {
        // The product is put back to the launcher before the manager is destroyed, so a test that
        // switched to live wallpaper cannot affect the next one.
        ThemeManager.getInstance().setProduct(Product.PRODUCT_LAUNCHER);
        ThemeManager.getInstance().destory();
    }

    /** Writes a theme whose top-level Theme holds the given script and models, and parses it. */
    private ScriptEngine parse(ScriptEngine engine, String body) throws Exception {
        // The Theme is named "t", which is the name every engine.call in this class passes to
        // reach its functions.
        File folder = ThemeFixture.theme(tmp.newFolder(),
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Theme name=\"t\">" + body + "</Theme>");
        // A null parse result fails the test here; the same engine is returned so a caller can
        // pass in an SDK-owned engine.
        assertNotNull(new ThemeXMLParser(engine, new Theme3dArgs()).parser(folder.getAbsolutePath(), null));
        return engine;
    }

    /**
     * Wraps commands in a single Function with action "run", with no global variables or other
     * models.
     */
    private static String run(String commands) {
        return "<Script><Function action=\"run\">" + commands + "</Function></Script>";
    }

    @Test
    public void scriptRunsVarsExpressionsMethodsCalledFunctionsAndNestedIfs() throws Exception {
        // Positions count every element of a function from 0, so #4# is Method "turn" here and
        // Method "none" in the callee. Trace: y = (390 - 10) * 2 = 760, s = sin(3 / 6) taken
        // before bump, then bump makes gSet 2 + 5 = 7, y 761 and x 4, and fromCallee 4 * 2 = 8. y
        // >= 761 holds, mode equals want, so ELSEIF "on" gives r = 2, and x = 4 sends the second
        // IF to its ELSE, giving r2 = 7.
        ScriptEngine engine = parse(new ScriptEngine(), "<Script>"
                + "<GlobalVar name=\"gScale\" type=\"float\" value=\"2\"/>"
                + "<GlobalVar name=\"gSet\" type=\"float\" value=\"0\"/>"
                + "<Function action=\"run\">"
                + "<Var name=\"x\" type=\"float\" value=\"3\"/>"
                + "<Var name=\"mode\" type=\"string\" value=\"fast\"/>"
                + "<Var name=\"want\" type=\"string\" value=\"fast\"/>"
                + "<Var name=\"on\" type=\"boolean\" value=\"true\"/>"
                // position 4, run only through #4#: nextAngle(350, 30) turns the short way to 390
                + "<Method name=\"turn\" model=\"Calculate\" method=\"nextAngle\" args=\"350,x 10 *\"/>"
                + "<Command target=\"y\" value=\"#4# 10 - gScale *\"/>"
                + "<CallMethod target=\"s\" model=\"Math\" method=\"sin\" args=\"x 6 /\"/>"
                + "<CallFunc model=\"helper\" method=\"bump\"/>"
                + "<Command target=\"seenGlobal\" value=\"gSet\"/>"
                + "<IF judge=\"y &gt;= 761\"/>"
                + "  <IF judge=\"mode != want\"/><Command target=\"r\" value=\"1\"/>"
                + "  <ELSEIF judge=\"on\"/><Command target=\"r\" value=\"2\"/>"
                + "  <ELSE/><Command target=\"r\" value=\"3\"/>"
                + "  <ENDIF/>"
                + "<ELSEIF judge=\"x &lt; 100\"/><Command target=\"r\" value=\"4\"/>"
                + "  <IF judge=\"on\"/><Command target=\"skipped\" value=\"1\"/><ENDIF/>"
                + "  <Command target=\"skipped\" value=\"2\"/>"
                + "<ELSE/><Command target=\"r\" value=\"5\"/>"
                + "<ENDIF/>"
                + "<IF judge=\"x &gt; 100\"/>"
                + "  <IF judge=\"on\"/><Command target=\"skipped\" value=\"3\"/><ENDIF/>"
                + "<ELSE/><Command target=\"r2\" value=\"7\"/>"
                + "<ENDIF/>"
                + "<Command target=\"after\" value=\"1\"/>"
                + "</Function></Script>"
                + "<Wallpaper name=\"helper\"><Script><Function action=\"bump\">"
                // the called function reads and sets the caller's variables and the globals
                + "<Command target=\"gSet\" value=\"gScale 5 +\"/>"
                + "<Command target=\"y\" value=\"y 1 +\"/>"
                + "<Command target=\"x\" value=\"x 1 +\"/>"
                + "<Command target=\"fromCallee\" value=\"x 2 *\"/>"
                // position 4: a method that returns nothing counts as 0
                + "<Method name=\"none\" model=\"nosuch\" method=\"get\"/>"
                + "<Command target=\"fromNone\" value=\"#4# 1 +\"/>"
                + "</Function></Script></Wallpaper>");
        // Variables set by the call live in this isolate and are read back through the same id.
        int isolate = engine.newCommandEnvIsolate();

        // The helper function is reached only through CallFunc with model "helper", and it shares
        // this isolate, which is why its changes to x and y show below.
        assertTrue(engine.call(isolate, "t", "run"));
        assertEquals(390f, engine.getReuslt(isolate, "turn"), EPS);
        assertEquals((float) Math.sin(0.5), engine.getReuslt(isolate, "s"), EPS);
        // 760 from the Command plus 1 from the callee, which also makes the outer IF's y >= 761
        // hold.
        assertEquals(761f, engine.getReuslt(isolate, "y"), EPS);
        assertEquals(4f, engine.getReuslt(isolate, "x"), EPS);
        assertEquals(8f, engine.getReuslt(isolate, "fromCallee"), EPS);
        // "nosuch" returns nothing, so #4# counts as 0 and 0 + 1 = 1.
        assertEquals(1f, engine.getReuslt(isolate, "fromNone"), EPS);
        assertEquals(7f, engine.getReuslt(isolate, "seenGlobal"), EPS);
        // 2 proves the inner ELSEIF was taken, not the inner IF (mode equals want) nor the ELSE.
        assertEquals(2f, engine.getReuslt(isolate, "r"), EPS);
        assertEquals(7f, engine.getReuslt(isolate, "r2"), EPS);
        assertEquals(1f, engine.getReuslt(isolate, "after"), EPS);
        // nothing inside a branch that is not taken runs, nested IFs included
        assertFalse("a nested IF ran in an ELSEIF not taken", engine.containsVar(isolate, "skipped"));
    }

    @Test
    public void builtInScriptObjectsAnswerThroughDispatch() throws Exception {
        // The nanoTime suffix gives a key no earlier run registered; register keeps an existing
        // value, so a reused key would break the 0.25 expectation.
        String key = "scriptLanguageTest.volume" + System.nanoTime();
        // Read once before the script runs; if the hour changes between here and the call, the
        // scopes can be off by one.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // a scope from an hour before to an hour after now, and one that starts 3 hours later
        String inside = (hour + 23) % 24 + ",0," + (hour + 1) % 24 + ",59";
        String outside = (hour + 3) % 24 + ",0," + (hour + 4) % 24 + ",0";
        // Built-in objects such as Math, Settings, TimeDate and SensorConverter are dispatched
        // through the SDK's engine, so this test parses into sdk.getScriptEngine() instead of a
        // bare ScriptEngine.
        Theme3DSdk sdk = new Theme3DSdk(RuntimeEnvironment.getApplication(), null);
        try {
            ScriptEngine engine = parse(sdk.getScriptEngine(), run(""
                    + "<CallMethod target=\"cos0\" model=\"Math\" method=\"cos\" args=\"0\"/>"
                    + "<CallMethod target=\"pi\" model=\"Math\" method=\"getPI\"/>"
                    + "<CallMethod target=\"deg\" model=\"Math\" method=\"toDegrees\" args=\"pi\"/>"
                    + "<CallMethod target=\"rad\" model=\"Math\" method=\"toRadians\" args=\"90\"/>"
                    + "<CallMethod target=\"abs\" model=\"Math\" method=\"abs\" args=\"0 2.5 -\"/>"
                    + "<CallMethod target=\"rnd\" model=\"Math\" method=\"getRandom\" args=\"1\"/>"
                    + "<CallMethod target=\"gl\" model=\"ThemeCommonUtils\" method=\"conversionCoordinatesSG\" args=\"100,200\"/>"
                    + "<CallMethod target=\"glY\" model=\"ThemeCommonUtils\" method=\"getFloatFromArray\" args=\"gl,1\" argsType=\"object\"/>"
                    + "<CallMethod target=\"glOut\" model=\"ThemeCommonUtils\" method=\"getFloatFromArray\" args=\"gl,2\" argsType=\"object\"/>"
                    + "<CallMethod target=\"angles\" model=\"SensorConverter\" method=\"covertRotationVector\" args=\"vec\" argsType=\"object\"/>"
                    + "<CallMethod target=\"pitch\" model=\"ThemeCommonUtils\" method=\"getFloatFromArray\" args=\"angles,0\" argsType=\"object\"/>"
                    + "<CallMethod target=\"azimuth\" model=\"ThemeCommonUtils\" method=\"getFloatFromArray\" args=\"angles,1\" argsType=\"object\"/>"
                    + "<CallMethod target=\"roll\" model=\"SensorConverter\" method=\"getParallaxX\" args=\"angles\" argsType=\"object\"/>"
                    + "<CallMethod target=\"product\" model=\"Product\" method=\"getProductId\"/>"
                    + "<CallMethod target=\"inside\" model=\"TimeDate\" method=\"isCurrentInTimeScope\" args=\"" + inside + "\"/>"
                    + "<CallMethod target=\"outside\" model=\"TimeDate\" method=\"isCurrentInTimeScope\" args=\"" + outside + "\"/>"
                    + "<IF judge=\"inside\"/><Command target=\"in\" value=\"1\"/><ENDIF/>"
                    + "<IF judge=\"outside\"/><Command target=\"out\" value=\"1\"/><ENDIF/>"
                    // register keeps a value already there; set replaces it
                    + "<CallMethod model=\"Settings\" method=\"register\" args=\"" + key + ",0.25\" argsType=\"string,float\"/>"
                    + "<CallMethod model=\"Settings\" method=\"register\" args=\"" + key + ",0.75\" argsType=\"string,float\"/>"
                    + "<CallMethod target=\"vol\" model=\"Settings\" method=\"get\" args=\"" + key + "\" argsType=\"string\"/>"
                    + "<CallMethod model=\"Settings\" method=\"set\" args=\"" + key + ",vol 3 *\" argsType=\"string,float\"/>"
                    + "<CallMethod target=\"right\" model=\"ThemeVariable\" method=\"getCanvasRight\"/>"
                    + "<CallMethod target=\"bottom\" model=\"ThemeVariable\" method=\"getCanvasBottom\"/>"));
            // Parameters must be added to the isolate before the call, since "vec" is only read as
            // an object argument while the script runs.
            int isolate = engine.newCommandEnvIsolate();
            // a rotation of 120 degrees about x: upright, tilted 30 degrees
            engine.addParameter(isolate, "vec", new ParameterObject(new float[] {0.8660254f, 0f, 0f}));
            // Set after parsing and before the call, and expected back from Product.getProductId,
            // so the product must be read when the script runs, not when it is parsed.
            ThemeManager.getInstance().setProduct(Product.PRODUCT_LIVE_WALLPAPER);

            assertTrue(engine.call(isolate, "t", "run"));
            assertEquals(1f, engine.getReuslt(isolate, "cos0"), EPS);
            assertEquals(180f, engine.getReuslt(isolate, "deg"), EPS);
            assertEquals((float) (Math.PI / 2), engine.getReuslt(isolate, "rad"), EPS);
            assertEquals(2.5f, engine.getReuslt(isolate, "abs"), EPS);
            // getRandom with argument 1 is asserted to give exactly 0.
            assertEquals(0f, engine.getReuslt(isolate, "rnd"), EPS);
            // The y of screen point (100, 200) becomes half the 1920-pixel height minus 200, i.e.
            // 760; index 2 of that array is asserted as 0.
            assertEquals(1920 / 2f - 200, engine.getReuslt(isolate, "glY"), EPS);
            assertEquals(0f, engine.getReuslt(isolate, "glOut"), EPS);
            // Only the magnitude of the pitch is checked, so either sign of the 30-degree tilt
            // passes.
            assertEquals(30f, Math.abs(engine.getReuslt(isolate, "pitch")), 0.01f);
            assertEquals(0f, engine.getReuslt(isolate, "azimuth"), 0.01f);
            assertEquals(0f, engine.getReuslt(isolate, "roll"), 0.01f);
            assertEquals(Product.PRODUCT_LIVE_WALLPAPER, engine.getReuslt(isolate, "product"), 0f);
            assertTrue(engine.containsVar(isolate, "in"));
            assertFalse(engine.containsVar(isolate, "out"));
            // The second register left 0.25 in place, and set then stored 0.25 * 3, which is read
            // straight from the Settings singleton below.
            assertEquals(0.25f, engine.getReuslt(isolate, "vol"), EPS);
            assertEquals(0.75f, Settings.getInstance().get(key).mFValue, EPS);
            // Half the 1080-pixel width, and minus half the 1920-pixel height for the bottom.
            assertEquals(540f, engine.getReuslt(isolate, "right"), EPS);
            assertEquals(-960f, engine.getReuslt(isolate, "bottom"), EPS);
        } finally {
            // Runs even when an assertion fails, so the SDK created above is always released.
            sdk.destory();
        }
    }

    @Test
    public void interpolatorModulesOfAThemeAreSteppedFromItsScript() throws Exception {
        // init runs once when the theme loads and sets the targets; drawWallpaper runs once per
        // frame and steps each interpolator.
        File folder = ThemeFixture.theme(tmp.newFolder(), "<Theme name=\"t\"><Wallpaper name=\"wp\">"
                + "<ValueInterpolator name=\"ease\" speed=\"0.5\" critcal=\"1.5\"/>"
                + "<DValueInterpolator name=\"follow\" speed=\"0.25\" limitRange=\"-10,10\"/>"
                + "<WaveInterpolator name=\"wave\" frequency=\"50\" amplitude=\"2\" reverse=\"false\"/>"
                + "<Script><Function action=\"init\">"
                + "<CallMethod model=\"ease\" method=\"setTargetValue\" args=\"10\"/>"
                // the first target is the reference: 150 is 50 past it, held at the limit 10
                + "<CallMethod model=\"follow\" method=\"setTargetValue\" args=\"100\"/>"
                + "<CallMethod model=\"follow\" method=\"setTargetValue\" args=\"150\"/>"
                + "</Function><Function action=\"drawWallpaper\">"
                + "<CallMethod model=\"ease\" method=\"step\"/>"
                + "<CallMethod model=\"follow\" method=\"step\"/>"
                + "<CallMethod model=\"wave\" method=\"step\"/>"
                + "</Function></Script></Wallpaper>"
                + "<ElementEffectCore name=\"core\"/></Theme>");
        ThemeManager manager = ThemeFixture.load(folder);
        // Three frames mean three steps of each interpolator, which the traces below follow.
        ThemeFixture.frames(manager, 3);

        // 5, 7.5, then 8.75 is within critcal 1.5 of 10 and snaps
        assertEquals(10f, ThemeFixture.call(manager, "ease", "getValue").mFValue, EPS);
        // 2.5, 4.375, 5.78125 towards the held 10
        assertEquals(5.78125f, ThemeFixture.call(manager, "follow", "getValue").mFValue, EPS);
        // angles 0, 120 and 240 degrees; without reverse the negative half is mirrored upwards
        assertEquals(2f * (float) Math.sin(Math.toRadians(120)),
                ThemeFixture.call(manager, "wave", "getValue").mFValue, EPS);

        // holding at the limit moved the reference to 140, so 145 is 5 past it
        ThemeFixture.call(manager, "follow", "setTargetValue", new ParameterObject(145f));
        // With speed 1 one step covers the whole remaining distance, so after one frame the value
        // lands exactly on the 5 past the moved reference.
        ThemeFixture.call(manager, "follow", "setSpeed", new ParameterObject(1f));
        ThemeFixture.frame(manager);
        assertEquals(5f, ThemeFixture.call(manager, "follow", "getValue").mFValue, EPS);
    }

    @Test
    public void judgeOperatorsAreMatchedLongestFirstWithOperandsTrimmed() throws Exception {
        // Every judge here is true for a = b = 5, c = 3, int i = 5 and strings "x" and "y". It
        // covers both spellings of the two-character operators (">=" and "=>", "<=" and "=<"),
        // missing and extra spaces, an int against a literal, and string comparison.
        String[] judges = {"a &gt;= b", "a&gt;=b", "c =&lt; a", "a =&gt; c", "c &lt;= a", "  a   ==   5 ",
            "a != c", "a &gt; c", "c &lt; a", "i == a", "s1 != s2", "s1 == s1"};
        // Each of these is false and carries an ELSE, so the test proves both that the IF branch
        // is skipped and that the ELSE runs.
        String[] falseJudges = {"a &gt; b", "a &lt; b", "a != b", "c &gt;= a", "a =&lt; c", "s1 == s2"};
        StringBuilder script = new StringBuilder("<Var name=\"a\" type=\"float\" value=\"5\"/>"
                + "<Var name=\"b\" type=\"float\" value=\"5\"/><Var name=\"c\" type=\"float\" value=\"3\"/>"
                + "<Var name=\"i\" type=\"int\" value=\"5\"/>"
                + "<Var name=\"s1\" type=\"string\" value=\"x\"/><Var name=\"s2\" type=\"string\" value=\"y\"/>");
        for (int n = 0; n < judges.length; n++) {
            // One numbered target per judge, so a failure can be traced to the judge with the same
            // index, whose text is also the assertion message.
            script.append("<IF judge=\"" + judges[n] + "\"/><Command target=\"t" + n + "\" value=\"1\"/><ENDIF/>");
        }
        for (int n = 0; n < falseJudges.length; n++) {
            script.append("<IF judge=\"" + falseJudges[n] + "\"/><Command target=\"f" + n + "\" value=\"1\"/>"
                    + "<ELSE/><Command target=\"e" + n + "\" value=\"1\"/><ENDIF/>");
        }
        ScriptEngine engine = parse(new ScriptEngine(), run(script.toString()));
        int isolate = engine.newCommandEnvIsolate();
        assertTrue(engine.call(isolate, "t", "run"));
        for (int n = 0; n < judges.length; n++) {
            assertTrue(judges[n], engine.containsVar(isolate, "t" + n));
        }
        for (int n = 0; n < falseJudges.length; n++) {
            assertFalse(falseJudges[n], engine.containsVar(isolate, "f" + n));
            assertTrue(falseJudges[n], engine.containsVar(isolate, "e" + n));
        }
    }

    @Test
    public void nothingOfOneCallLeaksIntoTheNext() throws Exception {
        // "open" leaves both IFs unterminated. In "closed", counting from 0 (Var yes, Var count,
        // Command, IF, Command, ENDIF, Command, IF, Command, ELSE), the Method is the eleventh
        // element, hence #10#.
        ScriptEngine engine = parse(new ScriptEngine(), "<Script>"
                + "<Function action=\"open\">"
                + "<Var name=\"no\" type=\"boolean\" value=\"false\"/>"
                + "<IF judge=\"no\"/><Command target=\"never\" value=\"1\"/>"
                + "<IF judge=\"no\"/><ELSE/><Command target=\"never\" value=\"2\"/>"
                + "</Function>"
                + "<Function action=\"closed\">"
                + "<Var name=\"yes\" type=\"boolean\" value=\"true\"/>"
                // a Var starts from its declared value on every call
                + "<Var name=\"count\" type=\"float\" value=\"0\"/>"
                + "<Command target=\"count\" value=\"count 1 +\"/>"
                + "<IF judge=\"yes\"/><Command target=\"runs\" value=\"runs 1 +\"/><ENDIF/>"
                + "<Command target=\"afterIf\" value=\"1\"/>"
                // left open too; #10# still addresses the Method at position 10: nothing was moved
                + "<IF judge=\"yes\"/><Command target=\"p\" value=\"#10# 2 *\"/><ELSE/>"
                + "<Method name=\"pi\" model=\"Math\" method=\"getPI\"/>"
                + "</Function></Script>");
        int isolate = engine.newCommandEnvIsolate();
        // "open" runs first so that an unterminated IF in one call could show up as a skipped or
        // misrouted branch in the next.
        assertTrue(engine.call(isolate, "t", "open"));
        assertTrue(engine.call(isolate, "t", "closed"));
        assertTrue(engine.call(isolate, "t", "closed"));

        assertFalse(engine.containsVar(isolate, "never"));
        // "runs" is not declared as a Var, so it starts as 0 and keeps its value in the isolate: 1
        // after the first call and 2 after the second.
        assertEquals(2f, engine.getReuslt(isolate, "runs"), EPS);
        assertTrue(engine.containsVar(isolate, "afterIf"));
        // Expected as getPI times 2, although the Method sits after the ELSE of a branch that is
        // taken.
        assertEquals((float) (2 * Math.PI), engine.getReuslt(isolate, "p"), EPS);
        // The Var resets to 0 on each call, so two calls still end at 0 + 1 = 1.
        assertEquals(1f, engine.getReuslt(isolate, "count"), EPS);
    }

    @Test
    public void rpnAppliesOperatorsInOrderWithModuloAndUnknownVariablesAsZero() throws Exception {
        // Expected: 10 - 4 = 6, 4 / 8 = 0.5, 7 % 4 = 3, and -7 % 4 = -3 (the remainder takes the
        // dividend's sign, as in Java). Extra spaces are ignored, so (1 + 2) * 4 - 3 = 9. The
        // unknown "nosuch" counts as 0, giving 5, and an empty value still creates the target with
        // 0.
        ScriptEngine engine = parse(new ScriptEngine(), run("<Var name=\"v\" type=\"float\" value=\"4\"/>"
                + "<Command target=\"sub\" value=\"10 v -\"/>"
                + "<Command target=\"div\" value=\"v 8 /\"/>"
                + "<Command target=\"mod\" value=\"7 v %\"/>"
                + "<Command target=\"negMod\" value=\"-7 v %\"/>"
                + "<Command target=\"chain\" value=\"  1 2   + v * 3 - \"/>"
                + "<Command target=\"unknown\" value=\"nosuch 5 +\"/>"
                + "<Command target=\"empty\" value=\"\"/>"));
        int isolate = engine.newCommandEnvIsolate();
        assertTrue(engine.call(isolate, "t", "run"));
        assertEquals(6f, engine.getReuslt(isolate, "sub"), EPS);
        assertEquals(0.5f, engine.getReuslt(isolate, "div"), EPS);
        assertEquals(3f, engine.getReuslt(isolate, "mod"), EPS);
        assertEquals(-3f, engine.getReuslt(isolate, "negMod"), EPS);
        assertEquals(9f, engine.getReuslt(isolate, "chain"), EPS);
        assertEquals(5f, engine.getReuslt(isolate, "unknown"), EPS);
        // The target must exist even though its expression was empty, not merely read back as a
        // default 0.
        assertTrue(engine.containsVar(isolate, "empty"));
        assertEquals(0f, engine.getReuslt(isolate, "empty"), EPS);
    }

    @Test
    public void varAndGlobalVarParseTheirValueByType() throws Exception {
        // Expected: int "-1.5" gives -1 and int "2.9" gives 2, so sum is 2 + 2.5 + (-1) = 3.5.
        // Boolean "TRUE" is true regardless of case. Type "color" keeps the text "2", which equals
        // the string "2". Assigning "false" to the boolean b makes the last IF fail.
        ScriptEngine engine = parse(new ScriptEngine(), "<Script>"
                + "<GlobalVar name=\"g\" type=\"int\" value=\"-1.5\"/>"
                + "<Function action=\"run\">"
                + "<Var name=\"i\" type=\"int\" value=\"2.9\"/>"
                + "<Var name=\"f\" type=\"float\" value=\"2.5\"/>"
                + "<Var name=\"b\" type=\"boolean\" value=\"TRUE\"/>"
                + "<Var name=\"s\" type=\"color\" value=\"2\"/>"
                + "<Var name=\"two\" type=\"string\" value=\"2\"/>"
                + "<Command target=\"sum\" value=\"i f + g +\"/>"
                + "<IF judge=\"b\"/><Command target=\"bTrue\" value=\"1\"/><ENDIF/>"
                // other types keep the text: a string judged against a string
                + "<IF judge=\"s == two\"/><Command target=\"sText\" value=\"1\"/><ENDIF/>"
                + "<IF judge=\"i == 2\"/><Command target=\"iWhole\" value=\"1\"/><ENDIF/>"
                // a boolean target takes the value as a boolean literal
                + "<Command target=\"b\" value=\"false\"/>"
                + "<IF judge=\"b\"/><Command target=\"bStill\" value=\"1\"/><ENDIF/>"
                + "</Function></Script>");
        int isolate = engine.newCommandEnvIsolate();
        assertTrue(engine.call(isolate, "t", "run"));
        assertEquals(3.5f, engine.getReuslt(isolate, "sum"), EPS);
        // The global is readable from the isolate after the call, truncated to -1.
        assertEquals(-1f, engine.getReuslt(isolate, "g"), EPS);
        assertTrue(engine.containsVar(isolate, "bTrue"));
        assertTrue(engine.containsVar(isolate, "sText"));
        assertTrue(engine.containsVar(isolate, "iWhole"));
        assertFalse(engine.containsVar(isolate, "bStill"));
    }
}
