/*
 * Manages custom roles in the personnel store through the custom role controller. Add, edit and
 * delete go straight to that controller. The listing builds one query condition: it sorts by alias
 * and optionally restricts by name keyword and creation type. For non-admins the grade authority
 * controller rewrites that condition. Paging then runs in the store, and the result map holds
 * items, total and page.
 */
package com.fr.decision.service.authority.impl;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.controller.CustomRoleController;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.service.authority.DecisionRoleServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl.context;
import static com.fr.decision.service.authority.impl.DecisionDepartmentServiceProviderImpl.isAdmin;

/**
 * 平台的自定义角色管理, 写入平台人员库
 */
public class DecisionRoleServiceProviderImpl implements DecisionRoleServiceProvider {

    @Override
    public void setServiceContext(ServiceContext serviceContext) {
    }

    @Override
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        return new ArrayList<>();
    }

    @Override
    public String addCustomRole(String currentUserId, RoleBean roleBean) throws Exception {
        // The bean's text becomes the role name; the new role is enabled and marked manual.
        CustomRole role = new CustomRole().name(roleBean.getText()).description(roleBean.getDescription()).enable(true)
                .creationType(ManualOperationType.KEY).lastOperationType(ManualOperationType.KEY);
        roles().add(role);
        return role.getId();
    }

    @Override
    public void deleteCustomRole(String roleId) throws Exception {
        roles().remove(roleId);
    }

    @Override
    public void editCustomRole(String roleId, RoleBean roleBean) throws Exception {
        CustomRole role = roles().getById(roleId);
        if (role == null) {
            // An unknown role is ignored without error, unlike department and post edits, which
            // throw.
            return;
        }
        role.setName(roleBean.getText());
        role.setDescription(roleBean.getDescription());
        role.setLastOperationType(ManualOperationType.KEY);
        roles().update(role);
    }

    @Override
    public RoleBean getCustomRole(String roleId) throws Exception {
        CustomRole role = roles().getById(roleId);
        // Returns null, not an exception, for an unknown role.
        return role == null ? null : toBean(role);
    }

    @Override
    public Map<String, Object> getCustomRoles(String currentUserId, int page, int count, String keyword, AuthorityType authorityType) throws Exception {
        // A null creation type means no filter on where the role came from.
        return getCustomRoles(currentUserId, page, count, keyword, authorityType, null);
    }

    /**
     * 管理员可见全部角色, 其他用户只见其按该权限可管理的角色
     *
     * @param creationType 只列出该来源的角色, null 表示不限
     * @return 一页角色("items")、总数("total")和页码("page")
     */
    @Override
    public Map<String, Object> getCustomRoles(String currentUserId, int page, int count, String keyword, AuthorityType authorityType,
                                              OperationType creationType) throws Exception {
        QueryCondition condition = QueryFactory.create().addSort("alias");
        if (StringUtils.isNotEmpty(keyword)) {
            // The keyword becomes a store-side like restriction on name, so its matching rules are
            // the store's, not the in-memory matches helper.
            condition.addRestriction(RestrictionFactory.like("name", keyword));
        }
        if (creationType != null) {
            condition.addRestriction(RestrictionFactory.eq("creationType", creationType));
        }
        if (!isAdmin(currentUserId)) {
            // For non-admins the grade controller returns a new condition limited to the roles
            // they manage, and it may return null.
            condition = context().getAuthorityController(GradeAuthorityController.class)
                    .createManagerCustomRoleQueryCondition(condition, currentUserId, authorityType);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("page", page);
        // A null condition means nothing is visible, so an empty page with a total of 0 is
        // returned without querying.
        if (condition == null) {
            result.put("items", new ArrayList<RoleBean>());
            result.put("total", 0);
            return result;
        }
        if (count > 0) {
            // The skip is computed as a long so that large pages cannot overflow int; page 3 with
            // count 20 skips 40. A count of 0 or below applies no paging and returns every row.
            condition.skip((long) Math.max(page - 1, 0) * count).count(count);
        }
        DataList<CustomRole> roles = roles().findWithTotalCount(condition);
        result.put("items", roles.getList().stream().map(DecisionRoleServiceProviderImpl::toBean).collect(Collectors.toList()));
        // The total comes from the store and covers all matching rows, not just this page.
        result.put("total", roles.getTotalCount());
        return result;
    }

    private static RoleBean toBean(CustomRole role) {
        // Constructor order is description, id, name, then creation type as an integer.
        return new RoleBean(role.getDescription(), role.getId(), role.getName(), role.getCreationType().toInteger());
    }

    private static CustomRoleController roles() {
        return context().getCustomRoleController();
    }
}
