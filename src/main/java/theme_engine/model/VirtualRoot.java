package theme_engine.model;

/** 虚根节点对象，表示这棵树所对应的Xml的虚拟根 */
public class VirtualRoot extends EntityNode {
}
