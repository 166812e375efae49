/*
 * Holds one tree node: id, pId, a text label and an int creationType set by the four-argument
 * constructor, plus parentNames and a privilege list that stay null until their setters run. Each
 * privilege is a PrivilegeDetailBean type and value pair, so one node can carry several
 * privileges.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;

import java.util.List;

/**
 * 组织树节点: 部门, 或"部门id@@@职位id"表示的部门下职位
 */
public class DepartmentPostBean {

    private String id;
    private String pId;
    private String text;
    /**
     * Stored as a raw int; no range is checked here.
     */
    private int creationType;
    private List<String> parentNames;
    /**
     * Null rather than empty when never set, so readers must check before iterating.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public DepartmentPostBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public List<String> getParentNames() {
        return parentNames;
    }

    public void setParentNames(List<String> parentNames) {
        this.parentNames = parentNames;
    }

    public DepartmentPostBean(String id, String pId, String text, int creationType) {
        this.id = id;
        this.pId = pId;
        this.text = text;
        this.creationType = creationType;
    }

    /**
     * @return 当前用户对该部门职位的权限
     */
    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
