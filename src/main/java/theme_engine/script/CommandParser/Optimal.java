/*
 * Provides a list-backed stack, which RpnExpExec uses for its operands, and a pass that balances a
 * parsed command list's IF commands with appended end-ifs. The pass counts first and only appends,
 * so every existing command keeps its index. Example: IF, IF, ENDIF leaves one IF open, so one
 * end-if is added at index 3.
 */
package theme_engine.script.CommandParser;

import java.util.ArrayList;
import java.util.List;

public class Optimal {

	/**
	 * Last in, first out.
	 */
	public static class Stack<T> {
		private ArrayList<T> mItems = new ArrayList<T>();

		public void push(T item) {
			mItems.add(item);
		}

		public T pop() {
			// Removes the list's last element; on an empty stack remove(-1) throws
			// IndexOutOfBoundsException.
			return mItems.remove(mItems.size() - 1);
		}

		public boolean empty() {
			return mItems.isEmpty();
		}
	}

	/**
	 * Appends an end-if for each IF left open at the end of the function, so every call leaves
	 * CommandExec's if-stack as it found it. Commands are never moved or removed, since method
	 * commands are addressed by position.
	 */
	public static void optimalJump(List<Command> commands) {
		int open = 0;
		for (Command command : commands) {
			if (command.mType == Command.COMMAND_IF) {
				open++;
			} else if (command.mType == Command.COMMAND_ENDIF && open > 0) {
				open--;
			}
		}
		for (; open > 0; open--) {
			// Each end-if gets commands.size() as its index, which is its own position once added,
			// and a null parser.
			EndIfCommand endIf = EndIfCommand.create(null, commands.size());
			commands.add(endIf);
		}
	}
}
