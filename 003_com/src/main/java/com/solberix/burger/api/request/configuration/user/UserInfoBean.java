/*
 * Holds a user's id and name as two strings, with value equality, hashing and copying over both.
 */
package com.solberix.burger.api.request.configuration.user;

import com.fr.stable.AssistUtils;
import com.solberix.foundation.api.bean.Bean;

/**
 * The user a request is made for.
 */
public class UserInfoBean implements Bean {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Both id and name are compared, so one id seen with two different names gives two unequal
     * beans.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UserInfoBean)) {
            return false;
        }
        UserInfoBean that = (UserInfoBean) o;
        return AssistUtils.equals(userId, that.userId)
                && AssistUtils.equals(userName, that.userName);
    }

    /**
     * Uses the same pair of fields as equals.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userId, userName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Returns a new bean with the same id and name.
     */
    @Override
    public UserInfoBean clone() {
        UserInfoBean clone = new UserInfoBean();
        clone.userId = userId;
        clone.userName = userName;
        return clone;
    }
}
