/*
 * Builds an in-memory personnel tree from the department-post and custom-role tables, and sorts
 * tree node ids back into those two kinds. build() hangs each department-post node under the
 * department-level node named by the last segment of its full path, or else under DEP_ROLE_ROOT.
 * It puts each custom role directly under the virtual root. splitToRoleId() drops the two
 * synthetic roots and looks the remaining ids up in batches.
 */
package com.fr.decision.authority.controller.personnel;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 人员树: 虚拟根下是部门职位树(按部门层级)和各自定义角色, 用于分级管理的权限计算
 */
public class PersonnelTreeUtils {

    /**
     * 部门职位树的根
     */
    public static final String DEP_ROLE_ROOT = "decision-dep-role-root";

    /**
     * Batch size for splitToRoleId; each batch becomes one IN query per role table.
     */
    private static final int BATCH = 500;

    private PersonnelTreeUtils() {
    }

    /**
     * 从数据库构建人员树, 需在事务中调用
     */
    public static AuthorityTreeNode build() throws Exception {
        ControllerSession session = AuthorityContext.getInstance().getControllerSession();
        AuthorityTreeNode root = new AuthorityTreeNode(AuthorityConstants.VIRTUAL_ROOT);
        AuthorityTreeNode depRoot = new AuthorityTreeNode(DEP_ROLE_ROOT);
        root.addChild(depRoot);

        // Loads every department-post row in one unrestricted query.
        List<DepRoleEntity> depRoles = session.getDepRoleDAO().find(QueryFactory.create());
        Map<String, AuthorityTreeNode> nodes = new HashMap<>();
        Map<String, String> departmentToDepRole = new HashMap<>();
        for (DepRoleEntity depRole : depRoles) {
            nodes.put(depRole.getId(), new AuthorityTreeNode(depRole.getId()));
            // A row with no post is the department itself; if a department had several such rows,
            // the last one read would win.
            if (depRole.getPostId() == null || depRole.getPostId().isEmpty()) {
                departmentToDepRole.put(depRole.getDepartmentId(), depRole.getId());
            }
        }
        // Linking runs as a second pass, so a parent listed after its child is already in nodes.
        for (DepRoleEntity depRole : depRoles) {
            AuthorityTreeNode node = nodes.get(depRole.getId());
            AuthorityTreeNode parent = null;
            String fullPath = depRole.getFullPath();
            if (fullPath != null && !fullPath.isEmpty()) {
                String[] path = fullPath.split(AuthorityConstants.FULL_PATH_SPLITTER);
                String parentDepRoleId = departmentToDepRole.get(path[path.length - 1]);
                // If fullPath is missing, or its last department has no department-level row,
                // parent stays null and the node goes under depRoot.
                parent = parentDepRoleId == null ? null : nodes.get(parentDepRoleId);
            }
            (parent == null ? depRoot : parent).addChild(node);
        }
        for (CustomRoleEntity customRole : session.getCustomRoleDAO().find(QueryFactory.create())) {
            root.addChild(new AuthorityTreeNode(customRole.getId()));
        }
        return root;
    }

    /**
     * 把人员树上的节点id分成部门职位和自定义角色, 虚拟节点被忽略。需在事务中调用
     */
    public static void splitToRoleId(Set<String> ids, Set<String> depRoleIds, Set<String> customRoleIds) throws Exception {
        ControllerSession session = AuthorityContext.getInstance().getControllerSession();
        // Copies ids so that removing the synthetic roots leaves the caller's set untouched.
        Set<String> candidates = new HashSet<>(ids);
        candidates.remove(AuthorityConstants.VIRTUAL_ROOT);
        candidates.remove(DEP_ROLE_ROOT);
        // Ids found in neither table are dropped, and results are added to the caller's sets
        // without clearing them first.
        for (Set<String> batch : CollectionUtil.splitSet(candidates, BATCH)) {
            for (DepRoleEntity entity : session.getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", batch)))) {
                depRoleIds.add(entity.getId());
            }
            for (CustomRoleEntity entity : session.getCustomRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("id", batch)))) {
                customRoleIds.add(entity.getId());
            }
        }
    }
}
