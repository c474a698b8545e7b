/*
 * Supplies the basic theme's model names, config file path suffix and entity class package prefix.
 */
package theme_engine.model.themebasic;

import java.util.HashSet;
import java.util.Set;

import theme_engine.IContants;
import theme_engine.IdentityArgs;

public class ThemebasicArgs implements IdentityArgs, IContants{
	
	/**
	 * Each entry matches a class name in this package, so the prefix from
	 * getEntityFullClassnamePrefix plus an entry, such as Icon, spells that class's full name.
	 */
	private static final Set<String> MODEL_KEY_SET = new HashSet<String>();
	
	static {
		MODEL_KEY_SET.add("Effect");
		MODEL_KEY_SET.add("Icon");
		MODEL_KEY_SET.add("IconText");
		MODEL_KEY_SET.add("ThemeBasicConfig");
		MODEL_KEY_SET.add("App");
		MODEL_KEY_SET.add("AllApps");
		MODEL_KEY_SET.add("Folder");
	}

	/**
	 * model enum 
	 */
	@Override
	public Set<String> getModelKeySet() {		
		return MODEL_KEY_SET;
	}

	/**
	 * theme_basic_config.xml path suffix
	 */
	@Override
	public String getPathSuffix() {		
		return "/theme/theme_basic_config.xml";
	}
	
	@Override
	public String getEntityFullClassnamePrefix() {
		return "theme_engine.model.themebasic.";
	}
}
