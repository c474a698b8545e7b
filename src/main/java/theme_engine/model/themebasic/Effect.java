/*
 * Creates Effect nodes through create, which hands the parser, new node and parent to init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Effect extends EntityNode {
	
	private Effect() {
	}
	
	public static Effect create(XmlPullParser xpp, EntityNode parent) {
		Effect model = new Effect();
		model.init(xpp, model, parent);
		return model;
	}
}
