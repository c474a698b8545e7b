package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_METHOD. exec never runs it directly. It runs only when an RPN expression refers to it
 * by index.
 */
public class MethodCommand extends ArgsCommand{
	public String mModelName;
	public String mFuncName;
	public String mResultName;
	
	private MethodCommand() {
		super(COMMAND_METHOD);
	}
	
	public static MethodCommand create(XmlPullParser xpp, int index) {
		MethodCommand command = new MethodCommand();
		// CommandExec stores the call result under this name.
		command.mName = xpp.getAttributeValue(null, "name");
		command.mIndex = index;
		command.mResultName = xpp.getAttributeValue(null, "target");
		command.mModelName = xpp.getAttributeValue(null, "model");
		command.mFuncName = xpp.getAttributeValue(null, "method");
		command.mArgsType = xpp.getAttributeValue(null, "argsType");
		
		fillArgs(command, xpp.getAttributeValue(null, "args"));
		
		return command;
	}
}
