/*
 * Registers the data pipeline's permission pieces with the platform's authority system, and
 * removes them, through one enum singleton. Registration adds an external authority controller, a
 * manage authority type, an external privilege type and a visit detector key. Unregistration
 * removes the controller, the authority type and the role type through AuthorityUtils.
 */
package com.fr.dp.activator;

import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.dp.auth.catalog.valueobject.PipelineManageAuthorityType;
import com.fr.dp.auth.catalog.valueobject.PipelineOperator;
import com.fr.dp.auth.catalog.valueobject.PipelinePrivilegeType;
import com.fr.dp.auth.detector.PipelineVisitDetector;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.log.DPLogger;

public enum PipelineAuthorityActivator {

    /**
     * 实例
     */
    INSTANCE;

    /**
     * 注册权限
     */
    public void registerPlatformAuthority() {
        // An exception at any step skips the registrations after it and is only logged, so module
        // startup goes on with whatever was already registered.
        try {
            AuthorityContext.registerExternalAuthorityController(new PipelineOperator());
            AuthorityType.registerAuthorityType(PipelineManageAuthorityType.TYPE);
            RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(PipelinePrivilegeType.KEY);
            VisitDetectorRegistry.register(PipelineVisitDetector.KEY);
        } catch (Exception e) {
            DPLogger.getLogger().error("Register data pipeline auth error.", e);
        }
    }

    /**
     * 反注册权限
     */
    public void unRegisterPlatformAuthority() {
        // These calls have no try block, so an exception here reaches the caller, which is
        // PipelineDevActivator.stop.
        AuthorityUtils.unRegisterExternalAuthorityController(new PipelineOperator());
        AuthorityUtils.unRegisterAuthorityType(PipelineManageAuthorityType.TYPE);
        AuthorityUtils.unRegisterRoleType(PipelinePrivilegeType.KEY);
    }

}
