/*
 * Contract for elements that collect scene objects and release them in recycle.
 */
package com.engine.parser.lib.element;

import com.engine.parser.lib.widget.SceneObject;

public interface IElement {
	void recycle();
	void addObject(SceneObject object);
}
