/*
 * Reconciles users' department and post links and their custom-role links with the sync data.
 * prepareSyncData gathers, per user name, keys of the form department path, newline, post name,
 * plus role names, from fields that earlier works set on each row. afterPrepareSyncData and
 * resolveSourceConflict only keep the shared cascade and the ignored-id set. addOrUpdate and
 * delete resolve names to ids through the cascade, then add the missing links or, under full
 * cover, remove the stale ones. afterPrepareSyncData must run before addOrUpdate and delete,
 * because both read the stored cascade.
 */
package com.fr.decision.sync.work.impl;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.controller.UserController;
import com.fr.decision.authority.controller.personnel.PersonnelController;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.sync.CascadeData;
import com.fr.decision.sync.SourceConflictData;
import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.data.RowData;
import com.fr.decision.sync.work.SyncWork;
import com.fr.general.data.DataModel;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 同步用户与部门职位、自定义角色的关系
 */
public class UserRoleMiddleSyncWork extends SyncWork {

    /**
     * 用户名到其部门路径 + 换行 + 职位名称(没有职位时为空)
     */
    private final Map<String, Set<String>> userDepPosts = new HashMap<>();
    /**
     * User name to the role names from all of that user's rows; duplicates collapse and first-seen
     * order is kept.
     */
    private final Map<String, Set<String>> userRoles = new HashMap<>();
    /**
     * Set by afterPrepareSyncData; supplies the user, department, post and role name-to-id maps
     * that the other works filled.
     */
    private CascadeData cascade;
    /**
     * Replaced in resolveSourceConflict by the shared set itself, not a copy, so ids other works
     * mark as ignored are skipped here too.
     */
    private Set<String> ignoredIds = new HashSet<>();

    public UserRoleMiddleSyncWork(PersonnelController personnelController, SyncDetail syncDetail) {
        super(personnelController, syncDetail, RoleType.CUSTOM);
    }

    @Override
    public int processOrder() {
        // Runs with order 6 and reads the ids that the user work (order 1) and the post work
        // (order 3) put into the cascade.
        return 6;
    }

    @Override
    public void prepareSyncData(DataModel dataModel, RowData rowData) throws Exception {
        String userName = rowData.getUserName();
        // Rows for which the user work set no user name contribute no links.
        if (userName == null) {
            return;
        }
        if (rowData.getDepartmentPath() != null) {
            // For example, path "A/B" with post "Manager" gives "A/B\nManager". A row with no post
            // leaves the part after the newline empty, which later means a department-only link.
            userDepPosts.computeIfAbsent(userName, k -> new LinkedHashSet<>())
                    .add(rowData.getDepartmentPath() + "\n" + StringUtils.alwaysNotNull(rowData.getPostName()));
        }
        if (!rowData.getRoleNames().isEmpty()) {
            userRoles.computeIfAbsent(userName, k -> new LinkedHashSet<>()).addAll(rowData.getRoleNames());
        }
    }

    @Override
    public CascadeData afterPrepareSyncData(CascadeData cascade) throws Exception {
        this.cascade = cascade;
        return cascade;
    }

    @Override
    public SourceConflictData resolveSourceConflict(SourceConflictData sourceConflict) throws Exception {
        this.ignoredIds = sourceConflict.getIgnoredIds();
        return sourceConflict;
    }

    @Override
    public void addOrUpdate() throws Exception {
        UserController userController = personnelController.getUserController();
        int count = 0;
        // Only users listed in the cascade are handled, and users whose source conflict was
        // ignored are skipped.
        for (Map.Entry<String, String> user : cascade.getUserIds().entrySet()) {
            String userId = user.getValue();
            if (ignoredIds.contains(userId)) {
                continue;
            }
            try {
                Set<String> existingDepPosts = new HashSet<>();
                for (DepRole depRole : personnelController.getDepartmentController().findDepRoleByUser(userId)) {
                    // Existing links are keyed the same way, department id, newline, post id, so
                    // they can be compared directly with the keys resolved from the data.
                    existingDepPosts.add(depRole.getDepartmentId() + "\n" + StringUtils.alwaysNotNull(depRole.getPostId()));
                }
                for (String depPost : userDepPosts.getOrDefault(user.getKey(), new HashSet<>())) {
                    // Splits at the first newline: "A/B\nManager" gives the path "A/B" and the
                    // post name "Manager". An empty post name becomes post id "", which marks a
                    // department-only link.
                    int at = depPost.indexOf('\n');
                    String departmentId = cascade.getDepartmentIds().get(depPost.substring(0, at));
                    String postName = depPost.substring(at + 1);
                    String postId = postName.isEmpty() ? "" : cascade.getPostIds().get(postName);
                    // Skips names the cascade cannot resolve and links the user already has.
                    if (departmentId == null || postId == null || existingDepPosts.contains(departmentId + "\n" + postId)) {
                        continue;
                    }
                    if (postId.isEmpty()) {
                        userController.addUserToDepartment(userId, departmentId);
                    } else {
                        userController.addUserToDepartmentAndPost(userId, departmentId, postId);
                    }
                    // Counts links added, not users.
                    count++;
                }
                Set<String> existingRoles = new HashSet<>();
                for (CustomRole role : personnelController.getCustomRoleController().findByUser(userId, QueryFactory.create())) {
                    existingRoles.add(role.getId());
                }
                for (String roleName : userRoles.getOrDefault(user.getKey(), new HashSet<>())) {
                    // Role names with no id in the cascade are skipped.
                    String roleId = cascade.getRoleIds().get(roleName);
                    if (roleId != null && !existingRoles.contains(roleId)) {
                        userController.addUserToCustomRole(userId, roleId);
                        count++;
                    }
                }
            } catch (Exception e) {
                // A failure stops the remaining links for this user only; later users are still
                // processed.
                fail(user.getKey(), e);
            }
        }
        result.setAddOrUpdateCount(count);
    }

    /**
     * 全量覆盖时, 去掉同步用户与同步来的部门、角色之间、数据中已没有的关系
     */
    @Override
    public void delete(CascadeData deleted) throws Exception {
        // Full cover only. The parameter carries ids that earlier works already removed, so
        // deleted users are skipped.
        if (!isFullCover()) {
            return;
        }
        UserController userController = personnelController.getUserController();
        // Only links to departments and roles present in the sync data can be removed; links to
        // other departments and roles stay.
        Set<String> syncDepartmentIds = new HashSet<>(cascade.getDepartmentIds().values());
        Set<String> syncRoleIds = new HashSet<>(cascade.getRoleIds().values());
        for (Map.Entry<String, String> user : cascade.getUserIds().entrySet()) {
            String userId = user.getValue();
            if (ignoredIds.contains(userId) || deleted.getRemovedIds().contains(userId)) {
                continue;
            }
            Set<String> wanted = new HashSet<>();
            for (String depPost : userDepPosts.getOrDefault(user.getKey(), new HashSet<>())) {
                int at = depPost.indexOf('\n');
                String postName = depPost.substring(at + 1);
                // An unresolved name produces a key containing "null", which matches no existing
                // link, so it protects nothing.
                wanted.add(cascade.getDepartmentIds().get(depPost.substring(0, at)) + "\n"
                        + (postName.isEmpty() ? "" : cascade.getPostIds().get(postName)));
            }
            for (DepRole depRole : personnelController.getDepartmentController().findDepRoleByUser(userId)) {
                String postId = StringUtils.alwaysNotNull(depRole.getPostId());
                // Example: a user linked to synced department D with post P, whose data now lists
                // D with no post, has key "D\nP" not wanted, so that link is removed.
                if (syncDepartmentIds.contains(depRole.getDepartmentId()) && !wanted.contains(depRole.getDepartmentId() + "\n" + postId)) {
                    if (postId.isEmpty()) {
                        userController.removeUserFromDepartment(userId, depRole.getDepartmentId());
                    } else {
                        userController.removeUserFromDepartmentAndPost(userId, depRole.getDepartmentId(), postId);
                    }
                }
            }
            Set<String> wantedRoles = new HashSet<>();
            for (String roleName : userRoles.getOrDefault(user.getKey(), new HashSet<>())) {
                // An unresolved role name adds null, which matches no role id.
                wantedRoles.add(cascade.getRoleIds().get(roleName));
            }
            for (CustomRole role : personnelController.getCustomRoleController().findByUser(userId, QueryFactory.create())) {
                if (syncRoleIds.contains(role.getId()) && !wantedRoles.contains(role.getId())) {
                    userController.removeUserFromCustomRole(userId, role.getId());
                }
            }
        }
    }
}
