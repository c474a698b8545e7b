/*
 * Creates AllApps nodes only through create, which passes the parser, the new node and its parent
 * to init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class AllApps extends EntityNode {
	
	private AllApps() {
	}
	
	public static AllApps create(XmlPullParser xpp, EntityNode parent) {
		AllApps model = new AllApps();
		model.init(xpp, model, parent);
		return model;
	}
}
