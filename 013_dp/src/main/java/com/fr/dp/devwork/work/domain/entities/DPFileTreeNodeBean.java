/*
 * Node of the file catalogue tree, holding display data, a check state, a list of privilege
 * details and child nodes, and accepting visitors through accept(DFTTraversal). The five-argument
 * constructor builds a ready node with empty children, editable set to true and one placeholder
 * privilege detail. setAuth(true) later drops the privilege list.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.dp.catalog.domain.valueobject.CheckState;

import java.util.ArrayList;
import java.util.List;

public class DPFileTreeNodeBean {
    private String id;
    private String shownName;
    private long createTime;
    private String type;
    private boolean editable;
    /**
     * Stays UNKNOWN only for beans made by the no-argument constructor; the five-argument
     * constructor overwrites it with its argument, even when that argument is null.
     */
    private CheckState checkState = CheckState.UNKNOWN;
    private List<NodePrivilegeDetail> privilegeDetailBeanList;
    /**
     * Null until the five-argument constructor or setChildren creates it, so addChildNode needs
     * one of those to run first.
     */
    private List<DPFileTreeNodeBean> children;

    public DPFileTreeNodeBean() {
    }
    //构造目录
    public DPFileTreeNodeBean(String id, String shownName, long createTime, String type, CheckState checkState) {
        this.id = id;
        this.shownName = shownName;
        this.createTime = createTime;
        this.type = type;
        this.children = new ArrayList<DPFileTreeNodeBean>();
        this.privilegeDetailBeanList = new ArrayList<NodePrivilegeDetail>();
        this.editable = true;
        this.checkState = checkState;
        // Seeds the list with a single detail whose value is AuthorityValue.FAKE and whose type is
        // the ETL management default set in NodePrivilegeDetail.
        privilegeDetailBeanList.add(new NodePrivilegeDetail(AuthorityValue.FAKE.toInteger()));
    }

    public void addChildNode(DPFileTreeNodeBean dpFileTreeNodeBean) {
        this.children.add(dpFileTreeNodeBean);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShownName() {
        return shownName;
    }

    public void setShownName(String shownName) {
        this.shownName = shownName;
    }

    public List<DPFileTreeNodeBean> getChildren() {
        return children;
    }

    public void setChildren(List<DPFileTreeNodeBean> children) {
        this.children = children;
    }

    public List<NodePrivilegeDetail> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<NodePrivilegeDetail> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    // an authorized node carries no privilege details
    public void setAuth(boolean auth) {
        // setAuth(false) leaves the list as it is, and nothing here restores a list that has
        // already been cleared.
        if (auth) {
            this.privilegeDetailBeanList = null;
        }
    }

    /**
     * Double dispatch: the traversal receives this node and decides for itself whether to visit
     * the children, because accept does not recurse.
     */
    public <T> T accept(DFTTraversal<T> traversal) {
        return traversal.traversal(this);
    }

}
