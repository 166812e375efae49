package com.fr.decision.service.login.impl;

/**
 * 平台的登录服务
 */
public class DecisionLoginServiceProviderImpl extends AbstractDecisionLoginServiceProvider {
}
