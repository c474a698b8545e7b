package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Type 2: the value attribute is an RPN expression whose result goes into the variable named by
 * target.
 */
public class ExpCommand extends Command {
	public String mExp;
	public String mResultName;
	
	private ExpCommand() {
		super(2);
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
