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
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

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
		float[] vertices = new float[3 * 64];
		int vertexCount = 0;
		int faceCount = 0;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] tokens = line.trim().split("\\s+");
				if ("v".equals(tokens[0])) {
					if (tokens.length < 4) {
						throw new RuntimeException("theme engine error: bad vertex in " + name + ": " + line);
					}
					if (vertices.length < (vertexCount + 1) * 3) {
						float[] grown = new float[vertices.length * 2];
						System.arraycopy(vertices, 0, grown, 0, vertexCount * 3);
						vertices = grown;
					}
					vertices[vertexCount * 3] = Float.parseFloat(tokens[1]);
					vertices[vertexCount * 3 + 1] = Float.parseFloat(tokens[2]);
					vertices[vertexCount * 3 + 2] = Float.parseFloat(tokens[3]);
					vertexCount++;
				} else if ("f".equals(tokens[0]) && tokens.length >= 4) {
					faceCount++;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("theme engine error: cannot read model " + name, e);
		} finally {
			close(reader != null ? reader : is);
		}

		Object3d object = new Object3d(vertexCount, faceCount);
		float[] points = object.points().getFastBuffer();
		System.arraycopy(vertices, 0, points, 0, vertexCount * 3);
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
		try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, null);
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = xpp.getName();
					int colon = tag.indexOf(':');
					if (colon >= 0) {
						tag = tag.substring(colon + 1);
					}
					if (DAE_TAG_GEOMETRY.equals(tag)) {
						container.addChild(new AnimationObject3dContainer());
					}
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			throw new RuntimeException("theme engine error: bad model " + name, e);
		} catch (IOException e) {
			throw new RuntimeException("theme engine error: cannot read model " + name, e);
		} finally {
			close(is);
		}
		return container;
	}

	private static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
