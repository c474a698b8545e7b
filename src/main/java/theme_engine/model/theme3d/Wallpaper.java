/*
 * A tree node with a private constructor, so create alone builds it and links it under parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Wallpaper extends EntityNode {

	private Wallpaper() {
	}

	public static Wallpaper create(XmlPullParser xpp, EntityNode parent) {
		Wallpaper model = new Wallpaper();
		model.init(xpp, model, parent);
		return model;
	}
}
