/*
 * Supplies the config path suffix, entity class-name prefix and model tag names.
 */
package theme_engine;

import java.util.Set;

public interface IdentityArgs {
	 String getPathSuffix(); // 得到配置文件路径后缀
	 String getEntityFullClassnamePrefix(); /* 得到类的全名字的前缀，由于生成Entity 需用到*/
	 Set<String> getModelKeySet(); // Model集合
}
