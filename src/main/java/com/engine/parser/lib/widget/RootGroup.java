/*
 * Group subclass whose constructor only passes the proxy to Group.
 */
package com.engine.parser.lib.widget;

import com.engine.parser.lib.Theme3DProxy;

public class RootGroup extends Group {
	public RootGroup(Theme3DProxy proxy) {
		super(proxy);
	}
}
