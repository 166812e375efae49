package com.fr.decision.service.authority.impl;

/**
 * 平台的权限服务
 */
public class DecisionAuthorityServiceProviderImpl extends AbstractAuthorityServiceProvider {
}
