/*
 * Holds the string keys that theme XML parsing matches against: tag names for model objects and
 * script elements, and the attribute names read from those tags.
 */
package theme_engine;

public interface IContants {

	// parameters constants
	String KEY_OBJECT_ROOTGROUP = "RootGroup";
	String KEY_OBJECT_THEME = "Theme";
	
	String KEY_OBJECT_THEME_BASIC = "ThemeBasicConfig";
	
	String KEY_OBJECT_INTERPOLATOR = "ValueInterpolator";
	String KEY_OBJECT_DINTERPOLATOR = "DValueInterpolator";
	String KEY_OBJECT_WAVEINTERPOLATOR = "WaveInterpolator";
	String KEY_OBJECT_ALLAPPS="AllApps";
	
	/**
	 * When a Script tag opens, the parser records the name of the innermost open model so that
	 * later functions register under it.
	 */
	String KEY_SCRIPT = "Script";

	/**
	 * Tag names for conditional branches inside a function's command list.
	 */
	String KEY_SCRIPT_IF = "IF";
	String KEY_SCRIPT_ELSE = "ELSE";
	String KEY_SCRIPT_ENDIF = "ENDIF";
	
	String KEY_SCRIPT_VAR = "Var";
	String KEY_SCRIPT_METHOD = "Method";
	String KEY_SCRIPT_COMMAND = "Command";
	
	/**
	 * A GlobalVar tag becomes an engine-wide parameter built from its name, type and value
	 * attributes. A Function tag starts a fresh command list, which is registered under its action
	 * attribute when the tag closes.
	 */
	String KEY_SCRIPT_GLOBALVAR = "GlobalVar";
    String KEY_SCRIPT_FUNCTION = "Function";
    String KEY_SCRIPT_CALLMETHOD = "CallMethod";
	String KEY_SCRIPT_CALLFUNC = "CallFunc";
	String KEY_SCRIPT_ELSEIF = "ELSEIF";


	/**
	 * Attribute names read from XML tags; these values are lower case, while the tag-name keys are
	 * capitalised.
	 */
	String KEY_ATTR_VALUE = "value";
	String KEY_ATTR_MODEL = "model";
	String KEY_ATTR_NAME = "name";
	String KEY_ATTR_ACTION = "action";
	String KEY_ATTR_JUDGE = "judge";
	String KEY_ATTR_ARGS = "args";
	String KEY_ATTR_ARGS_TYPE = "argsType";
	String KEY_ATTR_TARGET = "target";
	String KEY_ATTR_METHOD = "method";
	String KEY_ATTR_TYPE = "type";
	
	/**
	 * Tag names for drawable and container model objects that the entity tree can hold.
	 */
	String KEY_OBJECT_MODEL = "Model";
	String KEY_OBJECT_GROUP = "Group";
	String KEY_OBJECT_FOLDER = "Folder";
	String KEY_OBJECT_APP = "App";
	String KEY_OBJECT_ICON = "Icon";
	String KEY_OBJECT_ICONTEXT = "IconText";
	String KEY_OBJECT_WALLPAPER = "Wallpaper";
    String KEY_OBJECT_PARALLAX_IMAGE = "ParallaxImage";
	String KEY_OBJECT_IMAGE = "Image";
	String KEY_OBJECT_WATERRIPPLE = "WaterRipple";
	String KEY_OBJECT_IMAGEWIPER = "ImageWiper";
	String KEY_OBJECT_TIMER = "Timer";
	String KEY_OBJECT_SPHERE = "Sphere";
	
	String KEY_OBJECT_ELEMENTEFFECTCORE = "ElementEffectCore";
	String KEY_OBJECT_LIGHTTAIL = "LightTail";
	String KEY_OBJECT_PARTICLE2D = "Particle2D";
	String KEY_OBJECT_PARTICLETAIL = "ParticleTail";
	String KEY_OBJECT_IMAGESWITCH = "ImageSwitch";
	String KEY_OBJECT_EFFECT = "Effect";
	//particle effect
	String KEY_OBJECT_PARTICLEEMITTER = "ParticleEmitter";
	String KEY_OBJECT_PARTICLEPOINT = "ParticlePoint";
	

	
}
