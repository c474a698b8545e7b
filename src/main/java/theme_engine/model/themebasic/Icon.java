/*
 * Creates Icon nodes through create, which hands the parser, new node and parent to init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Icon extends EntityNode {
	
	private Icon() {
	}
	
	public static Icon create(XmlPullParser xpp, EntityNode parent) {
		Icon model = new Icon();
		model.init(xpp, model, parent);
		return model;
	}
}
