/*
 * A tree node whose private constructor forces creation through create, which fills attributes and
 * attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ValueInterpolator extends EntityNode {

	private ValueInterpolator() {
	}

	public static ValueInterpolator create(XmlPullParser xpp, EntityNode parent) {
		ValueInterpolator model = new ValueInterpolator();
		model.init(xpp, model, parent);
		return model;
	}

}
