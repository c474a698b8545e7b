/*
 * A tree node with a private constructor, so create alone builds it and links it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class RootGroup extends EntityNode {

	private RootGroup() {
	}

	public static RootGroup create(XmlPullParser xpp, EntityNode parent) {
		RootGroup model = new RootGroup();
		model.init(xpp, model, parent);
		return model;
	}

}
