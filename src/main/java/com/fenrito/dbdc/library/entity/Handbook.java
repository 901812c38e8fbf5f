/*
 * An entry read from the V_WDZX_HBSC view and from JSON that also acts as a node in a tree built
 * through ITreeNode. XH serves as both the database id and the tree id, and WJMC as the node name.
 * Nodes link through addChild, which also sets the child's parent, and getChilds sorts the
 * children by PXH each time it is read, using the node itself as comparator. Once children are
 * attached, the no-argument setViewType assigns one of three view types from SFWJ and the first
 * child.
 */
package com.fenrito.dbdc.library.entity;

import com.google.gson.annotations.SerializedName;
import com.fenrito.android.platform.util.tree.ITreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "V_WDZX_HBSC")
public class Handbook implements ITreeNode, Comparator<ITreeNode> {
    /**
     * View key and also the tree id, so setTreeId changes this key field as well.
     */
    @SerializedName("XH")
    @Column(name = "XH", isId = true)
    private String xh;

    @SerializedName("WJMC")
    @Column(name = "WJMC")
    private String wjmc;

    @SerializedName("CJR")
    @Column(name = "CJR")
    private String cjr;

    @SerializedName("CJSJ")
    @Column(name = "CJSJ")
    private String cjsj;

    @SerializedName("XGR")
    @Column(name = "XGR")
    private String xgr;

    @SerializedName("XGSJ")
    @Column(name = "XGSJ")
    private String xgsj;

    @SerializedName("SJWJJXH")
    @Column(name = "SJWJJXH")
    private String sjwjjxh;

    @SerializedName("WJDX")
    @Column(name = "WJDX")
    private String wjdx;

    @SerializedName("WJHZM")
    @Column(name = "WJHZM")
    private String wjhzm;

    @SerializedName("ORGID")
    @Column(name = "ORGID")
    private String orgid;

    @SerializedName("PXH")
    @Column(name = "PXH")
    private int pxh;

    /**
     * When true, childEnable reports false, and setViewType then gives view type 3 whatever the
     * children are.
     */
    @SerializedName("SFWJ")
    @Column(name = "SFWJ")
    private boolean sfwj;

    private Date llsj;

    private int llcs;

    @SerializedName("SCSJ")
    @Column(name = "SCSJ")
    private String scsj;

    /**
     * Starts at 1 and keeps that value until one of the setViewType methods changes it.
     */
    private int viewType = 1;

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getWjmc() {
        return wjmc;
    }

    public void setWjmc(String wjmc) {
        this.wjmc = wjmc;
    }

    public String getSjwjjxh() {
        return sjwjjxh;
    }

    public void setSjwjjxh(String sjwjjxh) {
        this.sjwjjxh = sjwjjxh;
    }

    public String getScsj() {
        return scsj;
    }

    public void setScsj(String scsj) {
        this.scsj = scsj;
    }

    public String getWjdx() {
        return wjdx;
    }

    public void setWjdx(String wjdx) {
        this.wjdx = wjdx;
    }

    public String getWjhzm() {
        return wjhzm;
    }

    public void setWjhzm(String wjhzm) {
        this.wjhzm = wjhzm;
    }

    public String getCjr() {
        return cjr;
    }

    public void setCjr(String cjr) {
        this.cjr = cjr;
    }

    public String getCjsj() {
        return cjsj;
    }

    public void setCjsj(String cjsj) {
        this.cjsj = cjsj;
    }

    public String getXgr() {
        return xgr;
    }

    public void setXgr(String xgr) {
        this.xgr = xgr;
    }

    public String getXgsj() {
        return xgsj;
    }

    public void setXgsj(String xgsj) {
        this.xgsj = xgsj;
    }

    public String getOrgid() {
        return orgid;
    }

    public void setOrgid(String orgid) {
        this.orgid = orgid;
    }

    public int getPxh() {
        return pxh;
    }

    public void setPxh(int pxh) {
        this.pxh = pxh;
    }

    public boolean isSfwj() {
        return sfwj;
    }

    public void setSfwj(boolean sfwj) {
        this.sfwj = sfwj;
    }

    public Date getLlsj() {
        return llsj;
    }

    public void setLlsj(Date llsj) {
        this.llsj = llsj;
    }

    public int getLlcs() {
        return llcs;
    }

    public void setLlcs(int llcs) {
        this.llcs = llcs;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Tree links, not mapped to columns; childs stays null until the first addChild, so getChilds
     * returns null for a node that never had a child.
     */
    private ITreeNode parent;
    private List<ITreeNode> childs;

    @Override
    public String getName() {
        return wjmc;
    }

    @Override
    public void setTreeId(String tid) {
        xh = tid;
    }

    @Override
    public String getTreeId() {
        return xh;
    }

    @Override
    public void setName(String name) {
        wjmc = name;
    }

    /**
     * Creates the list lazily and skips a child already present; contains relies on equals, which
     * Handbook does not override, so for Handbook children only the same instance counts as
     * present. The parent is set only on a real add, so a repeated add leaves the parent link as
     * it is.
     */
    @Override
    public void addChild(ITreeNode child) {
        if (childs == null) {
            childs = new ArrayList<ITreeNode>();
        }
        if (!childs.contains(child)) {
            childs.add(child);
            child.setParent(this);
        }
    }

    /**
     * Removes the child from this list only; the removed child's parent link stays as it was.
     */
    @Override
    public void removeChild(ITreeNode child) {
        if (childs != null) {
            childs.remove(child);
        }
    }

    @Override
    public void setParent(ITreeNode parent) {
        this.parent = parent;
    }

    @Override
    public ITreeNode getParent() {
        return parent;
    }

    /**
     * Sorts the stored list in place on every call and returns that same list, so changes a caller
     * makes to it change this node's children.
     */
    @Override
    public List<com.fenrito.android.platform.util.tree.ITreeNode> getChilds() {
        if (childs != null) {
            Collections.sort(childs, this);
        }
        return childs;
    }

    @Override
    public void iterator() {

    }

    @Override
    public boolean childEnable() {
        // Leaf status comes only from SFWJ, not from whether any children are attached.
        return !sfwj;
    }

    @Override
    public int getLevel() {
        // Counts by recursion up the parent chain: a root gives 1, its child 2, a grandchild 3.
        return getParent() == null ? 1 : getParent().getLevel() + 1;
    }

    /**
     * Ascending by PXH; for example PXH 5 against 2 returns 1, so the node with 2 sorts first.
     * Collections.sort is stable, so equal PXH values keep their insertion order.
     */
    @Override
    public int compare(ITreeNode lhs, ITreeNode rhs) {
        int l = ((Handbook) lhs).getPxh();
        int r = ((Handbook) rhs).getPxh();
        return l < r ? -1 : (l == r ? 0 : 1);
    }

    /**
     * Gives 3 when this node cannot hold children; otherwise 1 if the first child can itself hold
     * children, and 2 if there are no children or the first child cannot. The first child is taken
     * in list order, which is PXH order only after getChilds has sorted it. For example, a node
     * with SFWJ false whose first child has SFWJ true gets 2.
     */
    public void setViewType() {
        if (this.childEnable()) {
            if (childs != null && childs.size() > 0
                    && childs.get(0).childEnable()) {
                this.setViewType(1);
            } else {
                this.setViewType(2);
            }
        } else {
            this.setViewType(3);
        }
    }

}
