package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_IF opens a new if level, tested through the judge attribute.
 */
public class IFCommand extends judgeCommand{
	
	private IFCommand() {
		super(COMMAND_IF);
	}
	
	public static IFCommand create(XmlPullParser xpp, int index) {
		IFCommand command = new IFCommand();
		command.mIndex = index;
		
		fillJudge(command, xpp.getAttributeValue(null, "judge"));
		
		return command;
	}
}
