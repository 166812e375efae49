/*
 * Describes one kind of entity that can carry authority: its type id, locale key and log naming,
 * plus a check that a user may assign authority over chosen entities. The default method joins the
 * localized module name and authority name for logs.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.locale.InterProviderFactory;

import java.util.Set;

/**
 * 一类可授权的实体(权限管理中的一个模块)
 */
public interface PrivilegeType<T extends BaseAuthority> {

    /**
     * @return 类型标识
     */
    String type();

    /**
     * @return 模块名的国际化键
     */
    String privilegeLocaleKey();

    /**
     * @return 操作日志中记录的模块
     */
    String getModule();

    /**
     * @return 实体在操作日志中显示的名称
     */
    String getDetailNodeName(String entityId);

    /**
     * 校验用户可以把这些实体的权限分配给他人
     *
     * @throws NoPrivilegeException 没有授权权限
     */
    void checkAssignAuthority(String userId, Set<String> entityIds, Set<AuthorityType> authorityTypes) throws NoPrivilegeException;

    /**
     * @return 该模块下某种权限在操作日志中显示的名称: "模块名-权限名"
     */
    default String generatePrivilegeType(AuthorityType authorityType) {
        // Both parts are localized separately and then joined with a hyphen; for example, if the
        // keys resolve to Template and View, the result is Template-View.
        return InterProviderFactory.getProvider().getLocText(privilegeLocaleKey()) + "-"
                + InterProviderFactory.getProvider().getLocText(authorityType.authorityTypeLocaleKey());
    }
}
