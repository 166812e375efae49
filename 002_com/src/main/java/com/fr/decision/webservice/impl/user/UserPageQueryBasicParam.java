package com.fr.decision.webservice.impl.user;

/**
 * 分页查询用户的基本条件: 页码、每页数量、关键字及关键字匹配的字段
 */
public class UserPageQueryBasicParam {

    /**
     * 每页数量取该值时表示不分页
     */
    public static final int NO_LIMIT = -1;

    private final int page;
    private final int count;
    private final String keyword;
    private final String searchBy;

    /**
     * 不分页, 只按关键字查询
     */
    public UserPageQueryBasicParam(String keyword) {
        this(1, NO_LIMIT, keyword);
    }

    /**
     * @param page    页码, 从1开始
     * @param count   每页数量, {@link #NO_LIMIT} 表示不分页
     * @param keyword 关键字, 匹配用户名和姓名
     */
    public UserPageQueryBasicParam(int page, int count, String keyword) {
        this(page, count, keyword, "");
    }

    /**
     * @param searchBy 关键字匹配的附加字段: "mobile"、"email", 空串表示只匹配用户名和姓名
     */
    public UserPageQueryBasicParam(int page, int count, String keyword, String searchBy) {
        this.page = page;
        this.count = count;
        this.keyword = keyword;
        this.searchBy = searchBy == null ? "" : searchBy;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSearchBy() {
        return searchBy;
    }
}
