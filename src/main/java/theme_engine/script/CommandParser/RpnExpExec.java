/*
 * Evaluates a space-separated postfix expression on a stack of floats. eval walks the tokens and
 * pushes numbers and variable values, and each operator replaces the top two entries with their
 * result. Two callbacks supply what the evaluator cannot work out itself: CallParamenters, given
 * at construction, resolves variable names, and SpecialCommandExec, given per call, runs #N#
 * method commands. Example with x = 3: "x 2 * 1 +" pushes 3 and then 2, * leaves 6, 1 is pushed,
 * and + leaves 7.
 */
package theme_engine.script.CommandParser;

/**
 * Evaluates reverse-Polish expressions such as "x 2 * 1 +". Tokens are separated by spaces.
 */
public class RpnExpExec {

	/**
	 * Runs the method command that a "#N#" token points to and yields its result.
	 */
	public interface SpecialCommandExec {
		float handlSpecialCommand(String myCommand);
	}

	/**
	 * Resolves a variable name to its value.
	 */
	public interface CallParamenters {
		ParameterObject getParaments(String name);
	}

	private CallParamenters mCallParamenters;

	/**
	 * Leaves mCallParamenters null. Tokens that are numbers, operators or #N# still work, but any
	 * other token makes valueOf fail with a NullPointerException.
	 */
	public RpnExpExec() {
	}

	public RpnExpExec(CallParamenters callParamenters) {
		mCallParamenters = callParamenters;
	}

	/**
	 * A number pushes itself, an operator pops two values and pushes the result, "#N#" pushes the
	 * result of method command N, and any other token pushes the variable's value. The value left
	 * on top is the result; an empty expression gives 0.
	 */
	public float eval(String exp, SpecialCommandExec special) {
		Optimal.Stack<Float> stack = new Optimal.Stack<Float>();
		// Trimming first keeps leading blanks from producing an empty first token, and \\s+ folds
		// runs of spaces or tabs into one separator.
		for (String token : exp.trim().split("\\s+")) {
			// An empty token only appears when the whole expression is blank, because "".split
			// gives one empty string; the loop then pushes nothing and eval returns 0.
			if (token.isEmpty()) {
				continue;
			}
			// Only a lone +, -, *, / or % counts as an operator. "-5" has length 2, so it is
			// parsed as a negative number instead.
			if (token.length() == 1 && "+-*/%".indexOf(token.charAt(0)) >= 0) {
				// The pop order sets the operands: b is the right-hand one, so "10 4 -" gives 6,
				// not -6. With fewer than two values on the stack, pop throws
				// IndexOutOfBoundsException.
				float b = stack.pop();
				float a = stack.pop();
				stack.push(operate(token.charAt(0), a, b));
			} else if (isSpecialCommand(token)) {
				stack.push(special.handlSpecialCommand(token));
			} else {
				stack.push(valueOf(token));
			}
		}
		// Any values below the top are dropped, so "1 2" yields 2.
		return stack.empty() ? 0f : stack.pop();
	}

	private static float operate(char opt, float a, float b) {
		switch (opt) {
		case '+':
			return a + b;
		case '-':
			return a - b;
		case '*':
			return a * b;
		case '/':
			// This is float division, so "1 0 /" gives Infinity and "0 0 /" gives NaN; neither
			// throws.
			return a / b;
		default:
			// Java's float remainder takes the sign of a, so "-7 3 %" gives -1.
			return a % b;
		}
	}

	/**
	 * One delimiter at each end around 1 to 4 digits, the form CommandExec.getCustomCommand reads.
	 */
	private static boolean isSpecialCommand(String token) {
		int length = token.length();
		// "#12#" passes these checks. "##" (length 2) and "#12345#" (length 7) fail on length.
		if (length < 3 || length > 6 || token.charAt(0) != '#' || token.charAt(length - 1) != '#') {
			return false;
		}
		for (int i = 1; i < length - 1; i++) {
			if (!Character.isDigit(token.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private float valueOf(String token) {
		try {
			// parseFloat also accepts forms such as "1e3", "NaN" and "Infinity", so tokens like
			// these never reach the variable lookup.
			return Float.parseFloat(token);
		} catch (NumberFormatException e) {
			// An unknown variable counts as 0, as CommandExec.getFloatResult reads it.
			ParameterObject p = mCallParamenters.getParaments(token);
			// A variable holding a string or boolean also gives its mFValue, which stays 0 unless
			// something set it.
			return p == null ? 0f : p.mFValue;
		}
	}
}
