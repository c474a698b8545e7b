/*
 * Builds a method-call command from the current XML tag, like the function-call form but also
 * reading argsType into the per-index type list.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class CallMethodCommand extends ArgsCommand {
	public String mResultName;
	public String mModelName;
	public String mFuncName;
	
	private CallMethodCommand() {
		super(COMMAND_CALLMETHOD);
	}
	
	public static CallMethodCommand create(XmlPullParser xpp, int index) {
		CallMethodCommand command = new CallMethodCommand();
		command.mIndex = index;
		command.mResultName = xpp.getAttributeValue(null, "target");
		command.mModelName = xpp.getAttributeValue(null, "model");
		// A missing argsType makes mArgsType null, which the type checks treat as having no types.
		command.mArgsType = xpp.getAttributeValue(null, "argsType");
		command.mFuncName = xpp.getAttributeValue(null, "method");
		fillArgs(command, xpp.getAttributeValue(null, "args"));
		return command;
	}
}
