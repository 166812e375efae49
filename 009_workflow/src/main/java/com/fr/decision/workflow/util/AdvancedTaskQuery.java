/*
 * Extends BaseTaskQuery's list conditions with a creator department and a creation-time window,
 * each of them optional.
 */
package com.fr.decision.workflow.util;

import java.util.Date;

/**
 * 带部门和创建时间范围的流程(任务)查询条件
 */
public class AdvancedTaskQuery extends BaseTaskQuery {

    private String departmentid;
    private Date startTime;
    private Date endTime;

    public AdvancedTaskQuery() {
    }

    /**
     * @return 只查创建人在该部门的, 为空时不限
     */
    public String getDepartmentid() {
        return departmentid;
    }

    /**
     * @return 创建时间下限, 为null时不限
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * @return 创建时间上限, 为null时不限
     */
    public Date getEndTime() {
        return endTime;
    }
}
