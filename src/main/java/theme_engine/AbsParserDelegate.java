/*
 * Registers a set of named function objects with the script engine's dispatcher when a parser
 * delegate is built, so subclasses start with these libraries already callable from theme scripts.
 */
package theme_engine;

import theme_engine.model.ContantsInit;
import theme_engine.script.ScriptEngine;

public abstract class AbsParserDelegate extends ContantsInit {
	protected ScriptEngine mEngine;
	private static String TAG = AbsParserDelegate.class.getSimpleName();

	protected AbsParserDelegate(ScriptEngine engine) {
		this.mEngine = engine;
		// Runs inside the constructor, so mEngine must already be set, as it is on the line above,
		// before getDispatch is called.
		addCommonApi();
	}

	private void addCommonApi() {
		mEngine.getDispatch().regiestFunction("Math", new com.engine.parser.lib.ThemeVariable.Math());
		mEngine.getDispatch().regiestFunction("Calculate", new com.engine.parser.lib.utils.Calculate());
		//ThemeCommonUtils 通用接口
		mEngine.getDispatch().regiestFunction("ThemeCommonUtils", new ThemeCommonUtils());
		mEngine.getDispatch().regiestFunction("SensorConverter", new com.engine.parser.lib.utils.SensorConverter());
		mEngine.getDispatch().regiestFunction("Product", new com.engine.parser.lib.utils.Product());
		mEngine.getDispatch().regiestFunction("TimeDate", new com.engine.parser.lib.utils.TimeDate());
		// Settings is registered as the instance returned by getInstance, while each other entry
		// gets a new object per delegate.
		mEngine.getDispatch().regiestFunction("Settings",  com.engine.parser.lib.utils.Settings.getInstance());
	}
}
