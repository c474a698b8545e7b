/*
 * Splits an IF or ELSEIF judge string once into one of two forms: a lone name in mJudge, or two
 * operand strings around mOpt. Only one form is filled, and the operands stay text. Subclasses
 * call fillJudge with their judge attribute.
 */
package theme_engine.script.CommandParser;

/**
 * Base of IF and ELSEIF. A judge is either the name of a boolean variable (mJudge) or
 * "a OP b", split into mValue1, mOpt and mValue2.
 */
public abstract class judgeCommand extends Command {
	/**
	 * Two-character operators come first, so ">=" is not read as ">".
	 */
	private static final String[] OPERATORS = { ">=", "<=", "=>", "=<", "==", "!=", ">", "<" };

	public String mJudge;
	public String mOpt;
	public String mValue1;
	public String mValue2;

	protected judgeCommand(int type) {
		super(type);
	}

	protected static void fillJudge(judgeCommand command, String judge) {
		// A null judge leaves all four fields null.
		if (judge == null) {
			return;
		}
		for (String opt : OPERATORS) {
			// The first operator in list order wins, not the leftmost one in the text: "a<b>=c"
			// splits at ">=", giving mValue1 "a<b" and mValue2 "c".
			int index = judge.indexOf(opt);
			if (index >= 0) {
				command.mOpt = opt;
				command.mValue1 = judge.substring(0, index).trim();
				// Example: "x >= 10" gives mValue1 "x", mOpt ">=" and mValue2 "10"; the spaces
				// around the operator are trimmed.
				command.mValue2 = judge.substring(index + opt.length()).trim();
				return;
			}
		}
		command.mJudge = judge.trim();
	}
}
