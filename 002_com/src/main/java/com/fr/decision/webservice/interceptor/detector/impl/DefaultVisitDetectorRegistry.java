/*
 * Decides access to a feature named by a refer string. Admins always pass. Every other user needs
 * view authority on the authority entity whose id equals that same string.
 */
package com.fr.decision.webservice.interceptor.detector.impl;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.ViewAuthorityType;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.webservice.interceptor.detector.AbstractVisitDetector;

/**
 * 未单独注册检测器的功能: 管理员可访问, 其他用户需对同名的平台权限实体有查看权限
 */
public class DefaultVisitDetectorRegistry extends AbstractVisitDetector {

    /**
     * One value does three jobs here: it is the signal, the locale key and the authority entity
     * id.
     */
    private final String refer;

    public DefaultVisitDetectorRegistry(String refer) {
        this.refer = refer;
    }

    @Override
    public String signal() {
        return refer;
    }

    @Override
    public String getVisitDetectorLocaleKey() {
        return refer;
    }

    @Override
    public boolean permit(String userId) throws Exception {
        // The admin check runs first, so the authority lookup only runs for non-admin users.
        if (DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).isAdmin(userId)) {
            return true;
        }
        return AuthorityContext.getInstance().getAuthorityController().doesUserHaveAuthority(userId, refer, ViewAuthorityType.TYPE);
    }
}
