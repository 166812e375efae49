package com.fr.dp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Stored form of a notice recipient group: users ("RealName(userName)"), department/post pairs
 * ("deptId@@@postId") and roles. DPDecisionUserGroup resolves it.
 */
public class DPDecisionUserGroupEntity implements Serializable {

    private static final long serialVersionUID = 1190322731459658822L;

    private List<String> users;

    private List<String> depts;

    private List<String> roles;

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public List<String> getDepts() {
        return depts;
    }

    public void setDepts(List<String> depts) {
        this.depts = depts;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
