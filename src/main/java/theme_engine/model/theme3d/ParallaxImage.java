/*
 * A subclass of Image whose own static create hides Image.create, so the result is a ParallaxImage
 * attached to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class ParallaxImage extends Image {

	protected ParallaxImage() {
	}

	public static ParallaxImage create(XmlPullParser xpp, EntityNode parent) {
		ParallaxImage model = new ParallaxImage();
		model.init(xpp, model, parent);
		return model;
	}
}
