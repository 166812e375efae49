/*
 * Describes one department position by three ids and two display names; transfer is the bridge
 * from a DepRole, and callers set the names afterwards.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.authority.data.personnel.DepRole;

/**
 * 部门职位
 */
public class DepRoleBean {

    private String id;
    private String departmentId;
    private String postId;
    private String departmentName;
    private String postName;

    public DepRoleBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    /**
     * @return 只带id、部门id和职位id的部门职位描述, 名称需另行填入
     */
    public static DepRoleBean transfer(DepRole depRole) {
        // depRole must not be null, since its getters are called without a check; each id is
        // copied exactly as returned, so an empty or null post id on the DepRole shows up
        // unchanged here.
        DepRoleBean bean = new DepRoleBean();
        bean.setId(depRole.getId());
        bean.setDepartmentId(depRole.getDepartmentId());
        bean.setPostId(depRole.getPostId());
        return bean;
    }
}
