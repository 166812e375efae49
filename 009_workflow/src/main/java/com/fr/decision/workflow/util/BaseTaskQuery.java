package com.fr.decision.workflow.util;

/**
 * 流程(任务)列表的查询条件: 查询人、创建人、是否查全部和排序
 */
public class BaseTaskQuery {

    private String userid;
    private String creatorId;
    private boolean getAll;
    private String sortBy;
    private boolean asc;

    public BaseTaskQuery() {
    }

    /**
     * @return 查询人
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * @return 只查该用户创建的; isGetAll 为 true 时不用
     */
    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public boolean isGetAll() {
        return getAll;
    }

    public void setGetAll(boolean getAll) {
        this.getAll = getAll;
    }

    /**
     * @return 排序字段: createTime、creatorName、department
     */
    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public boolean isAsc() {
        return asc;
    }

    public void setAsc(boolean asc) {
        this.asc = asc;
    }
}
