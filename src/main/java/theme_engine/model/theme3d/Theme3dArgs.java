/*
 * Supplies the settings for reading the 3D theme model: which element tags count as model nodes,
 * the path suffix of the model XML, and the package prefix for node classes.
 */
package theme_engine.model.theme3d;

import java.util.HashSet;
import java.util.Set;

import theme_engine.IContants;
import theme_engine.IdentityArgs;

public class Theme3dArgs implements IdentityArgs, IContants {

	/**
	 * Twenty-one names. Joined with the prefix below, "Group" becomes
	 * "theme_engine.model.theme3d.Group", a class in this package.
	 */
	private static final Set<String> MODEL_KEY_SET = new HashSet<String>();
	static {
		MODEL_KEY_SET.add("Theme");
		MODEL_KEY_SET.add("Wallpaper");
		MODEL_KEY_SET.add("Model");
		MODEL_KEY_SET.add("ElementEffectCore");
		MODEL_KEY_SET.add("Sphere");
		MODEL_KEY_SET.add("LightTail");
		MODEL_KEY_SET.add("Group");
		MODEL_KEY_SET.add("RootGroup");
		MODEL_KEY_SET.add("Image");
		MODEL_KEY_SET.add("ParallaxImage");
		MODEL_KEY_SET.add("ImageSwitch");
		MODEL_KEY_SET.add("Particle2D");
		MODEL_KEY_SET.add("ValueInterpolator");
		MODEL_KEY_SET.add("DValueInterpolator");
		MODEL_KEY_SET.add("WaveInterpolator");
		MODEL_KEY_SET.add("ParticleEmitter");
		MODEL_KEY_SET.add("ParticlePoint");
		MODEL_KEY_SET.add("WaterRipple");
		MODEL_KEY_SET.add("Timer");
		MODEL_KEY_SET.add("ParticleTail");
		MODEL_KEY_SET.add("ImageWiper");
	}

	@Override
	public Set<String> getModelKeySet() {
		// Returns the shared static set itself, so any change a caller makes to it is seen by
		// every instance.
		return MODEL_KEY_SET;
	}

	@Override
	public String getPathSuffix() {
		return "/theme/launcher_theme_3d_model.xml";
	}

	@Override
	public String getEntityFullClassnamePrefix() {
		return "theme_engine.model.theme3d.";
	}

}
