/*
 * Helpers for the platform authority framework. One reduces a query condition to the id values it
 * restricts. Three others undo registrations by deleting entries from the platform's internal maps
 * through reflection, reaching classes and fields by name.
 */
package com.fr.dp.auth.infrastructure.utils;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.provider.operator.AuthorityOperatorProvider;
import com.fr.decision.webservice.impl.privilege.external.ExternalPrivilegeType;
import com.fr.invoke.Reflect;
import com.fr.stable.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionType;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AuthorityUtils {
    /**
     * Only child restrictions on column "id" count: IN values are collected in order, and EQ sets
     * a single filter id, with the last EQ winning. With no EQ the IN set is returned. With an EQ
     * the result is just that id if the IN set is empty or contains it, otherwise it is empty.
     * Example: IN(a,b) plus EQ b gives {b}; IN(a,b) plus EQ c gives {}.
     */
    public static Set<String> filterExternalQueryCondition(QueryCondition queryCondition) {
        Set<String> innerIdSet = new LinkedHashSet<>();
        String filterId = null;
        for (Restriction restriction : queryCondition.getRestriction().getChildRestrictions()) {
            if ("id".equals(restriction.getColumnName())) {
                if (restriction.getType() == RestrictionType.IN) {
                    for (Object id : restriction.getColumnValues()) {
                        innerIdSet.add(String.valueOf(id));
                    }
                }
                if (restriction.getType() == RestrictionType.EQ) {
                    // The cast selects String.valueOf(Object) rather than the char[] overload.
                    filterId = String.valueOf((Object) restriction.getColumnValue());
                }
            }
        }
        if (StringUtils.isEmpty(filterId)) {
            return innerIdSet;
        }
        Set<String> filterIdList = new LinkedHashSet<>();
        if (innerIdSet.isEmpty() || innerIdSet.contains(filterId)) {
            filterIdList.add(filterId);
        }
        return filterIdList;
    }

    /**
     * Removes the provider from three maps held by AuthorityContext's extensibleManager, keyed by
     * entity type, data class and controller interface. The keys come from the provider itself, so
     * passing FDLHomePageOperator.KEY removes exactly its entries.
     */
    public static void unRegisterExternalAuthorityController(AuthorityOperatorProvider operatorProvider) {
        Reflect extensibleManagerReflect = Reflect.on("com.fr.decision.authority.AuthorityContext")
                                                  .field("extensibleManager");
        ((Map) extensibleManagerReflect
                .field("authorityOperatorProviderMap")
                .get())
                .remove(operatorProvider.getAuthorityEntityType());
        ((Map) extensibleManagerReflect
                .field("rawAuthorityControllerMap")
                .get())
                .remove(operatorProvider.getAuthorityDataClass());
        ((Map) extensibleManagerReflect
                .field("authorityInterfaceClassMap")
                .get())
                .remove(operatorProvider.getControllerInterfaceClass());
    }

    public static void unRegisterAuthorityType(AuthorityType authorityType) {
        Reflect typeMapReflect = Reflect.on("com.fr.decision.authority.base.constant.type.authority.AuthorityType")
                .field("typeMap");
        // Removes the type by its integer value, which is 320 for HomePageAuthorityType.TYPE.
        Map typeMap = (Map) typeMapReflect.get();
        // do remove registered authority type
        typeMap.remove(authorityType.toInteger());
    }

    public static void unRegisterRoleType(ExternalPrivilegeType type) {
        Reflect externalPrivilegeTypeMapReflect = Reflect.on("com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory")
                                                         .field("externalPrivilegeTypeMap");
        Map typeMap = (Map) externalPrivilegeTypeMapReflect.get();
        // Keyed by externalType, which is "dpHomePage" for FDLHomePagePrivilegeType.
        typeMap.remove(type.externalType());
    }
}
