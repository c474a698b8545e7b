package theme_engine.script;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.CommandParser.Command;
import theme_engine.script.CommandParser.CommandExec;
import theme_engine.script.CommandParser.DebugCommandExec;
import theme_engine.script.CommandParser.Optimal;
import theme_engine.script.CommandParser.ParameterObject;

public final class ScriptEngine implements CommandExec.CallFunListener{
	private static String TAG = "ScriptEngine";
	private static String RESULT = "result";
	
	private boolean mIsDebug;
	
	// 缓存所有指令 
	private Map<String, Map<String, List<Command>>> mFunctions = new HashMap<String, Map<String, List<Command>>>(); 
	
	// 解析器 
	private Map<Integer, CommandExec> mExpEnvs = new HashMap<Integer, CommandExec>();
	
	// 方法分发 
	private FunctionDispatch mFunctionDispatch = new FunctionDispatch();
	
	// 全局变量 
	private Map<String, ParameterObject> mGlobalParameters = new HashMap<String, ParameterObject>();
	
	/**
	 * debug 执行  
	 * @param isDebug
	 */
	public void setDebug(boolean isDebug) {
		mIsDebug = isDebug;
	}
	
	/**
	 * new a command isolate env
	 * @return
	 */
	public int newCommandEnvIsolate() {		
		CommandExec commandExec;
		if (mIsDebug) {
			commandExec = new DebugCommandExec(mFunctionDispatch, this);
		} else {
			commandExec = new CommandExec(mFunctionDispatch, this);
		}
		
		// The id is the executor's hash code; an equal code replaces the older entry in mExpEnvs.
		int isolate = commandExec.hashCode();
		mExpEnvs.put(isolate, commandExec);		
		return isolate;
	}
	
	/**
	 * uninit
	 */
	public void uninit() {
		// After this, ids issued earlier make call return false until new isolates are created.
		mFunctions.clear();
		mExpEnvs.clear();
		mGlobalParameters.clear();
		mFunctionDispatch.clear();
	}
	
	/**
	 * remove isolate env
	 * @param isolate
	 */
	public void remove(int isolate) {
		if (mExpEnvs.containsKey(isolate)) {
			mExpEnvs.remove(isolate); 
		}
	}
	
	/**
	 * add a function
	 * @param model
	 * @param fun
	 * @param commands
	 */
	public void register(String model, String fun, List<Command> commands) {
		// The list goes through Optimal.optimalJump before caching, and that same list object is
		// stored.
		Optimal.optimalJump(commands);
		
		Map<String, List<Command>> funcs = mFunctions.get(model);
		if (funcs == null) {
			funcs = new HashMap<String, List<Command>>();
		}
		// Registering the same model and fun again replaces the earlier commands.
		funcs.put(fun, commands);
		mFunctions.put(model, funcs);
	}
	
	/**
	 * add a global parameter
	 * @param key
	 * @param parameter
	 */
	public void addGlobalParameter(String key, ParameterObject parameter) {
		mGlobalParameters.put(key, parameter);
	}
	
	/**
	 * add parameter
	 * @param isolate
	 * @param key
	 * @param parameter
	 */
	public void addParameter(int isolate, String key, ParameterObject parameter) {
		CommandExec exec = mExpEnvs.get(isolate);
		// Unknown isolate ids are ignored without error.
		if (exec == null) {
			return;
		}
		
		exec.set(key, parameter);
	}
	
	/**
	 * run model function
	 * @param isolate
	 * @param model
	 * @param fun
	 * @return
	 */
	public boolean call(int isolate, String model, String fun) {
		// Returns false, running nothing, when the model, function or isolate is missing or the
		// command list is empty.
		Map<String, List<Command>> funcs = mFunctions.get(model);
		if (funcs == null) {
			return false;
		}
		
		List<Command> commands = funcs.get(fun);
		if (commands == null || commands.isEmpty()) {
			return false;
		}
		
		CommandExec exec = mExpEnvs.get(isolate);
		if (exec == null) {
			return false;
		}
		
		exec.register(model, fun, commands);
		// Globals are passed on every call, so ones added after the isolate was created reach it
		// too.
		exec.registerGlobalParameters(mGlobalParameters);
		exec.call();
		
		return true;
	}
	
	/**
	 * 返回指定model是否存在指定方法 
	 * @param model
	 * @param fun
	 * @return
	 */
	public boolean hasFunction(String model, String fun) {
		Map<String, List<Command>> funcs = mFunctions.get(model);
		if (funcs == null) {
			return false;
		}
		
		List<Command> commands = funcs.get(fun);
		return (commands != null && !commands.isEmpty());
	}
	
	/**
	 * 根据缓存的isolate重名变量获取返回值
	 * @param isolate
	 * @param name
	 * @return
	 */
	public float getReuslt(int isolate, String name) {	
		// An unknown or removed isolate id throws NullPointerException here and in containsVar.
		return mExpEnvs.get(isolate).getFloatResult(name);		
	}
	
	/**
	 * return has this var in variables
	 * @param isolate
	 * @param name
	 * @return
	 */
	public boolean containsVar(int isolate, String name) {
		return mExpEnvs.get(isolate).containsVar(name);
	}
	
	/**
	 * get function dispatch
	 * @return
	 */
	public FunctionDispatch getDispatch() {
		return mFunctionDispatch;
	}
	
	/**
	 * Runs a nested call in a fresh executor seeded with parameterObjectMap and given the globals;
	 * it is not stored in mExpEnvs.
	 */
	@Override
	public boolean onCallfun(String model, String fun, Map<String, ParameterObject>parameterObjectMap) {
		
		CommandExec commandExec ;
		if (mIsDebug) {
			commandExec = new DebugCommandExec(mFunctionDispatch, this, parameterObjectMap);
		} else {
			commandExec = new CommandExec(mFunctionDispatch, this, parameterObjectMap);
		}
		
		// Stays false when the model or function is missing or has no commands.
		boolean ret = false;
		
		Map<String, List<Command>> funcs = mFunctions.get(model);
		if (funcs != null) {
			List<Command>commands = funcs.get(fun);
			if (commands != null && !commands.isEmpty()) {
				commandExec.register(model, fun, commands);
				commandExec.registerGlobalParameters(mGlobalParameters);
				commandExec.call();
				ret = true;
			}
		}
		
		return ret;
	}
}
