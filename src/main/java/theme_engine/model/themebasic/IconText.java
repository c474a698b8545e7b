/*
 * Creates IconText nodes through create, which passes the parser, the new node and its parent to
 * init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class IconText extends EntityNode {
	
	private IconText() {
	}
	
	public static IconText create(XmlPullParser xpp, EntityNode parent) {
		IconText model = new IconText();
		model.init(xpp, model, parent);
		return model;
	}
}
