/*
 * Creates ThemeBasicConfig nodes only through create, which passes the parser, the new node and
 * its parent to the inherited init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ThemeBasicConfig extends EntityNode {
	
	private ThemeBasicConfig() {
	}
	
	public static ThemeBasicConfig create(XmlPullParser xpp, EntityNode parent) {
		ThemeBasicConfig model = new ThemeBasicConfig();
		model.init(xpp, model, parent);
		return model;
	}
}
