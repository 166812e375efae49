/*
 * Names a department by departmentId and carries the depName and pId to apply, all three null
 * until set; unlike DepartmentAddBean, the accessors here are spelled getPId and setPId.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 修改部门的请求: 名称及上级部门
 */
public class DepartmentEditBean {

    private String departmentId;
    private String depName;
    private String pId;

    public DepartmentEditBean() {
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepName() {
        return depName;
    }

    public void setDepName(String depName) {
        this.depName = depName;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }
}
