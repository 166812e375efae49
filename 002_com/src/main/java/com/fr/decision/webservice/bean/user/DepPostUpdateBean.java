/*
 * Two id arrays, one of posts to add and one of posts to remove, kept by reference as set; either
 * may stay null, and nothing here stops the same id from appearing in both.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 修改部门下的职位: 新增和移除的职位
 */
public class DepPostUpdateBean {

    private String[] addPostIds;
    private String[] removePostIds;

    public DepPostUpdateBean() {
    }

    public String[] getAddPostIds() {
        return addPostIds;
    }

    public void setAddPostIds(String[] addPostIds) {
        this.addPostIds = addPostIds;
    }

    public String[] getRemovePostIds() {
        return removePostIds;
    }

    public void setRemovePostIds(String[] removePostIds) {
        this.removePostIds = removePostIds;
    }
}
