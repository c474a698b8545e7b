/*
 * Base for parsed script commands, holding a type code from the constants below, an optional name
 * and an index set by the creator.
 */
package theme_engine.script.CommandParser;

public abstract class Command {
	public static final int COMMAND_NULL = 0;
	public static final int COMMAND_VAR = 1;
	public static final int COMMAND_EXP = 2;
	public static final int COMMAND_METHOD = 3;
	public static final int COMMAND_CALLFUN = 4;
	public static final int COMMAND_CALLMETHOD = 5;
	public static final int COMMAND_IF = 6;
	public static final int COMMAND_ELSE =  7;
	public static final int COMMAND_ELSEIF =  8;
	public static final int COMMAND_ENDIF = 9;
	
	/**
	 * Set once in the constructor from one of the COMMAND_ codes.
	 */
	public int mType;
	public String mName;
	public int mIndex;
	
	protected Command(int type) {
		mType = type;
	} 

}
