package com.fr.decision.inject.node.impl;

import com.fr.decision.inject.node.DecisionInjectNode;

import java.util.function.Predicate;

/**
 * 注入项的基类
 */
public abstract class AbstractDecisionInjectNode implements DecisionInjectNode {

    /**
     * 未登录即可访问的页面使用: 只注入不需要登录的系统信息
     */
    public static final Predicate<String> NEED_LOGIN_FILTER = key -> !DecisionSystemInjectNode.KEY.needLogin(key);
}
