/*
 * Models one node of a tree built from an XML pull parser. Each node keeps its name, a map of all
 * its attributes, its children and a parent link. Subclasses call init while the parser is on an
 * element, which copies that element's attributes and attaches the node under its parent.
 */
package theme_engine.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

import theme_engine.IContants;

/**
 * <p>
 * 描述一个Entity对象
 * </p>
 */
public abstract class EntityNode implements IContants {
	private String mName;
	/** 对象的全部属性 */
	private Map<String, String> mAttrs = new HashMap<String, String>();

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public void putAttr(String key, String value) {
		mAttrs.put(key, value);
	}

	public Map<String, String> getAttrs() {
		return mAttrs;
	}

	private List<EntityNode> mChildren = new ArrayList<EntityNode>();
	private EntityNode mParent;

	
	public List<EntityNode> getChildren() {
		return mChildren;
	}

	protected void addChild(EntityNode model) {
		mChildren.add(model);
	}

	public void setParent(EntityNode model) {
		mParent = model;
	}

	public EntityNode getParent() {
		return mParent;
	}

	/**
	 * Reads "name" with no namespace, then copies every attribute by index. So "name" is stored
	 * both as the node name and in the attribute map.
	 */
	private void fillNameAndAttrs(XmlPullParser xpp, EntityNode model) {
		String name = xpp.getAttributeValue(null, "name");
		model.setName(name);
		for (int i = 0, n = xpp.getAttributeCount(); i < n; i++) {
			model.putAttr(xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}
	}

	/**
	 * Parent must not be null, because the node is appended to the parent's child list. Attributes
	 * are copied before the link is made.
	 */
	protected void init(XmlPullParser xpp, EntityNode model, EntityNode parent) {
		model.fillNameAndAttrs(xpp, model);
		model.setParent(parent);
		parent.addChild(model);
	}

	/**
	 * For a Group whose name is "bg", this gives "Group(name:bg)". With no name attribute it gives
	 * "Group(name:null)".
	 */
	public String getIdentity() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getSimpleName()).append("(name:").append(getName()).append(")");
		return sb.toString();
	}

}
