/*
 * A tree node with a private constructor, built only through create, which copies attributes and
 * attaches it to parent.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class WaveInterpolator extends EntityNode {
	private WaveInterpolator() {
	}

	public static WaveInterpolator create(XmlPullParser xpp, EntityNode parent) {
		WaveInterpolator model = new WaveInterpolator();
		model.init(xpp, model, parent);
		return model;
	}
}
