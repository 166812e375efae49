/*
 * Decides which custom roles the current user may add users to or remove users from. Users that
 * DecisionUserServiceProvider.isAdmin reports as administrators pass for every requested role.
 * Anyone else passes only for requested roles that appear among their grade-management grants with
 * RoleType.CUSTOM. The single-role check delegates to the set version.
 */
package com.fr.decision.authority.extra;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.GradeManagementAuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.stable.query.QueryFactory;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 用户与角色关系的编辑权限: 超级管理员可以编辑所有角色, 其他用户只能编辑分级管理给他的自定义角色
 */
public class UserRoleAuthorityManager {

    private static final UserRoleAuthorityManager INSTANCE = new UserRoleAuthorityManager();

    private UserRoleAuthorityManager() {
    }

    public static UserRoleAuthorityManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return 当前用户能否增删该角色下的用户
     */
    public boolean checkCustomRoleEditUserAuthority(String currentUserId, String roleId) throws Exception {
        // True exactly when the one-element set survives the filter applied by the set version.
        return !checkCustomRoleEditUserAuthority(currentUserId, Collections.singleton(roleId)).isEmpty();
    }

    /**
     * @return 其中当前用户能增删用户的角色id
     */
    public Set<String> checkCustomRoleEditUserAuthority(String currentUserId, Set<String> roleIds) throws Exception {
        Set<String> result = new HashSet<>();
        // Null or empty input returns an empty set before any service lookup.
        if (roleIds == null || roleIds.isEmpty()) {
            return result;
        }
        if (DecisionServiceManager.getInstance().getService(DecisionUserServiceProvider.class).isAdmin(currentUserId)) {
            result.addAll(roleIds);
            return result;
        }
        GradeAuthorityController controller = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider().getAuthorityController(GradeAuthorityController.class);
        // Example: for roleIds {r1, r2}, with grants of r1 as CUSTOM and of r2 as another role
        // type, the result is {r1}; ids that are granted but not requested are ignored.
        for (GradeAuthority authority : controller.findByUser(currentUserId, GradeManagementAuthorityType.TYPE, QueryFactory.create())) {
            if (authority.getRoleType() == RoleType.CUSTOM && roleIds.contains(authority.getId())) {
                result.add(authority.getId());
            }
        }
        return result;
    }
}
