/*
 * Adds crash logging to CommandExec: register and exec record the script id, the function, and the
 * index and type of the command being run, while call catches any exception from the run. On
 * failure it appends the recorded position and the exception text to exception.log in a theme3d
 * folder on external storage. It then ends the process with System.exit(0).
 */
package theme_engine.script.CommandParser;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import theme_engine.script.FunctionDispatch;

public final class DebugCommandExec extends CommandExec {
    private static final String TEST_CMT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/theme3d";
	private static final String TEST_CMT_FILES = TEST_CMT_DIR + "/exception.log";
	
	/**
	 * The pattern begins with two CRLFs, so each appended entry is set off by a blank line and
	 * opens with its timestamp.
	 */
	private static SimpleDateFormat DATA_FORMAT = new SimpleDateFormat("\r\n\r\nyyyy-MM-dd HH:mm:ss.Z : ");
	
	class DebugInfo {
		public String mName;
		public String mFun;
		public int mType;
		public int mIndex;
		
		DebugInfo() {
			
		}
	}
	
	public DebugCommandExec(FunctionDispatch fd, CallFunListener callFunListener) {
		super(fd, callFunListener);
	}
	
	public DebugCommandExec(FunctionDispatch fd, CallFunListener callFunListener, Map<String, ParameterObject> parameters) {
		super(fd, callFunListener, parameters);
	}

	private DebugInfo mDebugInfo = new DebugInfo();
	
	@Override
	public void register(String id, String fun, List<Command> commands) {
		mDebugInfo.mName = id;
		mDebugInfo.mFun = fun;
		super.register(id, fun, commands);
	}
	
	@Override
	protected void exec(Command c) {
		// Set before running, so after an exception mIndex names the failing command. Commands run
		// through RPN custom references bypass exec and are logged under the command that referred
		// to them.
		mDebugInfo.mIndex = c.mIndex;
		mDebugInfo.mType = c.mType;
		super.exec(c);
	}
	
	@Override
	public void call() {
		try {
			super.call();
		} catch (Exception e) {
			e.printStackTrace();
			{//start for theme 3d test
				File folder = new File(TEST_CMT_DIR);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				String str = String.format("name=%s,fun=%s,index=%d", mDebugInfo.mName, mDebugInfo.mFun, mDebugInfo.mIndex);
				appendContent2File(str, TEST_CMT_FILES);
				appendContent2File(e.toString(), TEST_CMT_FILES);
			}//end start for theme 3d test
			System.exit(0);
		}
	}
	
	private static boolean appendContent2File(String content, String target) {
		boolean bSuccess = false;
		BufferedWriter out = null;
		try {
			// The true flag opens the file in append mode, keeping earlier entries. Any failure
			// returns false, and errors on close are ignored.
			out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target, true)));
			out.write(DATA_FORMAT.format(new Date()));
			out.write(content);
			bSuccess = true;
		} catch (Exception e) {
			bSuccess = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		}
		
		return bSuccess;
	}
}
