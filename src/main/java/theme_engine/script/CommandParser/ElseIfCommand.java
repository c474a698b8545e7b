package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_ELSEIF. Its judge is tested only while no earlier branch has been taken.
 */
public class ElseIfCommand extends judgeCommand {
	private ElseIfCommand() {
		super(COMMAND_ELSEIF);
	}
	
	public static ElseIfCommand create(XmlPullParser xpp, int index) {
		ElseIfCommand command = new ElseIfCommand();
		command.mIndex = index;

		fillJudge(command, xpp.getAttributeValue(null, "judge"));
		
		return command;
	}
}
