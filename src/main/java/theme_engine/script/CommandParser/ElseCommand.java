package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Type 7 starts the else branch of the innermost open if.
 */
public class ElseCommand extends Command {
	private ElseCommand() {
		super(7);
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
