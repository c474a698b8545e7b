/*
 * A tree node whose private constructor forces creation through create, which fills attributes and
 * attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class DValueInterpolator extends EntityNode {

	private DValueInterpolator() {
	}

	public static DValueInterpolator create(XmlPullParser xpp, EntityNode parent) {
		DValueInterpolator model = new DValueInterpolator();
		model.init(xpp, model, parent);
		return model;
	}

}
