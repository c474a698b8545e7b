/*
 * Handler contract: chooses the operation by functionName and returns its result.
 */
package theme_engine.script;

import theme_engine.script.CommandParser.ParameterObject;

public interface IFunction {	
	public ParameterObject dispatch(String functionName, ParameterObject ...args);
}
