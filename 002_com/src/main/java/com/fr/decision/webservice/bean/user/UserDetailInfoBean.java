/*
 * Gathers what is shown about one user: a display name, separate name lists for departments, posts
 * and custom roles, and department-post pairs as string maps. Lists are kept by reference and stay
 * null until set.
 */
package com.fr.decision.webservice.bean.user;

import java.util.List;
import java.util.Map;

/**
 * 用户详情: 显示名及所属部门、职位、角色
 */
public class UserDetailInfoBean {

    private String displayName;
    private List<String> departmentNames;
    private List<String> postNames;
    private List<String> customRoleNames;
    /**
     * Each entry maps strings to strings; this bean fixes no set of keys, so readers depend on
     * whoever fills the list.
     */
    private List<Map<String, String>> departmentPosts;

    public UserDetailInfoBean() {
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<String> getDepartmentNames() {
        return departmentNames;
    }

    public void setDepartmentNames(List<String> departmentNames) {
        this.departmentNames = departmentNames;
    }

    public List<String> getPostNames() {
        return postNames;
    }

    public void setPostNames(List<String> postNames) {
        this.postNames = postNames;
    }

    public List<String> getCustomRoleNames() {
        return customRoleNames;
    }

    public void setCustomRoleNames(List<String> customRoleNames) {
        this.customRoleNames = customRoleNames;
    }

    public List<Map<String, String>> getDepartmentPosts() {
        return departmentPosts;
    }

    public void setDepartmentPosts(List<Map<String, String>> departmentPosts) {
        this.departmentPosts = departmentPosts;
    }
}
