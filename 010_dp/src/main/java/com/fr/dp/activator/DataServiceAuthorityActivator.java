/*
 * Registers and removes two groups of external authority entries with the decision platform, one
 * for data service catalog items and one for data service apps. A single enum constant holds both
 * operations. registerAuth adds each group's authority controller key, authority type and
 * privilege type. unRegisterAuth removes the same six entries in the same order.
 */
package com.fr.dp.activator;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.dp.auth.api.catalog.valueobject.DataServiceAuthorityType;
import com.fr.dp.auth.api.catalog.valueobject.DataServiceOperator;
import com.fr.dp.auth.api.catalog.valueobject.DataServicePrivilegeType;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppAuthorityType;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppOperator;
import com.fr.dp.auth.app.catalog.valueobject.DataServiceAppPrivilegeType;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.log.DPLogger;

public enum  DataServiceAuthorityActivator {

    /**
     * Single shared instance through which the module activator calls registration at startup and
     * removal at stop.
     */
    INSTANCE;

    public void registerAuth() {
        // One try block covers all six steps, so an exception skips every later registration and
        // is only logged, and the caller carries on.
        try {
            AuthorityContext.registerExternalAuthorityController(DataServiceOperator.KEY);
            AuthorityType.registerAuthorityType(DataServiceAuthorityType.TYPE);
            RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(DataServicePrivilegeType.KEY);
            AuthorityContext.registerExternalAuthorityController(DataServiceAppOperator.KEY);
            AuthorityType.registerAuthorityType(DataServiceAppAuthorityType.TYPE);
            RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(DataServiceAppPrivilegeType.KEY);
        } catch (Exception e) {
            DPLogger.getLogger().error("Register data develop auth error.", e);
        }
    }

    public void unRegisterAuth() {
        // No try block here, so any exception from a removal propagates to the caller and skips
        // the removals after it.
        AuthorityUtils.unRegisterExternalAuthorityController(DataServiceOperator.KEY);
        AuthorityUtils.unRegisterAuthorityType(DataServiceAuthorityType.TYPE);
        AuthorityUtils.unRegisterRoleType(DataServicePrivilegeType.KEY);
        AuthorityUtils.unRegisterExternalAuthorityController(DataServiceAppOperator.KEY);
        AuthorityUtils.unRegisterAuthorityType(DataServiceAppAuthorityType.TYPE);
        AuthorityUtils.unRegisterRoleType(DataServiceAppPrivilegeType.KEY);
    }
}
