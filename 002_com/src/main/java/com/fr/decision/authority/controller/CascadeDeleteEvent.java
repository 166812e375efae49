/*
 * Six event keys, each carrying the removed ids as a Set of strings, one key per kind of removed
 * data.
 */
package com.fr.decision.authority.controller;

import com.fr.event.Event;

import java.util.Set;

/**
 * 人员数据被删除后发出的事件, 参数为被删除数据的id, 供其他模块清理关联数据
 */
public enum CascadeDeleteEvent implements Event<Set<String>> {

    USER,

    DEPARTMENT,

    DEP_ROLE,

    POST,

    CUSTOM_ROLE,

    /**
     * 用户的登录锁定记录
     */
    LOGIN_LOCK
}
