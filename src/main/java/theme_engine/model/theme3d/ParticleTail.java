/*
 * A tree node with a private constructor, so create alone builds it and links it under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ParticleTail extends EntityNode {

	private ParticleTail() {
	}

	public static ParticleTail create(XmlPullParser xpp, EntityNode parent) {
		ParticleTail model = new ParticleTail();
		model.init(xpp, model, parent);
		return model;
	}
}
