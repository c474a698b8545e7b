package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_ELSE starts the else branch of the innermost open if.
 */
public class ElseCommand extends Command {
	private ElseCommand() {
		super(COMMAND_ELSE);
	}
	
	/**
	 * No attributes are read.
	 */
	public static ElseCommand create(XmlPullParser xpp, int index) {
		ElseCommand command = new ElseCommand();
		command.mIndex = index;
		
		return command;
	}
}
