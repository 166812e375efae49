/*
 * One authorization carrier in a tree: its id, parent id, label and type string, plus its
 * privilege details on an entity.
 */
package com.fr.decision.webservice.bean.authority;

import java.util.List;

/**
 * 授权对象(用户、部门职位或角色)及其在某实体上的权限
 */
public class CarrierBean {

    private String id;
    /**
     * Exposed as getPId and setPId; the capital P is what bean property naming sees.
     */
    private String pId;
    private String text;
    private String type;
    /**
     * Stored and returned as the same list, not copied; it may be null.
     */
    private List<PrivilegeDetailBean> privilegeDetailBeanList;

    public CarrierBean() {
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<PrivilegeDetailBean> getPrivilegeDetailBeanList() {
        return privilegeDetailBeanList;
    }

    public void setPrivilegeDetailBeanList(List<PrivilegeDetailBean> privilegeDetailBeanList) {
        this.privilegeDetailBeanList = privilegeDetailBeanList;
    }
}
