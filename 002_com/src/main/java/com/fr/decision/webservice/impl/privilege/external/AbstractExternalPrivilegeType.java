/*
 * Base for externally registered privilege types. It fills in the PrivilegeType methods from their
 * external counterparts and answers authorization checks through the subclass's external authority
 * controller. Subclasses name the controller interface, and controller() looks it up in
 * AuthorityContext on each call. checkAssignAuthority asks that controller, entity by entity,
 * whether the user may authorize.
 */
package com.fr.decision.webservice.impl.privilege.external;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.controller.DefaultExternalAuthorityController;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;

import java.util.Set;

/**
 * 外部可授权实体类型的基类: 实体和授权记录由注册的外部权限控制器提供
 */
public abstract class AbstractExternalPrivilegeType<T extends BaseAuthority> implements ExternalPrivilegeType<T> {

    /**
     * Shared by every subclass, so all external types report the same module.
     */
    private static final String MODULE = "Dec-Module-Privilege_Manager";

    /**
     * @return 该类实体的权限控制器接口
     */
    protected abstract Class<? extends DefaultExternalAuthorityController<? extends BaseAuthority>> externalAuthorityControllerClass();

    protected DefaultExternalAuthorityController<? extends BaseAuthority> controller() {
        return AuthorityContext.getInstance().getAuthorityController(externalAuthorityControllerClass());
    }

    /**
     * type and privilegeLocaleKey repeat the external values, so the identifier the factory uses
     * as its registry key is also the type reported here.
     */
    @Override
    public String type() {
        return externalType();
    }

    @Override
    public String privilegeLocaleKey() {
        return externalPrivilegeLocaleKey();
    }

    @Override
    public String getModule() {
        return MODULE;
    }

    @Override
    public String getDetailNodeName(String entityId) {
        // No display name lookup is done; the node name is the entity id.
        return entityId;
    }

    /**
     * 需要对每个实体都有授权权限
     */
    @Override
    public void checkAssignAuthority(String userId, Set<String> entityIds, Set<AuthorityType> authorityTypes) throws NoPrivilegeException {
        // Null or empty ids pass without any controller call.
        if (entityIds == null || entityIds.isEmpty()) {
            return;
        }
        DefaultExternalAuthorityController<? extends BaseAuthority> controller = controller();
        for (String entityId : entityIds) {
            boolean allowed;
            try {
                // The loop stops at the first denied entity, and a controller failure is reported
                // as NoPrivilegeException carrying its message.
                allowed = controller.doesUserHaveAuthority(userId, entityId, AuthorizeAuthorityType.TYPE);
            } catch (Exception e) {
                throw new NoPrivilegeException(userId, e.getMessage());
            }
            if (!allowed) {
                throw new NoPrivilegeException(userId, "No authorize authority on " + entityId);
            }
        }
    }
}
