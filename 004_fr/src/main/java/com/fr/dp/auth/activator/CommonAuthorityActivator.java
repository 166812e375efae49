/*
 * Singleton enum that registers with the platform authority framework, and later removes, the
 * home-page authority controller, the authority type and the privilege type.
 */
package com.fr.dp.auth.activator;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageOperator;
import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePagePrivilegeType;
import com.fr.dp.auth.domain.homepage.valueobject.HomePageAuthorityType;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.log.DPLogger;

public enum CommonAuthorityActivator {
    INSTANCE;

    public void registerAuth() {
        // Registration errors are logged and swallowed, so a failure part way leaves the earlier
        // registrations in place and the caller never sees it.
        try {
            AuthorityContext.registerExternalAuthorityController(FDLHomePageOperator.KEY);
            AuthorityType.registerAuthorityType(HomePageAuthorityType.TYPE);
            RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(FDLHomePagePrivilegeType.KEY);
        } catch (final Exception e) {
            DPLogger.getLogger().error("Register common auth error.", e);
        }
    }

    public void unRegisterAuth() {
        // Removal goes through AuthorityUtils with the same three keys and catches nothing here,
        // so any exception reaches the caller.
        AuthorityUtils.unRegisterExternalAuthorityController(FDLHomePageOperator.KEY);
        AuthorityUtils.unRegisterAuthorityType(HomePageAuthorityType.TYPE);
        AuthorityUtils.unRegisterRoleType(FDLHomePagePrivilegeType.KEY);
    }
}
