/*
 * Bundles the query for a user search: keyword, paging, a department/post filter, a privilege
 * type, an availability filter and flags for admins, extra properties and totals. Every field is
 * read and written through plain accessors with no checks.
 */
package com.fr.decision.webservice.bean.user;

/**
 * 用户查询条件
 */
public class UserSearchBean {

    private String keyword;
    /**
     * Page and count are stored as given; with no initializer both start at 0, and nothing here
     * rejects negative values.
     */
    private int page;
    private int count;
    private boolean needAdmins;
    private String[] depPostIds;
    /**
     * Flag paired with the depPostIds filter; it defaults to false.
     */
    private boolean contain;
    private int privilegeType;
    /**
     * Null unless set; no default filter is chosen here.
     */
    private UserAvailableFilter userAvailableFilter;
    private boolean needExtraProperty;
    /**
     * The only field with an explicit default: total counting stays on unless a caller turns it
     * off with setNeedTotal(false).
     */
    private boolean needTotal = true;

    public UserSearchBean() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNeedAdmins() {
        return needAdmins;
    }

    public void setNeedAdmins(boolean needAdmins) {
        this.needAdmins = needAdmins;
    }

    public String[] getDepPostIds() {
        return depPostIds;
    }

    public void setDepPostIds(String[] depPostIds) {
        this.depPostIds = depPostIds;
    }

    public boolean isContain() {
        return contain;
    }

    public void setContain(boolean contain) {
        this.contain = contain;
    }

    public int getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
    }

    public UserAvailableFilter getUserAvailableFilter() {
        return userAvailableFilter;
    }

    public void setUserAvailableFilter(UserAvailableFilter userAvailableFilter) {
        this.userAvailableFilter = userAvailableFilter;
    }

    public boolean isNeedExtraProperty() {
        return needExtraProperty;
    }

    public void setNeedExtraProperty(boolean needExtraProperty) {
        this.needExtraProperty = needExtraProperty;
    }

    public boolean isNeedTotal() {
        return needTotal;
    }

    public void setNeedTotal(boolean needTotal) {
        this.needTotal = needTotal;
    }
}
