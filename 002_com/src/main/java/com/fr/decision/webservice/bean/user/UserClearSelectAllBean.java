/*
 * Carries the filter for clearing a selection in bulk: a search keyword plus department/post ids,
 * each held as a plain field set and read through accessors.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 按条件清空所选用户
 */
public class UserClearSelectAllBean {

    private String keyword;
    private String[] depPostIds;

    public UserClearSelectAllBean() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String[] getDepPostIds() {
        return depPostIds;
    }

    public void setDepPostIds(String[] depPostIds) {
        this.depPostIds = depPostIds;
    }
}
