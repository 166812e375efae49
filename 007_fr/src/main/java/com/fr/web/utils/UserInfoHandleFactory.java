/*
 * Provides one shared UserDetailInfo that looks users up in the platform's authority store. A user
 * name is turned into an id, then the user's department roles or custom roles are read. Department
 * entries are ordered maps of the full department path and the post name. An empty or unknown user
 * name returns null, and any exception is logged and also returns null.
 */
package com.fr.web.utils;

import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.general.FArray;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * 提供查询用户部门职位和角色的 {@link UserDetailInfo}
 */
public class UserInfoHandleFactory {

    /**
     * 部门职位项中部门名称的键
     */
    private static final String DEPARTMENTS = "departments";

    /**
     * 部门职位项中职位名称的键
     */
    private static final String JOB_TITLE = "jobTitle";

    private static final UserDetailInfo PLATFORM_USER_DETAIL_INFO = new PlatformUserDetailInfo();

    private UserInfoHandleFactory() {
    }

    /**
     * @return 从平台人员库查询的实现
     */
    public static UserDetailInfo getUserDetailInfo() {
        return PLATFORM_USER_DETAIL_INFO;
    }

    /**
     * 部门职位的每一项是 {departments: 从顶层到该部门的部门名(逗号分隔), jobTitle: 职位名(部门中没有职位时为空串)}
     */
    private static class PlatformUserDetailInfo implements UserDetailInfo {

        @Override
        public FArray getDepartmentAndPost(String userName) {
            try {
                // The authority context is fetched from the platform configuration on each call.
                AuthorityContextProvider context = context();
                String userId = userId(context, userName);
                if (userId == null) {
                    return null;
                }
                FArray<Map<String, String>> result = new FArray<>();
                for (DepRole depRole : context.getDepartmentController().findDepRoleByUser(userId)) {
                    Department department = context.getDepartmentController().getById(depRole.getDepartmentId());
                    // A role whose department id does not resolve is skipped instead of failing
                    // the whole list.
                    if (department == null) {
                        continue;
                    }
                    // The post name stays empty when the role has no post id or the post is not
                    // found; a found post with a null name adds null.
                    String postName = StringUtils.EMPTY;
                    if (StringUtils.isNotEmpty(depRole.getPostId())) {
                        Post post = context.getPostController().getById(depRole.getPostId());
                        postName = post == null ? StringUtils.EMPTY : post.getName();
                    }
                    // LinkedHashMap keeps departments before jobTitle, e.g. {departments:
                    // Head,Sales, jobTitle: Manager}.
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put(DEPARTMENTS, fullPath(context, department));
                    item.put(JOB_TITLE, postName);
                    result.add(item);
                }
                return result;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        @Override
        public FArray getCustomRole(String userName) {
            try {
                AuthorityContextProvider context = context();
                String userId = userId(context, userName);
                if (userId == null) {
                    return null;
                }
                FArray<String> result = new FArray<>();
                // Each role returned for the user is added by name, in the order returned.
                for (CustomRole role : context.getCustomRoleController().findByUser(userId, QueryFactory.create())) {
                    result.add(role.getName());
                }
                return result;
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return null;
            }
        }

        /**
         * 沿上级部门找到顶层, 各级部门名以逗号连接
         */
        private static String fullPath(AuthorityContextProvider context, Department department) throws Exception {
            LinkedList<String> names = new LinkedList<>();
            Set<String> visited = new HashSet<>();
            Department current = department;
            // visited.add returns false on a repeated department id, which ends the walk, so a
            // cycle in parent links cannot loop forever.
            while (current != null && visited.add(current.getId())) {
                names.addFirst(current.getName());
                String parentId = current.getParentId();
                // A missing parent id or the decision root's id ends the path, so the root itself
                // is not named. For example, Sales under Head under the root gives "Head,Sales".
                if (StringUtils.isEmpty(parentId) || AuthorityConstants.DECISION_DEP_ROOT.equals(parentId)) {
                    break;
                }
                // A parent id that resolves to null also ends the loop, leaving the path from that
                // department down.
                current = context.getDepartmentController().getById(parentId);
            }
            return String.join(",", names);
        }

        private static AuthorityContextProvider context() {
            return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
        }

        private static String userId(AuthorityContextProvider context, String userName) throws Exception {
            // An empty name skips the lookup, and an empty id from getIdByUsername also counts as
            // unknown; both give null.
            if (StringUtils.isEmpty(userName)) {
                return null;
            }
            String userId = context.getUserController().getIdByUsername(userName);
            return StringUtils.isEmpty(userId) ? null : userId;
        }
    }
}
