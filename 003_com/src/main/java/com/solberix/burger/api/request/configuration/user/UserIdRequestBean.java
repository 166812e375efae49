/*
 * Request holding a single list of user ids; equality, hashing and cloning all depend on that one
 * list.
 */
package com.solberix.burger.api.request.configuration.user;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UserIdRequestBean implements Bean {
    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * Stores the given list reference as is, so the caller and the bean see the same list until
     * clone is used.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof UserIdRequestBean
                && AssistUtils.equals(userIds, ((UserIdRequestBean) object).userIds);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userIds);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UserIdRequestBean clone() {
        UserIdRequestBean bean = new UserIdRequestBean();
        // The clone's list comes from BeanCloneUtils.clone rather than reusing the original field.
        bean.setUserIds(BeanCloneUtils.clone(this.userIds));
        return bean;
    }
}
