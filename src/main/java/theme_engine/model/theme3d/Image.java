/*
 * A tree node whose protected constructor allows subclassing; create fills attributes and attaches
 * it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Image extends EntityNode {

	protected Image() {
	}

	public static Image create(XmlPullParser xpp, EntityNode parent) {
		Image model = new Image();
		model.init(xpp, model, parent);
		return model;
	}

}
