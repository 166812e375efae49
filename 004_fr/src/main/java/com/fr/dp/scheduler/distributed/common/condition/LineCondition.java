package com.fr.dp.scheduler.distributed.common.condition;

/**
 * Link condition values are plain strings equal to their constant names.
 */
public interface LineCondition {
    /**
     * 表示 on success 的链接
     */
    String ON_SUCCESS = "ON_SUCCESS";

    /**
     * 表示 on fail 的链接
     */
    String ON_FAIL = "ON_FAIL";

    /**
     * 表示无条件的链接
     */
    String ON_UNCONDITIONAL = "ON_UNCONDITIONAL";
}
