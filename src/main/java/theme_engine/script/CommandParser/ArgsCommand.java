/*
 * Base for commands whose arguments come as one comma-separated string, with a matching
 * comma-separated type list that the per-index checks read.
 */
package theme_engine.script.CommandParser;

import android.text.TextUtils;

public abstract class ArgsCommand extends Command {
	public static final String ARGS_TYPE_OBJECT = "object";
	public static final String ARGS_TYPE_STRING = "string";
	public static final String ARGS_TYPE_BOOLEAN = "boolean";
	
	public String mArgsType = "";
	
	public String[] mArgs;

	

	protected ArgsCommand(int type) {
		super(type);
	}
	
	/**
	 * Leaves mArgs null when args is null or empty; otherwise splits on commas without trimming,
	 * so "a, b" gives "a" and " b".
	 */
	protected static void fillArgs(ArgsCommand command, String args) {
		if (!TextUtils.isEmpty(args)) {
			String[] array = args.split(",");
			command.mArgs = array;
		}
	}
	
	/**
	 * True only when the whole type string is exactly "string", not when it is a per-index list.
	 */
	public boolean argsIsString() {
		return ARGS_TYPE_STRING.equals(mArgsType);
	}
	
	public boolean argsIsObject() {
		return ARGS_TYPE_OBJECT.equals(mArgsType);
	}
	
	/**
	 * Splits mArgsType again on every call; with "string,object", index 1 gives true and index 2
	 * gives false.
	 */
	public boolean argsIsObject(int index) {
		if (!TextUtils.isEmpty(mArgsType)) {
			String[] types = mArgsType.split(",");
			if (index < types.length) {
				return ARGS_TYPE_OBJECT.equals(types[index]);
			}
		}
		
		return false;
	}
	
	public boolean argsIsBoolean(int index) {
		if (!TextUtils.isEmpty(mArgsType)) {
			String[] types = mArgsType.split(",");
			if (index < types.length) {
				return ARGS_TYPE_BOOLEAN.equals(types[index]);
			}
		}
		
		return false;
	}
	
	public boolean argsIsString(int index) {
		if (!TextUtils.isEmpty(mArgsType)) {
			String[] types = mArgsType.split(",");
			if (index < types.length) {
				return ARGS_TYPE_STRING.equals(types[index]);
			}
		}
		
		return false;
	}
	
}
