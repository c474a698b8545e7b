/*
 * A tree node built by create from the current element's attributes and linked under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Particle2D extends EntityNode {

	public static Particle2D create(XmlPullParser xpp, EntityNode parent) {
		Particle2D model = new Particle2D();
		model.init(xpp, model, parent);
		return model;
	}

}
