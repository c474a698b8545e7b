/*
 * Turns a theme configuration XML file into a tree of EntityNode objects while registering script
 * functions and global variables with the script engine. The public parser builds the file path,
 * opens a stream and passes it to a pull-parser loop that routes each tag. Tags in the model key
 * set create entities by reflection, and all other tags go to the script handlers. A TempObject
 * tracks the current parent and grandparent during the walk, and a shared command list collects
 * commands between a Function start tag and its end tag. An optional ParserListener is told about
 * document and model boundaries.
 */
package theme_engine;

import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;
import theme_engine.model.VirtualRoot;
import theme_engine.script.CommandParser.Command;
import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptEngine;

public class ThemeXMLParser extends AbsParserDelegate {
	private static String TAG = ThemeXMLParser.class.getSimpleName();
	private static boolean DEBUG = false;

	private IdentityArgs mIdentityArgs;

	public ThemeXMLParser(ScriptEngine engine, IdentityArgs identityArgs) {
		super(engine);
		mIdentityArgs = identityArgs;
	}

	/**
	 * 得到解析过程的临时变量
	 * */
	private class TempObject { // 定义了存放本次解析时的临时变量
		EntityNode parentModel = null;
		EntityNode grandparentModel = null;

		String modelNameTemp = null;
		String actionNameTemp = null;

		public TempObject(EntityNode parent) {
			parentModel = parent;
		}
	};

	private String xmlTagToClassName(String tag) {
		// A tag missing from TAG_CLASS_MAP gives null, and the class name built from that null
		// then cannot be found.
		return (String) TAG_CLASS_MAP.get(tag);
	}

	private EntityNode onDocumentStart(TempObject temp, ParserListener listener) {
		// A VirtualRoot sits above the real top-level node so that the first model has a parent to
		// attach to; onDocumentEnd strips it off again.
		EntityNode root = new VirtualRoot();

		temp.grandparentModel = temp.parentModel;
		temp.parentModel = root;

		if (listener != null) {
			listener.onParseStart();
		}

		return root;
	}

	private EntityNode onDocumentEnd(TempObject temp, ParserListener listener) {
		EntityNode root= temp.parentModel;
		
		// Returns only the first child of the virtual root, with its parent link cleared; this
		// assumes at least one model tag was parsed.
		EntityNode realNode = root.getChildren().get(0);
		realNode.setParent(null);
		
		
		
		if (listener != null) {
			listener.onParseEnd();
		}

		return realNode;
	}

	private void onModelStartTag(XmlPullParser xpp, TempObject temp, ParserListener listener) throws Exception {
		
		// Each model tag must name a class under the configured prefix that has a static
		// create(XmlPullParser, EntityNode) method; create receives the current parent node.
		Class<?> clazz = Class.forName(mIdentityArgs.getEntityFullClassnamePrefix() + xpp.getName());
		Method method = clazz.getMethod("create", new Class[] { XmlPullParser.class, EntityNode.class });
		EntityNode model = (EntityNode) method.invoke(null, xpp, temp.parentModel);
		if (listener != null) {
			listener.onModelParseStart(model);
		}

		// The new model becomes the parent for nested tags until its end tag is reached.
		temp.grandparentModel = temp.parentModel;
		temp.parentModel = model;
	}

	private void onModelEndTag(ParserListener listener, TempObject temp) {
		EntityNode model = temp.parentModel;
		if (listener != null) {
			listener.onModelParseEnd(model);
		}

		// Restores the saved grandparent as the parent, then recomputes the grandparent from that
		// node's getParent, which keeps the pair right at any nesting depth.
		temp.parentModel = temp.grandparentModel;
		temp.grandparentModel = temp.parentModel.getParent();
	}

	private void onScriptStartTag(XmlPullParser xpp, TempObject temp,
			List<Command> commandsTemp) throws Exception{
		// Command tags are built from CommandParser inner classes named through TAG_CLASS_MAP.
		// Each command receives its index in the current list, so the first command in a Function
		// gets 0.
		if (COMMAND_KEY_SET.contains(xpp.getName())) {
			Class<?> clazz = Class.forName("theme_engine.script.CommandParser."
					+ xmlTagToClassName(xpp.getName()));
			Method method = clazz.getMethod("create", new Class[] {
					XmlPullParser.class, int.class });
			Command command = (Command) method.invoke(null, xpp, commandsTemp.size());

			commandsTemp.add(command);
		} else if (KEY_SCRIPT.equals(xpp.getName())) { // Script 的开始，去最近的Model
														// 拿名字
			temp.modelNameTemp = temp.parentModel.getName();
			if (DEBUG) {
				Log.d(TAG, "set model name:" + temp.modelNameTemp);
			}
		} else if (KEY_SCRIPT_GLOBALVAR.equals(xpp.getName())) {
			// Entity process GlobalVar
			String varName = xpp.getAttributeValue(null, "name");
			ParameterObject object = new ParameterObject(
					xpp.getAttributeValue(null, "type"),
					xpp.getAttributeValue(null, "value"));

			if (DEBUG) {
				Log.d(TAG,"engine add global (name:" + varName + " ,type:" + xpp.getAttributeValue(null, "type")
												+ " ,value:" + xpp.getAttributeValue(null, "value") + ")");
			}
			// Globals go straight to the engine rather than into the command list, so they take
			// effect whichever Function they appear in.
			mEngine.addGlobalParameter(varName, object);
		} else if (KEY_SCRIPT_FUNCTION.equals(xpp.getName())) {
			// Clearing here drops commands collected outside any Function, so each Function
			// registers only its own commands.
			commandsTemp.clear();

			temp.actionNameTemp = xpp.getAttributeValue(null, "action");
		}
	}

	private void onScriptEndTag(XmlPullParser xpp, TempObject temp,
			List<Command> commandsTemp) {
		if (KEY_SCRIPT_FUNCTION.equals(xpp.getName())) {
			// Copies the buffer because commandsTemp is cleared and reused by the next Function
			// tag.
			List<Command> commands = new ArrayList<Command>();
			commands.addAll(commandsTemp);

			if (DEBUG) {
				Log.d(TAG, "engine register (name:" + temp.modelNameTemp
						+ " ,action:" + temp.actionNameTemp
						+ " ,command count:" + commands.size() + ")");
			}

			mEngine.register(temp.modelNameTemp, temp.actionNameTemp, commands);
		}

	}

	/**
	 * 解析一个theme文件夹的实体
	 * */
	public EntityNode parser(String cmtPath, ParserListener listener) {
		EntityNode node = null;
		
		// The suffix is appended with no separator added.
		String configXMLFile = cmtPath + mIdentityArgs.getPathSuffix();
		
		File config = new File(configXMLFile);
		
		// A missing file, or any exception while parsing, leaves node null, so callers get null
		// rather than an exception.
		if (config.exists()) {
			InputStream is = null;
			try {

				is = new FileInputStream(config);
				node = parser(is, listener);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The stream is closed in finally whether parsing succeeded or threw.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return node;

	}

	/**
	 * 解析输入流，解析每一个tag，inputstream 可以是文件流也可以是assets流
	 * */
	private EntityNode parser(InputStream is, ParserListener listener) throws Exception {
		
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(is, "UTF-8");
		// START_DOCUMENT is the first event, so the loop sets up the virtual root before any tag
		// arrives.
		int eventType = xpp.getEventType();

		TempObject temp = new TempObject(null);
		List<Command> commandsTemp = new ArrayList<Command>();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				onDocumentStart(temp, listener);
				break;
			case XmlPullParser.START_TAG:
				// Membership in the model key set decides between entity handling and script
				// handling, for both start and end tags.
				if (mIdentityArgs.getModelKeySet().contains(xpp.getName())) {
					onModelStartTag(xpp, temp, listener);
				} else {
					onScriptStartTag(xpp, temp, commandsTemp);
				}
				break;
			case XmlPullParser.END_TAG:
				if (mIdentityArgs.getModelKeySet().contains(xpp.getName())) {
					onModelEndTag(listener, temp);
				} else {
					onScriptEndTag(xpp, temp, commandsTemp);
				}
				break;
			}
			eventType = xpp.next();
		}
		
		// Reached at END_DOCUMENT, with temp.parentModel back at the virtual root once every model
		// tag has closed.
		return onDocumentEnd(temp, listener);
	}

	/**
	 * 每解析到一个元素，就会回调这个类的函数。
	 * */
	public static interface ParserListener {

		void onParseStart();

		void onParseEnd();

		void onModelParseStart(EntityNode model);

		void onModelParseEnd(EntityNode model);

	}
}
