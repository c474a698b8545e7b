/*
 * A tree node built only through create, which copies parser attributes and links it under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ElementEffectCore extends EntityNode {

	private ElementEffectCore() {
	}

	public static ElementEffectCore create(XmlPullParser xpp, EntityNode parent) {
		ElementEffectCore model = new ElementEffectCore();
		model.init(xpp, model, parent);
		return model;
	}
}
