/*
 * A tree node built by create from the parser's element and linked under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Theme extends EntityNode {

	private Theme() {
	}

	public static Theme create(XmlPullParser xpp, EntityNode parent) {
		Theme model = new Theme();
		model.init(xpp, model, parent);
		return model;
	}
}
