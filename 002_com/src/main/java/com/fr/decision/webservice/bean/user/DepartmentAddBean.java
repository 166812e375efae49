/*
 * Two strings for a new department, pId and depName; the getter and setter keep the lowercase p,
 * spelled getpId and setpId.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 新增部门的请求
 */
public class DepartmentAddBean {

    private String pId;
    private String depName;

    public DepartmentAddBean() {
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }
}
