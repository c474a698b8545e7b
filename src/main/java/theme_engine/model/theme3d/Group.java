/*
 * A tree node made by create, which reads the current element's attributes and attaches it.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Group extends EntityNode {

	private Group() {
	}

	public static Group create(XmlPullParser xpp, EntityNode parent) {
		Group model = new Group();
		model.init(xpp, model, parent);
		return model;
	}

}
