/*
 * Runs a registered list of script commands in order. Variables live in a local map and, once
 * registered, a shared global map that wins on lookup. call passes each command to exec, which
 * handles method calls, RPN expressions, variable declarations and listener calls while the state
 * is executing. exec then always hands the command to nestJudgeChange, which keeps if, elseif,
 * else and endif in step through a stack of Tags. RpnExpExec reads variables back through
 * getParames, and it runs embedded custom commands through callMethod. register must come before
 * call.
 */
package theme_engine.script.CommandParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import theme_engine.script.FunctionDispatch;

public class CommandExec {
	/**
	 * STATE_IGNORE skips the effect of every command, but the if, elseif, else and endif commands
	 * still reach nestJudgeChange so nesting stays tracked.
	 */
	private static enum EXEC_STATE {//运行状态
		STATE_UNKOWN,
		STATE_EXEC,
		STATE_IGNORE
	}
	private EXEC_STATE mState = EXEC_STATE.STATE_UNKOWN;//记录当前运行状态
	private FunctionDispatch mFunctionDispathch;//方法调用及变量获取
	private List<Command> mCommands;
	private Map<String, ParameterObject> mParames;
	/**
	 * One Tag for each open if level, with the innermost level on top.
	 */
	private Optimal.Stack<Tag> mStack = new Optimal.Stack<Tag>();
	private Map<String, ParameterObject> mGlobalParameters;
	private RpnExpExec.SpecialCommandExec mSpecialCommand;
	
	private CallFunListener mCallFunListener;
	private RpnExpExec mRpnExpExec;
	private RpnExpExec.CallParamenters mCallParamenters;
	
	public interface CallFunListener{
		boolean onCallfun(String modelName, String funcName, Map<String, ParameterObject> parameters); 
	}
	
	public CommandExec(FunctionDispatch fd, CallFunListener callFunListener) {
		mParames = new HashMap<String, ParameterObject>();
		mFunctionDispathch = fd;
		mCallFunListener = callFunListener;
		// Runs the method command that an RPN expression names by index and returns the float that
		// callMethod stored under that command's name, or 0 when no command is found.
		mSpecialCommand = new RpnExpExec.SpecialCommandExec() {
			@Override
			public float handlSpecialCommand(String myCommand) {
				Command c = getCustomCommand(myCommand);
				callMethod(c);
				
				return (c == null ? 0 :getFloatResult(c.mName));
			}
		};
		
		mCallParamenters = new RpnExpExec.CallParamenters() {
			@Override
			public ParameterObject getParaments(String name) {
				return getParames(name);
			}
		};
		
		// RPN evaluation resolves variable names through getParames, so globals shadow locals
		// there too.
		mRpnExpExec = new RpnExpExec(mCallParamenters);
	}
	
	/**
	 * The caller's map becomes the local variable store, so writes made by the script land in that
	 * map.
	 */
	public CommandExec(FunctionDispatch fd, CallFunListener callFunListener, Map<String, ParameterObject> parameters) {
		mParames = parameters;
		mCallParamenters = new RpnExpExec.CallParamenters() {
			@Override
			public ParameterObject getParaments(String name) {
				return getParames(name);
			}
		};
		mRpnExpExec = new RpnExpExec(mCallParamenters);
		mFunctionDispathch = fd;
		mCallFunListener = callFunListener;
		mSpecialCommand = new RpnExpExec.SpecialCommandExec() {
			@Override
			public float handlSpecialCommand(String myCommand) {
				Command c = getCustomCommand(myCommand);
				callMethod(c);
				
				return getFloatResult(c.mName);
			}
		};
	}
	
	public void set(String key, ParameterObject value) {
		putParames(key, value);
	}
	
	public void register(String id, String fun, List<Command> commands) {
		    // Replaces the list that call runs and that custom command indices point into.
		    mCommands = commands;
	}
	
	/**
	 * 注册全局变量
	 */
	public void registerGlobalParameters(Map<String, ParameterObject> parameters) {
		// The map is kept as given, and putParames writes into it for any key it already holds.
		mGlobalParameters = parameters;
	}
	
	public void call() {
		// Only mState is reset here; mStack keeps whatever Tags earlier calls left on it.
		mState = EXEC_STATE.STATE_EXEC;
		int N = mCommands.size();
		for (int index = 0; index < N; ++index) {
			Command command = mCommands.get(index);
			exec(command);
		}
	}
	
	protected void exec(Command c) {
		if(EXEC_STATE.STATE_EXEC == mState) {
			if(c.mType == Command.COMMAND_CALLMETHOD) {
				expAndCallMethod((CallMethodCommand) c);
			} else if(c.mType == Command.COMMAND_EXP) {
				ExpCommand ec = (ExpCommand) c;
				ParameterObject po = getParames(ec.mResultName);
				// A boolean target takes the expression text as a boolean literal. For example,
				// "TRUE" gives true and any other text gives false.
				if (po != null && po.mType == ParameterObject.TYPE_BOOLEAN) {
					po.mBValue = Boolean.parseBoolean(ec.mExp);
					putParames(ec.mResultName, po);
				} else {
					// A target that is not boolean, or a new name, gets the float result, and
					// handleFloat updates an existing object in place.
					po = handleFloat(ec.mResultName, mRpnExpExec.eval(ec.mExp, mSpecialCommand));
					putParames(ec.mResultName, po);
				}

			} else if(c.mType == Command.COMMAND_VAR) {
				VarCommand vc = (VarCommand) c;
				// A copy, so updates in place leave the declared value as it is for the next call.
				ParameterObject p = vc.mParameterObject.copy();
				putParames(vc.mName, p);
			} else if (c.mType == Command.COMMAND_CALLFUN) {
				CallFunCommand cfc = (CallFunCommand) c;
				// The listener receives only the local map, not the globals.
				mCallFunListener.onCallfun(cfc.mModelName, cfc.mFuncName, mParames);
			} 
		}
		
		// Runs even in ignore mode, so a skipped region still counts its nested if and endif
		// commands and the matching endif can restore the state.
		nestJudgeChange(c);

	}
	
	private void putParames(String key, ParameterObject po) {
		// A key is written to the global map only if it is already there, so new names are always
		// created locally.
		if (mGlobalParameters != null && mGlobalParameters.containsKey(key)) {
			mGlobalParameters.put(key, po);
		} else {
			mParames.put(key, po);
		}
	}
	
	private ParameterObject getParames(String key) {
		ParameterObject po = null;
		if (mGlobalParameters != null) {
			po = mGlobalParameters.get(key);
		}
		// Globals shadow locals, and a local of the same name is read only when the global lookup
		// yields null.
		return po == null ? mParames.get(key) : po;
	}
	
	private ParameterObject handleFloat(String key, float result) {
		// Reuses the existing object so every holder of it sees the new value, e.g. a var declared
		// as 2.0 becomes 5.0 in place. Otherwise a new float object is made.
		ParameterObject po = getParames(key);
		if(po == null) {
			po = new ParameterObject(result);
		}
		
		po.mFValue = result;
		return po;
	}
	
	/**
	 * Builds one ParameterObject per argument, calls the dispatcher and stores a non-null result
	 * under mResultName. With no args, null is passed as the argument array.
	 */
	private void expAndCallMethod(CallMethodCommand fc) {
		ParameterObject result = null;
		
		int size = 0;
		ParameterObject[] args_poss = null;
		
		if(fc.mArgs != null && fc.mArgs.length > 0) {
			size = fc.mArgs.length;
			args_poss = new ParameterObject[size];
		}
		
		// When argsIsString() holds, only the first argument is used, and it is taken as a literal
		// string.
		if(fc.argsIsString()) {
			args_poss[0] = new ParameterObject(fc.mArgs[0]);
		} else {
			if (fc.mArgs != null && size > 0) {
				for (int i = 0; i < size; i++) {
					if (fc.argsIsObject(i)) {
						// Object arguments are variable references and are null when the name is
						// unknown.
						args_poss[i] = getParames(fc.mArgs[i]);
					} else if (fc.argsIsBoolean(i)) {
						// A name that is not a variable is read as a literal, and Boolean.valueOf
						// gives true only for "true" in any case.
						ParameterObject p = getParames(fc.mArgs[i]);
						if (p == null) {
							p = new ParameterObject(Boolean.valueOf(fc.mArgs[i]).booleanValue());
						}
						args_poss[i] = p;
					} else if (fc.argsIsString(i)) {
						ParameterObject p = getParames(fc.mArgs[i]);
						if (p == null) {
							p = new ParameterObject(fc.mArgs[i]);
						}
						args_poss[i] = p;
					} else {
						// 逆波兰表达式，如 1 2 + 3 * 2 -
						args_poss[i] = new ParameterObject(mRpnExpExec.eval(fc.mArgs[i], mSpecialCommand));
					}
				}
			}
		}
		
		
		result = mFunctionDispathch.execFunc(fc.mModelName, fc.mFuncName, args_poss);
		// Without a target name the result is dropped.
		if(fc.mResultName != null && result != null) {
			putParames(fc.mResultName, result);
		}
	}
	
	/**
	 * Uses the same argument rules as expAndCallMethod, but stores the result under the command's
	 * own mName, which is the key that handlSpecialCommand reads back.
	 */
	private void callMethod(Command command) {
		MethodCommand fc = (MethodCommand) command;
		ParameterObject result = null;
		ParameterObject[] args_poss = null;
		if(fc.mArgs != null) {
			args_poss = new ParameterObject[fc.mArgs.length];
			for(int i = 0; i < fc.mArgs.length; i++) {
				if (fc.argsIsObject(i)) {
					args_poss[i] = getParames(fc.mArgs[i]);
				} 	else if (fc.argsIsBoolean(i)) {
					ParameterObject p = getParames(fc.mArgs[i]);
					if (p == null) {
						p = new ParameterObject(Boolean.valueOf(fc.mArgs[i]).booleanValue());
					}
					args_poss[i] = p;
				}  else if (fc.argsIsString(i)) {
					ParameterObject p = getParames(fc.mArgs[i]);
					if (p == null) {
						p = new ParameterObject(fc.mArgs[i]);
					}
					args_poss[i] = p;
				} else {
					args_poss[i] = new ParameterObject(mRpnExpExec.eval(fc.mArgs[i], mSpecialCommand));
				}
			}
		}
		result = mFunctionDispathch.execFunc(fc.mModelName, fc.mFuncName, args_poss);
		if(result != null) {
			putParames(fc.mName, result);
		}
	}
	
	/**
	 * mPreCondi records whether the enclosing level runs, and mCurCondi whether a branch of this
	 * level was taken.
	 */
	private class Tag {//嵌套判断的标签类
		public boolean mPreCondi;
		public boolean mCurCondi;
	}
	
	/**
	 * Example: "if a" (false), "elseif b" (true), "else", "endif". IF pushes {true,false} and
	 * ignores. ELSEIF sees no taken branch, judges b, runs and pushes {true,true}. ELSE sees a
	 * taken branch and ignores. ENDIF pops and runs again.
	 */
	private void nestJudgeChange(Command c) {
		if(c.mType == Command.COMMAND_IF) {
			IFCommand ic = (IFCommand) c;
			if(mStack.empty()) {
				Tag tag = new Tag();
				tag.mPreCondi = true;
				tag.mCurCondi = judge(ic);
				if(tag.mCurCondi) {
					mState = EXEC_STATE.STATE_EXEC;
				} else {
					mState = EXEC_STATE.STATE_IGNORE;
				}
				
				mStack.push(tag);
			} else {
				// Pop then push back reads the enclosing Tag. Inside an ignored region the new
				// level gets mPreCondi false, and its judge is never evaluated.
				Tag pre = mStack.pop();
				Tag tag = new Tag();
				tag.mPreCondi = mState == EXEC_STATE.STATE_EXEC;
				if(tag.mPreCondi) {
					tag.mCurCondi = judge(ic);
					if(tag.mCurCondi) {
						mState = EXEC_STATE.STATE_EXEC;
					} else {
						mState = EXEC_STATE.STATE_IGNORE;
					}
				} else {
					tag.mCurCondi = false;
					mState = EXEC_STATE.STATE_IGNORE;
				}
				mStack.push(pre);
				mStack.push(tag);
			}
		} else if(c.mType == Command.COMMAND_ELSEIF) {
			if(!mStack.empty()) {
				ElseIfCommand ec = (ElseIfCommand) c;
				Tag pre = mStack.pop();
				Tag curr = new Tag();
				// An empty stack after the pop means this is the outermost level, whose
				// surrounding code always runs.
				if(mStack.empty()) {
					curr.mPreCondi = true;
				} else {
					curr.mPreCondi = pre.mPreCondi;
				}
				if(curr.mPreCondi) {
					// A branch was already taken, so mCurCondi stays true and any later elseif or
					// else is skipped too.
					if(pre.mCurCondi) {
						mState = EXEC_STATE.STATE_IGNORE;
						curr.mCurCondi = true;
					} else {
						curr.mCurCondi = judge(ec);
						if(curr.mCurCondi) {
							mState = EXEC_STATE.STATE_EXEC;
						} else {
							mState = EXEC_STATE.STATE_IGNORE;
						}
					}
				} else {
					curr.mCurCondi = false;
					mState = EXEC_STATE.STATE_IGNORE;
				}
				
				mStack.push(curr);
			}
		} else if(c.mType == Command.COMMAND_ELSE) {
			if(!mStack.empty()) {
				Tag pre = mStack.pop();
				Tag curr = new Tag();
				if(mStack.empty()) {
					curr.mPreCondi = true;
				} else {
					curr.mPreCondi = pre.mPreCondi;
				}
				if(curr.mPreCondi) {
					if(pre.mCurCondi) {
						curr.mCurCondi = false;
						mState = EXEC_STATE.STATE_IGNORE;
					} else {
						curr.mCurCondi = true;
						mState = EXEC_STATE.STATE_EXEC;
					}
				} else {
					curr.mCurCondi = false;
					mState = EXEC_STATE.STATE_IGNORE;
				}
				mStack.push(curr);
			}
		} else if (c.mType == Command.COMMAND_ENDIF) {
			if(!mStack.empty()) {
				Tag pre = mStack.pop();
				// Restores the enclosing level's state. For the outermost level mPreCondi is true,
				// so execution resumes.
				if(pre.mPreCondi) {
					mState = EXEC_STATE.STATE_EXEC;
				} else {
					mState = EXEC_STATE.STATE_IGNORE;
				}
			}
		}
	}
	
	private boolean judge(judgeCommand c) {
		// With no operator, the judge is the name of a boolean variable; otherwise two operands
		// are compared.
		if(c.mOpt == null || c.mOpt.isEmpty()) {
			return judge(c.mJudge);
		} else {
			return judge(c.mOpt, c.mValue1, c.mValue2);
		}
	}
	
	private boolean judge(String f) {
		// The name must refer to an existing variable.
		return getParames(f).mBValue;
	}
	/**
	 *
	 * @param opt 比较方式
	 * @param vel1 比较数1
	 * @param vel2 比较数2
	 */
	private boolean judge(String opt, String vel1, String vel2) {
		// Each operand is a variable name or a numeric literal, e.g. "x > 3" reads x and parses 3
		// as 3.0. Text that is neither makes Float.valueOf throw NumberFormatException.
		boolean ret = false;
		ParameterObject p1 = getParames(vel1);
		ParameterObject p2 = getParames(vel2);
		if (p1 == null) {
			p1 = new ParameterObject(Float.valueOf(vel1).floatValue());
		}
		if (p2 == null) {
			p2 = new ParameterObject(Float.valueOf(vel2).floatValue());
		}
		
		// Ints and floats compare as numbers and strings as strings. Any other combination is
		// false.
		if ((p1.mType == ParameterObject.TYPE_FLOAT || p1.mType == ParameterObject.TYPE_INT)
				&& (p2.mType == ParameterObject.TYPE_FLOAT || p2.mType == ParameterObject.TYPE_INT)) {
			ret = judgeFloat(opt, p1, p2);
		}else if (p1.mType == ParameterObject.TYPE_STRING && p2.mType == ParameterObject.TYPE_STRING){
			ret = judgeString(opt, p1, p2);
		}
		
		return ret;
	}
	
	private boolean judgeFloat(String opt, ParameterObject p1, ParameterObject p2) {
		// An operator not listed below yields false.
		boolean ret = false;
		if (opt.equals(">")) {
			if (p1.mFValue > p2.mFValue) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (opt.equals("<")) {
			if (p1.mFValue < p2.mFValue) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (opt.equals("==")) {
			// Equal when the decimal texts match, so NaN equals NaN while 0.0 and -0.0 differ.
			ret = ("" + p1.mFValue).equals("" + p2.mFValue);
		} else if (opt.equals("<=") || opt.equals("=<")) {
			if (p1.mFValue <= p2.mFValue) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (opt.equals(">=") || opt.equals("=>")) {
			if (p1.mFValue >= p2.mFValue) {
				ret = true;
			} else {
				ret = false;
			}
		} else if (opt.equals("!=")){
			if (p1.mFValue != p2.mFValue) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Only == tests equality; every other operator, including < and >, tests inequality, e.g.
	 * "abc" > "abd" is true.
	 */
	private boolean judgeString(String opt, ParameterObject p1, ParameterObject p2) {
		boolean ret = false;
		ret = p1.mSValue.equals(p2.mSValue);
		if (opt.equals("==")) {
			
		} else {
			if (ret == false) {
				ret = true;
			} else {
				ret = false;
			}
		}
		return ret;
	}
	
	public float getFloatResult(String id) {
		ParameterObject p = getParames(id);
		// A missing variable reads as 0.
		return p == null ? 0.f : p.mFValue;
	}
	
	public boolean containsVar(String name) {
		// Checks the local map only, not the globals.
		return mParames.containsKey(name);
	}
	
	/**
	 * 根据自定义命令中的序号获取命令
	 * @param myCommand
	 * @return
	 */
	private Command getCustomCommand(String myCommand) {
		//首尾各一个分隔符，中间最多支持4位数字序号
		int index = 0;
		// Subtracting 48 turns an ASCII digit into its value. For example, a four-character
		// command with digits 1 and 2 inside gives 1*10+2 = 12, an index into mCommands. Any
		// length outside 3 to 6 gives index 0.
		if (myCommand.length() == 3) {//1位序号
			index = myCommand.charAt(1) - 48;
		} else if (myCommand.length() == 4) {
			index = (myCommand.charAt(1) - 48) * 10 + (myCommand.charAt(2) - 48);
		} else if (myCommand.length() == 5) {
			index = (myCommand.charAt(1) - 48) * 100 + (myCommand.charAt(2) - 48) * 10 + (myCommand.charAt(3) - 48);
		} else if (myCommand.length() == 6) {
			index = (myCommand.charAt(1) - 48) * 1000 + (myCommand.charAt(2) - 48) * 100 + (myCommand.charAt(3) - 48) * 10 + (myCommand.charAt(4) - 48);
		}
		
		return mCommands.get(index);
	}
}
