/*
 * Carries one user's account name, display name, department posts and roles as a Bean. Getters
 * return the stored list references, and setters keep whatever list the caller passes, so later
 * changes made through either side show up in this bean. equals and hashCode cover all four
 * fields, comparing each list as a whole through AssistUtils. clone assigns the two strings
 * directly and passes each list through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.bean.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class UserDetailInfo implements Bean {

    private String userAccountName;
    private String userName;
    private List<String> departmentPosts;
    private List<String> roles;

    public String getUserAccountName() {
        return userAccountName;
    }

    public void setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public List<String> getDepartmentPosts() {
        return departmentPosts;
    }

    /**
     * The list is stored as given, without a copy; a null list is kept as null and reaches equals,
     * hashCode and clone unchanged.
     */
    public void setDepartmentPosts(List<String> departmentPosts) {
        this.departmentPosts = departmentPosts;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UserDetailInfo
                && AssistUtils.equals(this.userAccountName, ((UserDetailInfo) obj).userAccountName)
                && AssistUtils.equals(this.userName, ((UserDetailInfo) obj).userName)
                && AssistUtils.equals(this.departmentPosts, ((UserDetailInfo) obj).departmentPosts)
                && AssistUtils.equals(this.roles, ((UserDetailInfo) obj).roles);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.userAccountName, this.userName, this.departmentPosts, this.roles);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The order of these setters has no effect, because each one only assigns its own field.
     */
    @Override
    public UserDetailInfo clone() {
        UserDetailInfo userDetailInfo = new UserDetailInfo();
        userDetailInfo.setUserName(userName);
        userDetailInfo.setUserAccountName(userAccountName);
        userDetailInfo.setRoles(BeanCloneUtils.clone(roles));
        userDetailInfo.setDepartmentPosts(BeanCloneUtils.clone(departmentPosts));
        return userDetailInfo;
    }
}
