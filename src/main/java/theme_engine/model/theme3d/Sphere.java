/*
 * A tree node made by create, which reads attributes and attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Sphere extends EntityNode {

	private Sphere() {
	}

	public static Sphere create(XmlPullParser xpp, EntityNode parent) {
		Sphere model = new Sphere();
		model.init(xpp, model, parent);
		return model;
	}

}
