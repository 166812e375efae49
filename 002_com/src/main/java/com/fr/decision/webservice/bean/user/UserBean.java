/*
 * Mutable user record with identity, contact, password and status fields plus id arrays for
 * department positions and roles. Two constructors fill different subsets: one takes id, names,
 * enable and creationType, the other contact details with names and enable; every field they skip
 * stays null, false or 0.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 用户信息(接口收发用)
 */
public class UserBean {

    private String id;
    private String username;
    private String realName;
    /**
     * Holds whatever password string was set; the bean neither hashes nor checks it.
     */
    private String password;
    private String email;
    private String mobile;
    private boolean enable;
    private int creationType;
    /**
     * When filled by UserAdditionBean, each entry is a department id or a department id joined to
     * a post id.
     */
    private String[] departmentPostIds;
    private String[] roleIds;
    /**
     * resetPassword and passwordChangeable are separate flags, both false by default.
     */
    private boolean resetPassword;
    private boolean passwordChangeable;

    public UserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getCreationType() {
        return creationType;
    }

    public void setCreationType(int creationType) {
        this.creationType = creationType;
    }

    public String[] getDepartmentPostIds() {
        return departmentPostIds;
    }

    public void setDepartmentPostIds(String[] departmentPostIds) {
        this.departmentPostIds = departmentPostIds;
    }

    public String[] getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(String[] roleIds) {
        this.roleIds = roleIds;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    public void setResetPassword(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public boolean isPasswordChangeable() {
        return passwordChangeable;
    }

    public void setPasswordChangeable(boolean passwordChangeable) {
        this.passwordChangeable = passwordChangeable;
    }

    /**
     * Argument order is id, realName, username, enable, creationType; the three Strings can be
     * swapped without a compile error.
     */
    public UserBean(String id, String realName, String username, boolean enable, int creationType) {
        this.id = id;
        this.realName = realName;
        this.username = username;
        this.enable = enable;
        this.creationType = creationType;
    }

    /**
     * Order runs email, enable, mobile, realName, username, id, and creationType is left at 0;
     * UserAdditionBean passes its arguments straight through to this form.
     */
    public UserBean(String email, boolean enable, String mobile, String realName, String username, String id) {
        this.email = email;
        this.enable = enable;
        this.mobile = mobile;
        this.realName = realName;
        this.username = username;
        this.id = id;
    }
}
