/*
 * Builds a function-call command from the current XML tag's target, model, method and args
 * attributes, and stores the index it is given.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

public class CallFunCommand extends ArgsCommand {
	public String mResultName;
	public String mModelName;
	public String mFuncName;
	
	private CallFunCommand() {
		super(COMMAND_CALLFUN);
	}
	
	public static CallFunCommand create(XmlPullParser xpp, int index) {
		CallFunCommand command = new CallFunCommand();
		command.mIndex = index;		
		// Attributes are read with no namespace; a missing attribute leaves its field null.
		command.mResultName = xpp.getAttributeValue(null, "target");
		command.mModelName = xpp.getAttributeValue(null, "model");
		command.mFuncName = xpp.getAttributeValue(null, "method");
		fillArgs(command, xpp.getAttributeValue(null, "args"));
		return command;
	}
}
