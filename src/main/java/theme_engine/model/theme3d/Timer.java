/*
 * A tree node made by create, which reads the current element's attributes and attaches it.
 */
package theme_engine.model.theme3d;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.model.EntityNode;

public class Timer extends EntityNode {

	private Timer() {
	}

	public static Timer create(XmlPullParser xpp, EntityNode parent) {
		Timer model = new Timer();
		model.init(xpp, model, parent);
		return model;
	}

}
