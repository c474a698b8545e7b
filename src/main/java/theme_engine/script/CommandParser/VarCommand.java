/*
 * Builds a variable-declaration command from the current XML start tag. create records the
 * command's position and the variable's name, and turns the type and value attributes into a
 * ParameterObject straight away, so any bad value fails at parse time.
 */
package theme_engine.script.CommandParser;

import org.xmlpull.v1.XmlPullParser;

/**
 * COMMAND_VAR puts the variable named by the name attribute, of the given type and value.
 */
public class VarCommand extends Command {
	public ParameterObject mParameterObject;

	private VarCommand() {
		super(COMMAND_VAR);
	}

	public static VarCommand create(XmlPullParser xpp, int index) {
		VarCommand command = new VarCommand();
		command.mIndex = index;
		command.mName = xpp.getAttributeValue(null, "name");
		// Without a type attribute the value is kept as a string. With type int or float and no
		// value attribute, parsing throws.
		command.mParameterObject = new ParameterObject(xpp.getAttributeValue(null, "type"),
				xpp.getAttributeValue(null, "value"));
		return command;
	}
}
