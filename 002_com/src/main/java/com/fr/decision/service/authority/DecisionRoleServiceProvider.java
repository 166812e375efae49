/*
 * Contract for creating, editing and deleting custom roles, looking one up, and listing them page
 * by page; all methods declare throws Exception.
 */
package com.fr.decision.service.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.RoleBean;

import java.util.Map;

/**
 * 自定义角色管理服务
 */
public interface DecisionRoleServiceProvider extends ServiceContextAware {

    /**
     * @return 新角色的id
     */
    String addCustomRole(String currentUserId, RoleBean roleBean) throws Exception;

    void deleteCustomRole(String roleId) throws Exception;

    /**
     * Edits by id with a RoleBean; addCustomRole also takes the acting user's id, but edit does
     * not.
     */
    void editCustomRole(String roleId, RoleBean roleBean) throws Exception;

    RoleBean getCustomRole(String roleId) throws Exception;

    Map<String, Object> getCustomRoles(String currentUserId, int page, int count, String keyword, AuthorityType authorityType) throws Exception;

    /**
     * The same paged listing as the overload above, plus an OperationType creationType argument.
     */
    Map<String, Object> getCustomRoles(String currentUserId, int page, int count, String keyword, AuthorityType authorityType, OperationType creationType) throws Exception;
}
