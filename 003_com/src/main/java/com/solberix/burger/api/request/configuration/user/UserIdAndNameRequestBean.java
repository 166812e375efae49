/*
 * Request holding two string lists, user ids and user names, compared and hashed by both lists
 * together. The bean does not check that the lists have matching lengths or that their entries
 * line up; callers must keep any pairing themselves.
 */
package com.solberix.burger.api.request.configuration.user;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UserIdAndNameRequestBean implements Bean {
    private List<String> userIds;
    private List<String> userNames;

    public List<String> getUserIds() {
        return userIds;
    }

    /**
     * The caller's list is stored by reference, so later changes to that list show through this
     * bean; clone below does not share it this way.
     */
    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof UserIdAndNameRequestBean
                && AssistUtils.equals(userIds, ((UserIdAndNameRequestBean) object).userIds)
                && AssistUtils.equals(userNames, ((UserIdAndNameRequestBean) object).userNames);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(userIds, userNames);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UserIdAndNameRequestBean clone() {
        UserIdAndNameRequestBean bean = new UserIdAndNameRequestBean();
        // Each list goes through BeanCloneUtils.clone separately, so the clone does not share the
        // original field references.
        bean.setUserIds(BeanCloneUtils.clone(this.userIds));
        bean.setUserNames(BeanCloneUtils.clone(this.userNames));
        return bean;
    }
}
