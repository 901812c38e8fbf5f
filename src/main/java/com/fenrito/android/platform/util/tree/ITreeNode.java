/*
 * Contract for a tree node that keeps a name, a tree id, a parent link and a child list; each
 * implementation decides how children are added, removed and walked.
 */
package com.fenrito.android.platform.util.tree;

import java.util.List;

/**
 * 树节点：带名称、树标识、父节点和子节点列表
 */
public interface ITreeNode {

	String getName();

	void setName(String name);

	String getTreeId();

	void setTreeId(String tid);

	void addChild(ITreeNode child);

	void removeChild(ITreeNode child);

	void setParent(ITreeNode parent);

	ITreeNode getParent();

	List<ITreeNode> getChilds();

	/**
	 * 遍历节点
	 */
	void iterator();

	/**
	 * 是否可以包含子节点
	 */
	boolean childEnable();

	/**
	 * 节点所在层级，根节点为1
	 */
	int getLevel();
}
