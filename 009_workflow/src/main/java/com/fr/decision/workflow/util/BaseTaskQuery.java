/*
 * Carries the conditions for listing workflow tasks: who is asking, whose tasks to list, whether
 * to skip the creator filter, and the sort field and direction.
 */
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

    /**
     * @return 只查该用户创建的; isGetAll 为 true 时不用
     */
    public String getCreatorId() {
        return creatorId;
    }

    public boolean isGetAll() {
        return getAll;
    }

    /**
     * @return 排序字段: createTime、creatorName、department
     */
    public String getSortBy() {
        return sortBy;
    }

    public boolean isAsc() {
        // True sorts ascending on the getSortBy field.
        return asc;
    }
}
