/*
 * Holds two lookup tables that are filled once, when the class loads. One is a set of nine command
 * tag names. The other maps each of those same tags to a simple class name.
 */
package theme_engine.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import theme_engine.IContants;

public abstract class ContantsInit implements IContants {
	protected static final Set COMMAND_KEY_SET = new HashSet();
	static {
		COMMAND_KEY_SET.add("IF");
		COMMAND_KEY_SET.add("ELSE");
		COMMAND_KEY_SET.add("ELSEIF");
		COMMAND_KEY_SET.add("ENDIF");

		COMMAND_KEY_SET.add("Method");
		COMMAND_KEY_SET.add("CallFunc");
		COMMAND_KEY_SET.add("CallMethod");
		COMMAND_KEY_SET.add("Command");
		COMMAND_KEY_SET.add("Var");
	}

	/**
	 * The keys are exactly the nine entries of COMMAND_KEY_SET, so every tag in the set has a
	 * class name here. The values carry no package prefix.
	 */
	protected static final HashMap TAG_CLASS_MAP = new HashMap();
	static {
		TAG_CLASS_MAP.put("Var", "VarCommand");
		TAG_CLASS_MAP.put("Command", "ExpCommand");
		TAG_CLASS_MAP.put("CallMethod", "CallMethodCommand");
		TAG_CLASS_MAP.put("CallFunc", "CallFunCommand");
		TAG_CLASS_MAP.put("Method", "MethodCommand");
		TAG_CLASS_MAP.put("IF", "IFCommand");
		TAG_CLASS_MAP.put("ELSE", "ElseCommand");
		TAG_CLASS_MAP.put("ELSEIF", "ElseIfCommand");
		TAG_CLASS_MAP.put("ENDIF", "EndIfCommand");
	}

}
