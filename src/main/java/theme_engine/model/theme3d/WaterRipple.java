/*
 * A tree node built by create from the current element's attributes and linked to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class WaterRipple extends EntityNode {

	public static WaterRipple create(XmlPullParser xpp, EntityNode parent) {
		WaterRipple model = new WaterRipple();
		model.init(xpp, model, parent);
		return model;
	}

}
