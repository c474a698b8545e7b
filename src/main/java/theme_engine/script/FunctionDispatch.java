/*
 * Routes script calls to registered IFunction handlers by name, passing the inner function name
 * and arguments along.
 */
package theme_engine.script;

import java.util.HashMap;
import java.util.Map;

import theme_engine.script.CommandParser.ParameterObject;

public final class FunctionDispatch {
	private Map<String, IFunction> mFuncMaps = new HashMap<String, IFunction>();	
	
	/**
	 * Registering a name again replaces the earlier handler.
	 */
	public void regiestFunction(String name, IFunction function) {
		mFuncMaps.put(name, function);
	}
	
	public void clear() {
		mFuncMaps.clear();
	}
	
	public ParameterObject execFunc(String name, String functionName, ParameterObject[] args) {
		IFunction iFunction = mFuncMaps.get(name);
		// Returns null when no handler has that name.
		return iFunction == null ? null : iFunction.dispatch(functionName, args);
	}
}
