package com.fr.decision.webservice.bean.user;

/**
 * 按启用状态过滤用户
 */
public enum UserAvailableFilter {

    /**
     * 全部用户
     */
    ALL,

    /**
     * 仅启用的用户
     */
    ENABLE,

    /**
     * 仅禁用的用户
     */
    DISABLE
}
