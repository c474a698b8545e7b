/*
 * Creates App nodes through create, which hands the parser, the new node and its parent to init.
 */
package theme_engine.model.themebasic;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class App extends EntityNode {
	
	private App() {
	}
	
	public static App create(XmlPullParser xpp, EntityNode parent) {
		App model = new App();
		model.init(xpp, model, parent);
		return model;
	}
}
