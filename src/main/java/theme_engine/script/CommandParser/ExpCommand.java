package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_EXP: the value attribute is an RPN expression whose result goes into the variable
 * named by target.
 */
public class ExpCommand extends Command {
	public String mExp;
	public String mResultName;
	
	private ExpCommand() {
		super(COMMAND_EXP);
	}
	
	public static ExpCommand create(XmlPullParser xpp, int index) {
		ExpCommand command = new ExpCommand();
		command.mName = xpp.getAttributeValue(null, "name");
		command.mIndex = index;
		command.mExp = xpp.getAttributeValue(null, "value");
		command.mResultName = xpp.getAttributeValue(null, "target");
		
		return command;
	}
}
