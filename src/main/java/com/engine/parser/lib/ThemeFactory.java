/*
 * Builds runtime scene objects from a tree of parsed model nodes. parseModel picks a create method
 * by the node's model class. Each create method reads sizes and counts from the node's string
 * attribute map, constructs the widget, applies the shared attributes, registers it with the
 * parent element and calls init with the node's name. Group nodes call parseModel again for each
 * child, so a whole subtree is built depth-first, and a group's children exist before the group is
 * registered. Timers and interpolators are built from a node alone, with no proxy or parent.
 */
package com.engine.parser.lib;

import com.cmcm.gl.engine.c3dengine.core.CanvasInfo;
import com.engine.parser.lib.element.IElement;
import com.engine.parser.lib.utils.DValueInterpolator;
import com.engine.parser.lib.utils.Timer;
import com.engine.parser.lib.utils.ValueInterpolator;
import com.engine.parser.lib.utils.WaveInterpolator;
import com.engine.parser.lib.widget.Group;
import com.engine.parser.lib.widget.ImageSwitch;
import com.engine.parser.lib.widget.ImageWiper;
import com.engine.parser.lib.widget.ModelDAE;
import com.engine.parser.lib.widget.ParallaxImage;
import com.engine.parser.lib.widget.Particle2D;
import com.engine.parser.lib.widget.ParticleEmitter;
import com.engine.parser.lib.widget.ParticlePoint;
import com.engine.parser.lib.widget.ParticleTail;
import com.engine.parser.lib.widget.RootGroup;
import com.engine.parser.lib.widget.SceneObject;
import com.engine.parser.lib.widget.TextureSceneObject;
import com.engine.parser.lib.widget.WaterRipple;

import java.util.Map;

import theme_engine.model.EntityNode;
import theme_engine.model.theme3d.Image;
import theme_engine.model.theme3d.LightTail;
import theme_engine.model.theme3d.Model;
import theme_engine.model.theme3d.Sphere;

/**
 * 主题对象创建工厂 通过model模型对象创建实体对象
 */

public class ThemeFactory {

	public static final String WALLPAPER_FUNC_ONDESKTOPEFFECTSTART = "onDesktopEffectStart";
	public static final String WALLPAPER_FUNC_ONDESKTOPEFFECTEND = "onDesktopEffectEnd";
	public static final String WALLPAPER_FUNC_ONDRAW = "onDraw";
	public static final String WALLPAPER_FUNC_DRAWWALLPAPER = "drawWallpaper";
	public static final String WALLPAPER_FUNC_INIT = "init";
	public static final String WALLPAPER_FUNC_ONSENSORCHANGED = "onSensorChanged";
	public static final String WALLPAPER_FUNC_ONICONSTARTDRAG = "onIconStartDrag";
	public static final String WALLPAPER_FUNC_ONICONENDDRAG = "onIconEndDrag";
	public static final String WALLPAPER_FUNC_ONDRAWSTART = "onDrawStart";

	// 3D对象属性名称
	public static final String SCENEOBJECT_ATTR_WIDTH = "width";
	public static final String SCENEOBJECT_ATTR_HEIGHT = "height";
	public static final String SCENEOBJECT_ATTR_RZ = "rotationz";
	public static final String SCENEOBJECT_ATTR_TYPE = "type";
	public static final String SCENEOBJECT_ATTR_MODELFILE = "modelfile";
	public static final String SCENEOBJECT_ATTR_MODELTYPE = "modelType";
	public static final String SCENEOBJECT_ATTR_MODEL_ANIMATION_MODE = "animationMode";

	// 矩形属性名称
	public static final String RECTANGLE_ATTR_SEGSW = "segsW";
	public static final String RECTANGLE_ATTR_SEGSH = "segsH";

	// 圆球属性名称
	public static final String SPHERE_ATTR_RADIUS = "radius";
	public static final String SPHERE_ATTR_COLUMNS = "columns";
	public static final String SPHERE_ATTR_ROWS = "rows";

	/**
	 * A plain Group, filled in by the same steps as a root group.
	 */
	public static Group createGroup(Theme3DProxy proxy, EntityNode node,
			IElement parent) {
		Group group = new Group(proxy);
		return groupInit(group, proxy, node, parent);
	}

	/**
	 * RootGroup goes through the same groupInit as Group, and the result is returned under the
	 * Group type.
	 */
	public static Group createRootGroup(Theme3DProxy proxy,
			EntityNode node, IElement parent) {
		RootGroup group = new RootGroup(proxy);
		return groupInit(group, proxy, node, parent);
	}

	private static Group groupInit(Group group, Theme3DProxy proxy,
			EntityNode node, IElement parent) {
		// A null child list gives an empty group. Children whose node type builds nothing come
		// back as null and are left out.
		if (node.getChildren() != null) {
			for (EntityNode child : node.getChildren()) {
				// The child receives the group's parent, not the group, so the child factory
				// registers it on that same element while addChild also nests it under the group.
				SceneObject object = ThemeFactory.parseModel(proxy, child,
						parent);
				if (object != null) {
					group.addChild(object);
				}
			}
		}
		// The group's own attributes are applied after its children are attached. Registration and
		// init come only after that, once the group is complete.
		SceneObject.parseObjectFromAttrs(node.getAttrs(), group);
		parent.addObject(group);
		group.init(node.getName());
		return group;
	}

	/**
	 * 创建渲染对象
	 * 
	 * @param proxy
	 * @param model
	 * @return
	 */
	public static SceneObject createObject3dContainer(Theme3DProxy proxy,
			EntityNode model) {
		// Only the Image branch assigns obj. The other matched branches return directly. A Model
		// whose type is neither "OBJ" nor "DAE", and any other node class, gives null.
		SceneObject obj = null;
		if (model instanceof Image) {
			Map<String, String> attrs = model.getAttrs();
			// Without width or height attributes the image fills the screen size held by
			// CanvasInfo.
			float width = CanvasInfo.SCREEN_WIDTH;
			float height = CanvasInfo.SCREEN_HEIGHT;

			if (attrs.containsKey(SCENEOBJECT_ATTR_WIDTH)) {
				// A malformed number throws NumberFormatException, and nothing here catches it.
				width = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_WIDTH));
			}
			if (attrs.containsKey(SCENEOBJECT_ATTR_HEIGHT)) {
				height = Float.parseFloat(attrs.get(SCENEOBJECT_ATTR_HEIGHT));
			}
			// Each segment count defaults to 1 when its attribute is absent.
			int segW = 1;
			int segH = 1;
			if (model.getAttrs().containsKey(RECTANGLE_ATTR_SEGSW)) {
				segW = Integer.parseInt(model.getAttrs().get(
						RECTANGLE_ATTR_SEGSW));
			}
			if (model.getAttrs().containsKey(RECTANGLE_ATTR_SEGSH)) {
				segH = Integer.parseInt(model.getAttrs().get(
						RECTANGLE_ATTR_SEGSH));
			}
			obj = new com.engine.parser.lib.widget.Image(proxy, width, height, segW, segH);
		} else if (model instanceof Model) {// 3d obj model
			String modelType = model.getAttrs().get(SCENEOBJECT_ATTR_MODELTYPE);
			String modelFile = model.getAttrs().get(SCENEOBJECT_ATTR_MODELFILE);
			// The comparison is case-sensitive. A missing modelType attribute makes this equals
			// call throw NullPointerException.
			if (modelType.equals("OBJ")) {
				return new com.engine.parser.lib.widget.Model(proxy, modelFile);
			} else if (modelType.equals("DAE")) {
				// animationMode is optional, and null is passed on unchanged when it is absent.
				String mode = model.getAttrs().get(
						SCENEOBJECT_ATTR_MODEL_ANIMATION_MODE);
				return new ModelDAE(proxy, modelFile, mode);
			}
		} else if (model instanceof Sphere) {
			// All three sphere attributes are required. A missing radius throws
			// NullPointerException in Float.valueOf, and a missing columns or rows throws
			// NumberFormatException. columns becomes the slice count and rows the stack-layer
			// count.
			float radius = Float.valueOf(model.getAttrs().get(
					SPHERE_ATTR_RADIUS));
			int slices = Integer.valueOf(model.getAttrs().get(
					SPHERE_ATTR_COLUMNS));
			int stacklayers = Integer.valueOf(model.getAttrs().get(
					SPHERE_ATTR_ROWS));
			return new com.engine.parser.lib.widget.Sphere(proxy, radius,
					slices, stacklayers);
		} else if (model instanceof LightTail) {// light tail
			// The constructor always gets 0 and "". The node's attributes reach the object only
			// through the later attribute parsing in createSceneObject.
			return new com.engine.parser.lib.widget.LightTail(proxy, 0, "");
		}
		return obj;
	}

	public static SceneObject createSceneObject(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		// The texture is set only on TextureSceneObject results, before attributes are parsed and
		// before init. The object is registered with parent only after init. A node that
		// createObject3dContainer does not build is skipped, and null is returned.
		Map<String, String> attrs = model.getAttrs();
		SceneObject obj = createObject3dContainer(proxy, model);
		if (obj == null) {
			return null;
		}
		if (obj instanceof TextureSceneObject) {
			TextureSceneObject textureObject = (TextureSceneObject) obj;
			// When the node has no "texture" attribute, null is passed.
			textureObject.setTexture(attrs.get("texture"));
		}
		SceneObject.parseObjectFromAttrs(attrs, obj);
		obj.init(attrs.get("name"));
		parent.addObject(obj);
		return obj;
	}

	/**
	 * The static parseAttrFromModel configures the fresh instance, and its return value is what
	 * callers get. The three interpolator factories below follow the same pattern.
	 */
	public static Timer createTimer(EntityNode model) {
		Timer timer = new Timer();
		return Timer.parseAttrFromModel(timer, model);
	}

	public static DValueInterpolator createDValueInterpolator(EntityNode model) {
		DValueInterpolator di = new DValueInterpolator();
		return DValueInterpolator.parseAttrFromModel(di, model);
	}

	public static WaveInterpolator createWaveInterpolator(EntityNode model) {
		WaveInterpolator wi = new WaveInterpolator();
		return WaveInterpolator.parseAttrFromModel(wi, model);
	}

	public static ValueInterpolator createValueInterpolator(EntityNode model) {
		ValueInterpolator vi = new ValueInterpolator();
		return ValueInterpolator.parseAttrFromModel(vi, model);
	}

	public static ParticleEmitter createParticleEmitter(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		// maximum, survivalDuration and size stay 0 when their attributes are absent.
		Map<String, String> attrs = model.getAttrs();
		int maximum = 0;
		int survivalDuration = 0;
		float size = 0;

		if (attrs.containsKey("maximum")) {
			maximum = Integer.parseInt(attrs.get("maximum"));
		}
		if (attrs.containsKey("survivalDuration")) {
			survivalDuration = Integer.parseInt(attrs.get("survivalDuration"));
		}
		if (attrs.containsKey("size")) {
			size = Float.parseFloat(attrs.get("size"));
		}
		ParticleEmitter emitter = new ParticleEmitter(proxy, maximum,
				survivalDuration, size);

		ParticleEmitter.parseObjectFromAttrs(attrs, emitter);
		parent.addObject(emitter);
		emitter.init(model.getName());
		return emitter;
	}

	public static ParticlePoint createParticlePoint(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		// The particle count is read from "count", not "maximum". Size goes through convertSize,
		// so an "xxhdpi" suffix is accepted here, unlike the emitter and tail.
		Map<String, String> attrs = model.getAttrs();
		int maximum = 0;
		float size = 0;

		if (attrs.containsKey("count")) {
			maximum = Integer.parseInt(attrs.get("count"));
		}
		if (attrs.containsKey("size")) {
			size = convertSize(attrs.get("size"));
		}

		ParticlePoint point = new ParticlePoint(proxy, maximum, size);
		// duration is optional and is applied after construction, only when present.
		if (attrs.containsKey("duration")) {
			int duration = Integer.parseInt(attrs.get("duration"));
			point.setParticleDuration(duration);
		}
		TextureSceneObject.parseObjectFromAttrs(attrs, point);
		parent.addObject(point);
		point.init(model.getName());
		return point;
	}

	/**
	 * The result is scaled only when the text contains "xxhdpi". Every occurrence of that marker
	 * is removed before parsing. For example, "12xxhdpi" becomes "12", then 12f, and is then
	 * passed through CanvasInfo.xxhdpi, while "12" returns 12f unchanged. A null argument throws
	 * NullPointerException at contains.
	 */
	public static float convertSize(String sizeb) {
		float size = 0;
		if (sizeb.contains("xxhdpi")) {
			size = Float.parseFloat(sizeb.replace("xxhdpi", ""));
			size = CanvasInfo.xxhdpi(size);
		} else {
			size = Float.parseFloat(sizeb);
		}
		return size;
	}

	public static ImageSwitch createImageSwitch(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();
		ImageSwitch sw = new ImageSwitch(proxy);
		// Attributes go through ImageSwitch's own parser, which also receives the proxy.
		ImageSwitch.parseImageSwitchFromAttrs(proxy, attrs, sw);
		parent.addObject(sw);
		sw.init(model.getName());
		// appendInit runs only after init. No other factory here has this second step.
		sw.appendInit();
		return sw;
	}

	public static ParallaxImage createParallaxImage(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();

		// As with Image, the default size is the full screen.
		float width = CanvasInfo.SCREEN_WIDTH;
		float height = CanvasInfo.SCREEN_HEIGHT;

		if (attrs.containsKey(SCENEOBJECT_ATTR_WIDTH)) {
			width = Float
					.parseFloat(attrs.get(SCENEOBJECT_ATTR_WIDTH));
		}
		if (attrs.containsKey(SCENEOBJECT_ATTR_HEIGHT)) {
			height = Float
					.parseFloat(attrs.get(SCENEOBJECT_ATTR_HEIGHT));
		}

		ParallaxImage parallaxImage = new ParallaxImage(proxy, width, height);
		ParallaxImage.parseObjectFromAttrs(attrs, parallaxImage);
		parent.addObject(parallaxImage);
		parallaxImage.init(model.getName());
		return parallaxImage;
	}

	public static Particle2D createParticle2D(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();
		// "halo" is the type used when the node has no type attribute.
		String type = "halo";
		if (attrs.containsKey("type")) {
			type = attrs.get("type");
		}
		Particle2D particle2D = new Particle2D(proxy, type);
		Particle2D.parseObjectFromAttrs(attrs, particle2D);
		parent.addObject(particle2D);
		particle2D.init(model.getName());
		return particle2D;
	}

	public static WaterRipple createWaterRipple(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();
		WaterRipple waterRipple = null;
		// Width and height are read only when a texture is given, and they default to 100 by 100.
		// Without a texture the proxy-only constructor is used, and any width or height attributes
		// are not passed to it.
		if (attrs.containsKey("texture")) {
			float width = 100;
			float height = 100;
			if (attrs.containsKey(SCENEOBJECT_ATTR_WIDTH)) {
				width = Float
						.parseFloat(attrs.get(SCENEOBJECT_ATTR_WIDTH));
			}
			if (attrs.containsKey(SCENEOBJECT_ATTR_HEIGHT)) {
				height = Float
						.parseFloat(attrs.get(SCENEOBJECT_ATTR_HEIGHT));
			}
			waterRipple = new WaterRipple(proxy, width, height);
		} else {
			waterRipple = new WaterRipple(proxy);
		}
		WaterRipple.parseObjectFromAttrs(attrs, waterRipple);
		// Here init runs before the object is registered with parent, the reverse of the other
		// widget factories except createSceneObject.
		waterRipple.init(model.getName());
		parent.addObject(waterRipple);
		return waterRipple;

	}

	public static ParticleTail createParticleTail(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();
		int maximum = 0;
		int survivalDuration = 0;
		float size = 0;

		if (attrs.containsKey("maximum")) {
			maximum = Integer.parseInt(attrs.get("maximum"));
		}
		if (attrs.containsKey("survivalDuration")) {
			survivalDuration = Integer.parseInt(attrs.get("survivalDuration"));
		}
		if (attrs.containsKey("size")) {
			size = Float.parseFloat(attrs.get("size"));
		}
		ParticleTail tail = new ParticleTail(proxy, maximum, survivalDuration,
				size);

		ParticleTail.parseObjectFromAttrs(attrs, tail);
		parent.addObject(tail);
		tail.init(model.getName());
		return tail;

	}

	public static ImageWiper createImageWiper(Theme3DProxy proxy,
			EntityNode model, IElement parent) {
		Map<String, String> attrs = model.getAttrs();

		// The "width" attribute is read as the maximum point size and "height" as the threshold,
		// both as integers. Each is -1 when absent, and a decimal such as "1.5" throws
		// NumberFormatException.
		int maxPointSize = -1;
		int thresHold = -1;
		if (attrs.containsKey("width")) {
			maxPointSize = Integer.parseInt(attrs.get("width"));
		}
		if (attrs.containsKey("height")) {
			thresHold = Integer.parseInt(attrs.get("height"));
		}
		ImageWiper imageWiper = new ImageWiper(proxy, maxPointSize, thresHold);
		ImageWiper.parseObjectFromAttrs(attrs, imageWiper);
		parent.addObject(imageWiper);
		imageWiper.init(model.getName());
		return imageWiper;
	}

	/**
	 * Maps each model node type to its factory, checking in this order. Anything unmatched goes to
	 * createSceneObject, which covers Image, Model, Sphere and LightTail and gives null for the
	 * rest. Every factory registers what it creates with parent.
	 */
	public static SceneObject parseModel(Theme3DProxy proxy, EntityNode node,
			IElement parent) {
		SceneObject object = null;

		// The theme3d Group and RootGroup here are model node classes. They are distinct from the
		// widget classes of the same name that this class builds.
		if (node instanceof theme_engine.model.theme3d.Group) {
			object = createGroup(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.RootGroup) {
			object = createRootGroup(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ParticleEmitter) {
			object = createParticleEmitter(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ParticlePoint) {
			object = createParticlePoint(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.Particle2D) {
			object = createParticle2D(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ImageSwitch) {
			object = createImageSwitch(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.WaterRipple) {
			object = createWaterRipple(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ParticleTail) {
			object = createParticleTail(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ParallaxImage) {
			object = createParallaxImage(proxy, node, parent);
		} else if (node instanceof theme_engine.model.theme3d.ImageWiper) {
			object = createImageWiper(proxy, node, parent);
		} else {
			// This fallback is the only branch that can return null, and groupInit relies on that
			// to leave such children out.
			object = createSceneObject(proxy, node, parent);
		}
		return object;
	}

}
