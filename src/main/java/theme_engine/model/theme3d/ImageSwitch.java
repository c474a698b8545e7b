/*
 * A tree node made by create, which copies the current element's attributes and attaches it.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ImageSwitch extends EntityNode {

	public static ImageSwitch create(XmlPullParser xpp, EntityNode parent) {
		ImageSwitch model = new ImageSwitch();
		model.init(xpp, model, parent);
		return model;
	}

}
