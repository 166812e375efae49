package com.fr.decision.service.authority.impl;

import com.fr.decision.PlatformModules;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.service.authority.DecisionAuthorityServiceProvider;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.schedule.authority.base.constant.type.authority.ScheduleManagementAuthorityType;
import com.fr.schedule.webservice.impl.privilege.external.SchedulePrivilegeType;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Authority management, through the service the authority resource calls: an entity's user carriers are opened
 * (the admin is among them), and a custom role's authority on the entity is set by carrier and then by entity.
 */
class DecisionAuthorityServiceProviderImplTest {

    private static final String ENTITY = "authority-entity";

    @Test
    void opensCarriersAndUpdatesARolesAuthority() throws Exception {
        String adminId = PlatformModules.start();
        DecisionAuthorityServiceProvider authority = PlatformModules.service(DecisionAuthorityServiceProvider.class);
        String type = SchedulePrivilegeType.KEY.externalType();
        int privilegeType = ScheduleManagementAuthorityType.TYPE.toInteger();
        RoleBean role = new RoleBean();
        role.setText("authority_role");
        String roleId = PlatformModules.service(DecisionRoleServiceProvider.class).addCustomRole(adminId, role);

        List<?> users = (List<?>) authority.getCarriersByEntity(adminId, operator("user", type, privilegeType), 1, 10, "").get("user");
        assertTrue(users.stream().anyMatch(u -> adminId.equals(((CarrierBean) u).getId())), users.toString());

        assertTrue(authority.updateAuthorityEntityByCarrier(adminId, "role", roleId, privilege(ENTITY, privilegeType, AuthorityValue.ACCEPT), type).isSuccess());
        assertEquals(AuthorityValue.ACCEPT.toInteger(), roleValue(authority, roleId, type, privilegeType));
        assertTrue(authority.updateCarrierAuthorityByEntity(adminId, "role", ENTITY, privilege(roleId, privilegeType, AuthorityValue.REJECT), type).isSuccess());
        assertEquals(AuthorityValue.REJECT.toInteger(), roleValue(authority, roleId, type, privilegeType));
    }

    private static int roleValue(DecisionAuthorityServiceProvider authority, String roleId, String type, int privilegeType) throws Exception {
        PrivilegeOperator operator = operator("role", type, privilegeType);
        operator.setCarrierIds(Collections.singletonList(roleId));
        List<?> roles = (List<?>) authority.getAuthorityCarrierByEntity(operator).get("role");
        return ((PrivilegeBean) roles.get(0)).getValues()[0].getPrivilegeValue();
    }

    private static PrivilegeOperator operator(String carrierType, String type, int privilegeType) {
        PrivilegeOperator operator = new PrivilegeOperator();
        operator.setCarrierType(carrierType);
        operator.setEntityId(ENTITY);
        operator.setEntityType(type);
        operator.setPrivilegeTypes(Collections.singletonList(privilegeType));
        return operator;
    }

    private static PrivilegeBean privilege(String id, int privilegeType, AuthorityValue value) {
        PrivilegeBean bean = new PrivilegeBean();
        bean.setId(id);
        bean.setValues(new PrivilegeDetailBean[]{new PrivilegeDetailBean(privilegeType, value.toInteger())});
        return bean;
    }
}
