package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * Type 9 closes the innermost if and restores the enclosing state.
 */
public class EndIfCommand extends Command {
	private EndIfCommand() {
		super(9);
	}
	
	public static EndIfCommand create(XmlPullParser xpp, int index) {
		EndIfCommand command = new EndIfCommand();
		command.mIndex = index;
		
		return command;
	}
}
