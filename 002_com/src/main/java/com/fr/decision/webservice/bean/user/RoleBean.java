/*
 * Describes one role by id, text label, description and an int creationType, plus an optional list
 * of PrivilegeDetailBean pairs. The four-argument constructor fills everything except that list,
 * so privilegeDetailBeanList stays null until its setter is called.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import java.util.List;

/**
 * 角色信息
 */
public class RoleBean {

    private String description;
    private String id;
    private String text;
    private int creationType;
    /**
     * The list is kept by reference, so later changes to it show through the getter.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public RoleBean() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }

    /**
     * Argument order is description, id, text, creationType; id and text are both String, so
     * swapping them still compiles.
     */
    public RoleBean(String description, String id, String text, int creationType) {
        this.description = description;
        this.id = id;
        this.text = text;
        this.creationType = creationType;
    }
}
