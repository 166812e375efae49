/*
 * A singleton enum that registers and removes the data development authority pieces: an external
 * operator key, a catalog authority type and a role privilege type. DataDevActivator calls
 * registerAuth from startAfterSpring and unRegisterAuth from stop.
 */
package com.fr.dp.activator;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.dp.auth.catalog.valueobject.DataDevCatalogAuthorityType;
import com.fr.dp.auth.catalog.valueobject.DataDevelopOperator;
import com.fr.dp.auth.catalog.valueobject.DataDevelopPrivilegeType;
import com.fr.dp.auth.infrastructure.utils.AuthorityUtils;
import com.fr.dp.log.DPLogger;

/**
 * 数据开发权限激活器
 */
public enum DataDevelopAuthorityActivator {
    INSTANCE;

    /**
     * An exception in any of the three registrations is logged and swallowed. Registrations made
     * before the failure stay in place, and startup goes on.
     */
    public void registerAuth() {
        try {
            //注册外部操作key
            AuthorityContext.registerExternalAuthorityController(DataDevelopOperator.KEY);
            //注册权限，数据开发目录权限
            AuthorityType.registerAuthorityType(DataDevCatalogAuthorityType.TYPE);
            //注册角色权限，数据开发权限
            RoleTypePrivilegeProcessFactory.registerExternalPrivilegeType(DataDevelopPrivilegeType.KEY);
        } catch (Exception e) {
            DPLogger.getLogger().error("Register data develop auth error.", e);
        }
    }

    /**
     * Reverses registerAuth through AuthorityUtils with the same three keys; unlike registerAuth,
     * it catches no exceptions.
     */
    public void unRegisterAuth(){
        AuthorityUtils.unRegisterExternalAuthorityController(DataDevelopOperator.KEY);
        AuthorityUtils.unRegisterAuthorityType(DataDevCatalogAuthorityType.TYPE);
        AuthorityUtils.unRegisterRoleType(DataDevelopPrivilegeType.KEY);
    }
}
