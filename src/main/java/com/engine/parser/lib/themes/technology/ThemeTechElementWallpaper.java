/*
 * Fallback wallpaper. It builds its own empty root node instead of reading one from a theme model,
 * then runs the normal element init on that node.
 */
package com.engine.parser.lib.themes.technology;

import com.engine.parser.lib.Theme3DProxy;
import com.engine.parser.lib.element.ElementWallpaper;

import theme_engine.model.EntityNode;
import theme_engine.model.VirtualRoot;

/**
 * Built-in wallpaper used when no theme model is set. Having no model, it inits on a node of its
 * own named after this class, so scripts registered under "ThemeTechElementWallpaper" run.
 */
public class ThemeTechElementWallpaper extends ElementWallpaper {

	public ThemeTechElementWallpaper(Theme3DProxy theme) {
		super(theme);
		EntityNode node = new VirtualRoot();
		// The name comes from getClass, so a subclass would init under its own simple name
		// instead.
		node.setName(getClass().getSimpleName());
		init(node);
	}
}
