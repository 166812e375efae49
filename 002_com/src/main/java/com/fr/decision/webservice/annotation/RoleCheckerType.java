/*
 * Decides whether a user may manage, or grant privileges to, a department, post or custom role.
 * Each constant supplies isManaged: it asks the GradeAuthorityController to narrow an id query to
 * what the user manages, and then treats a non-empty result as allowed. checkAuthority goes
 * through check with the grade management type. The static checkAuthorizeAuthority dispatches on a
 * carrier type string with the authorize type and throws NoPrivilegeException on denial. Admins
 * pass both before any query runs. Query exceptions are logged and count as denial.
 */
package com.fr.decision.webservice.annotation;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.base.constant.type.authority.GradeManagementAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;

/**
 * 部门、职位、角色的分级管理校验.
 * <p>
 * 超级管理员可管理一切; 其他用户只能管理分级授权给他的部门(部门职位)、职位和自定义角色.
 */
public enum RoleCheckerType {

    /**
     * 部门: 目标为部门id
     */
    DEPARTMENT("department") {
        @Override
        boolean isManaged(String userId, String targetId, AuthorityType authorityType) throws Exception {
            // The controller turns an id-equals query into one limited to departments the user
            // manages for authorityType; a null condition means nothing is in scope, so the result
            // is false without a query.
            QueryCondition condition = gradeController().createManagerDepartmentQueryCondition(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", targetId)), userId, authorityType);
            return condition != null && !context().getDepartmentController().find(condition).isEmpty();
        }
    },

    /**
     * 职位: 目标为职位id, 管理了含该职位的某个部门职位即可管理该职位
     */
    POST("post") {
        @Override
        boolean isManaged(String userId, String targetId, AuthorityType authorityType) throws Exception {
            // Matches dep roles on postId, not id, so managing any single dep role that carries
            // the post is enough to manage the post.
            QueryCondition condition = gradeController().createManagerDepRoleQueryCondition(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("postId", targetId)), userId, authorityType);
            return condition != null && !context().getDepartmentController().findDepRole(condition).isEmpty();
        }
    },

    /**
     * 自定义角色: 目标为角色id
     */
    CUSTOM_ROLE("role") {
        @Override
        boolean isManaged(String userId, String targetId, AuthorityType authorityType) throws Exception {
            // Same pattern against custom roles: the role with this id must be inside the user's
            // managed set.
            QueryCondition condition = gradeController().createManagerCustomRoleQueryCondition(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", targetId)), userId, authorityType);
            return condition != null && !context().getCustomRoleController().find(condition).isEmpty();
        }
    };

    /**
     * 授权对象类型为用户时的标识
     */
    private static final String USER_CARRIER = "user";

    /**
     * 部门类型的授权对象也可以是部门职位
     */
    private static final String DEP_ROLE_CARRIER = "depRole";

    /**
     * Matched by fromCarrierType against the carrier type argument: "department", "post" or
     * "role".
     */
    private final String carrierType;

    RoleCheckerType(String carrierType) {
        this.carrierType = carrierType;
    }

    /**
     * @param userId   当前用户
     * @param targetId 部门、职位或角色的id
     * @return 当前用户能否管理该对象
     */
    public boolean checkAuthority(String userId, String targetId) {
        // Uses the grade management type. Because check tests for admin before targetId, an admin
        // gets true even for an empty targetId, while an empty userId always gives false.
        return check(userId, targetId, GradeManagementAuthorityType.TYPE);
    }

    /**
     * 校验当前用户可以给该授权对象分配权限
     *
     * @param userId      当前用户
     * @param carrierId   授权对象id
     * @param carrierType 授权对象类型: user, department(或 depRole), post, role
     * @throws NoPrivilegeException 没有分配权限的权限
     */
    public static void checkAuthorizeAuthority(String userId, String carrierId, String carrierType) {
        boolean allowed;
        // An empty user or carrier type denies even an admin, because this test runs before the
        // admin shortcut.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(carrierType)) {
            allowed = false;
        } else if (isAdmin(userId)) {
            allowed = true;
        } else if (USER_CARRIER.equals(carrierType)) {
            // "user" and "depRole" are not constants of this enum, so they go to static helpers
            // before the enum lookup.
            allowed = isManagedUser(userId, carrierId);
        } else if (DEP_ROLE_CARRIER.equals(carrierType)) {
            allowed = isManagedDepRole(userId, carrierId);
        } else {
            // Unknown strings, for example "group", give null from fromCarrierType, so allowed is
            // false and the exception below is thrown.
            RoleCheckerType type = fromCarrierType(carrierType);
            allowed = type != null && type.check(userId, carrierId, AuthorizeAuthorityType.TYPE);
            // Only the department type falls back to the dep role check; post and role denials
            // stand.
            if (!allowed && type == DEPARTMENT) {
                // 部门类型的授权对象可能是部门职位id
                allowed = isManagedDepRole(userId, carrierId);
            }
        }
        if (!allowed) {
            // Every denial path ends here; the message carries the raw carrier type and id.
            throw new NoPrivilegeException(userId, "No authority to assign privileges to " + carrierType + " " + carrierId);
        }
    }

    /**
     * Each constant's query; it may throw, and check turns any exception into false.
     */
    abstract boolean isManaged(String userId, String targetId, AuthorityType authorityType) throws Exception;

    /**
     * Order matters: an empty user is rejected first, then an admin is accepted before the target
     * is checked, and only then does the query run; a thrown error is logged and denies.
     */
    private boolean check(String userId, String targetId, AuthorityType authorityType) {
        if (StringUtils.isEmpty(userId)) {
            return false;
        }
        if (isAdmin(userId)) {
            return true;
        }
        if (StringUtils.isEmpty(targetId)) {
            return false;
        }
        try {
            return isManaged(userId, targetId, authorityType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Linear scan over the three constants by carrierType; it returns null when none matches.
     */
    private static RoleCheckerType fromCarrierType(String carrierType) {
        for (RoleCheckerType type : values()) {
            if (type.carrierType.equals(carrierType)) {
                return type;
            }
        }
        return null;
    }

    /**
     * Looks up the user service on every call; nothing is cached.
     */
    private static boolean isAdmin(String userId) {
        return PlatformScaffoldConfiguration.getUserServiceProvider().createUserService().isAdmin(userId);
    }

    /**
     * Users are not an enum constant; this uses the grade controller's no-role user condition with
     * the authorize type, and an empty target id denies.
     */
    private static boolean isManagedUser(String userId, String targetUserId) {
        if (StringUtils.isEmpty(targetUserId)) {
            return false;
        }
        try {
            QueryCondition condition = gradeController().createManagerUserQueryConditionWithNoRole(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", targetUserId)), userId, AuthorizeAuthorityType.TYPE);
            return condition != null && !context().getUserController().find(condition).isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Matches the dep role by its own id, unlike POST, which matches postId; it is used both for
     * "depRole" and as the department fallback.
     */
    private static boolean isManagedDepRole(String userId, String depRoleId) {
        if (StringUtils.isEmpty(depRoleId)) {
            return false;
        }
        try {
            QueryCondition condition = gradeController().createManagerDepRoleQueryCondition(
                    QueryFactory.create().addRestriction(RestrictionFactory.eq("id", depRoleId)), userId, AuthorizeAuthorityType.TYPE);
            return condition != null && !context().getDepartmentController().findDepRole(condition).isEmpty();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Fetched fresh on each call from the scaffold configuration, so the enum holds no provider
     * state.
     */
    private static AuthorityContextProvider context() {
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
    }

    private static GradeAuthorityController gradeController() {
        return context().getAuthorityController(GradeAuthorityController.class);
    }
}
