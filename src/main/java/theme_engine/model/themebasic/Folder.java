/*
 * Creates Folder nodes through create, which hands the parser, new node and parent to init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Folder extends EntityNode {
	
	private Folder() {
	}
	
	public static Folder create(XmlPullParser xpp, EntityNode parent) {
		Folder model = new Folder();
		model.init(xpp, model, parent);
		return model;
	}
}
