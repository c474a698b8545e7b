/*
 * Turns model files into engine containers, reading either a theme path through
 * Theme3DProxy.getModelResource or an Android raw resource id. OBJ input becomes one Object3d
 * holding vertex positions, sized by the faces it counts. DAE input becomes one
 * AnimationObject3dContainer child per geometry element. Both readers close the stream when they
 * finish. When the stream is null or unreadable they throw a RuntimeException naming the path or
 * resource id.
 */
package com.engine.parser.lib.theme;

import android.content.Context;
import android.util.Xml;

import com.cmcm.gl.engine.c3dengine.primitives.AnimationObject3dContainer;
import com.cmcm.gl.engine.c3dengine.primitives.Object3d;
import com.cmcm.gl.engine.c3dengine.primitives.Object3dContainer;
import com.engine.parser.lib.Theme3DProxy;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds model containers from theme files or raw resources: Wavefront OBJ and COLLADA (DAE).
 */
public class EffectResourceUtils {

	private static final String DAE_TAG_GEOMETRY = "geometry";

	private EffectResourceUtils() {
	}

	public static Object3dContainer parserObj(Theme3DProxy theme, String path) {
		return readObj(theme.getModelResource(path), path);
	}

	public static Object3dContainer parserObj(Context context, int resId) {
		// The resource id, written as text, names the model in error messages.
		return readObj(context.getResources().openRawResource(resId), String.valueOf(resId));
	}

	/**
	 * texturePath is not used here; the texture is set on the scene object.
	 */
	public static Object3dContainer parserDAE(Theme3DProxy theme, String path, String texturePath) {
		return readDae(theme.getModelResource(path), path);
	}

	public static Object3dContainer parserDAE(Context context, int resId, String texturePath) {
		return readDae(context.getResources().openRawResource(resId), String.valueOf(resId));
	}

	/**
	 * Only vertex positions are kept: "v x y z" lines, in file order, 3 floats each (a fourth, w,
	 * is ignored). Each "f" line with at least three indices (a, a/b, a/b/c or a//c) counts as one
	 * face; the indices themselves are not read. Normals, texture coordinates, groups and
	 * materials are skipped. A malformed coordinate throws NumberFormatException.
	 */
	private static Object3dContainer readObj(InputStream is, String name) {
		if (is == null) {
			throw new RuntimeException("theme engine error: model not found: " + name);
		}
		List<Float> vertices = new ArrayList<Float>();
		int faceCount = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first keeps leading spaces from producing an empty first token. A blank
				// line becomes the single token "" and matches neither branch.
				String[] tokens = line.trim().split("\\s+");
				if ("v".equals(tokens[0])) {
					for (int k = 1; k <= 3; k++) {
						vertices.add(Float.parseFloat(tokens[k]));
					}
				} else if ("f".equals(tokens[0]) && tokens.length >= 4) {
					// The length check requires the keyword plus at least three vertex references,
					// as in "f 1 2 3" or "f 1/1 2/2 3/3". "f 1 2" is not counted.
					faceCount++;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("theme engine error: cannot read model " + name, e);
		}

		// Each v line adds exactly three floats, so the size divides evenly. Example: three v
		// lines give 9 floats, and with one f line that makes an Object3d of 3 vertices and 1
		// face.
		Object3d object = new Object3d(vertices.size() / 3, faceCount);
		float[] points = object.points().getFastBuffer();
		for (int k = 0; k < points.length; k++) {
			points[k] = vertices.get(k);
		}
		// The buffer was written in place, so onDataChanged is called once, after every point is
		// set.
		object.points().onDataChanged();

		Object3dContainer container = new Object3dContainer();
		container.addChild(object);
		return container;
	}

	/**
	 * One AnimationObject3dContainer child per <geometry> element, in file order. A namespace
	 * prefix on the tag ("c:geometry") is ignored.
	 */
	private static Object3dContainer readDae(InputStream is, String name) {
		if (is == null) {
			throw new RuntimeException("theme engine error: model not found: " + name);
		}
		Object3dContainer container = new Object3dContainer();
		// The try-with-resources closes the caller's stream even when parsing fails.
		try (InputStream in = is) {
			XmlPullParser xpp = Xml.newPullParser();
			// A null encoding lets the pull parser work it out from the XML declaration or the
			// byte order mark.
			xpp.setInput(in, null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = xpp.getName();
					// With no colon, indexOf gives -1 and substring(0) keeps the whole tag. For
					// "c:geometry", the match starts after the colon.
					if (DAE_TAG_GEOMETRY.equals(tag.substring(tag.indexOf(':') + 1))) {
						container.addChild(new AnimationObject3dContainer());
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException | IOException e) {
			throw new RuntimeException("theme engine error: bad model " + name, e);
		}
		return container;
	}
}
