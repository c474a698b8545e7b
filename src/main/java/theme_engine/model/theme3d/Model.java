/*
 * A tree node made by create, which reads attributes and attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Model extends EntityNode {

	private Model() {
	}

	public static Model create(XmlPullParser xpp, EntityNode parent) {
		Model model = new Model();
		model.init(xpp, model, parent);
		return model;
	}

}
