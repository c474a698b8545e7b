/*
 * A tree node with a private constructor, so create is the only way to build and attach it.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class LightTail extends EntityNode {
	private LightTail() {
	}

	public static LightTail create(XmlPullParser xpp, EntityNode parent) {
		LightTail model = new LightTail();
		model.init(xpp, model, parent);
		return model;
	}
}
