/*
 * Describes a batch change to user membership: ids to add, ids to remove, and an email and a
 * mobile value, all kept as given.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 批量修改(增减)用户
 */
public class UserUpdateBean {

    /**
     * The two id arrays are independent; nothing here stops the same id appearing in both or
     * either being null.
     */
    private String[] addUserIds;
    private String[] removeUserIds;
    private String email;
    private String mobile;

    public UserUpdateBean() {
    }

    public String[] getAddUserIds() {
        return addUserIds;
    }

    public void setAddUserIds(String[] addUserIds) {
        this.addUserIds = addUserIds;
    }

    public String[] getRemoveUserIds() {
        return removeUserIds;
    }

    public void setRemoveUserIds(String[] removeUserIds) {
        this.removeUserIds = removeUserIds;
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
}
