/*
 * A tree node built by create from the parser's current element and linked under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ImageWiper extends EntityNode {

	public static ImageWiper create(XmlPullParser xpp, EntityNode parent) {
		ImageWiper model = new ImageWiper();
		model.init(xpp, model, parent);
		return model;
	}

}
