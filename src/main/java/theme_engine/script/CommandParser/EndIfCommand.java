package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_ENDIF closes the innermost if and restores the enclosing state.
 */
public class EndIfCommand extends Command {
	private EndIfCommand() {
		super(COMMAND_ENDIF);
	}
	
	public static EndIfCommand create(XmlPullParser xpp, int index) {
		EndIfCommand command = new EndIfCommand();
		command.mIndex = index;
		
		return command;
	}
}
