/*
 * Repairs the stored full paths of departments and department-post roles by recomputing them from
 * parent links, writing back only the rows whose stored path differs. Both checks first load every
 * department into a map keyed by id. Department paths are rebuilt by walking parentId chains,
 * while a dep role's path is built from its department's stored path. Null and empty paths count
 * as equal, so rows are not rewritten just for that difference.
 */
package com.fr.decision.authority.tool;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.query.QueryFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 按上下级关系重算部门和部门职位的全路径(上级id以"-_-"连接), 修正不一致的记录
 */
public class AuthorityFullPathCheckerUtils {

    private AuthorityFullPathCheckerUtils() {
    }

    public static void checkDepartmentFullPath(ControllerSession session) throws Exception {
        Map<String, DepartmentEntity> departments = loadDepartments(session);
        for (DepartmentEntity department : departments.values()) {
            String fullPath = computeDepartmentFullPath(department, departments);
            if (!Objects.equals(emptyToNull(fullPath), emptyToNull(department.getFullPath()))) {
                department.setFullPath(fullPath);
                session.getDepartmentDAO().update(department);
            }
        }
    }

    /**
     * Reads each department's stored fullPath instead of recomputing it, so the dep-role results
     * are only as correct as the department paths already saved.
     */
    public static void checkDepRoleFullPath(ControllerSession session) throws Exception {
        Map<String, DepartmentEntity> departments = loadDepartments(session);
        for (DepRoleEntity depRole : session.getDepRoleDAO().find(QueryFactory.create())) {
            DepartmentEntity department = departments.get(depRole.getDepartmentId());
            // Dep roles whose department id is not in the map are skipped and left untouched.
            if (department == null) {
                continue;
            }
            String departmentPath = department.getFullPath();
            String fullPath;
            // With no post, the path equals the department's path. With a post, department D with
            // path P gives P + splitter + D, or just D when P is empty.
            if (depRole.getPostId() == null || depRole.getPostId().isEmpty()) {
                fullPath = departmentPath;
            } else if (departmentPath == null || departmentPath.isEmpty()) {
                fullPath = department.getId();
            } else {
                fullPath = departmentPath + AuthorityConstants.FULL_PATH_SPLITTER + department.getId();
            }
            if (!Objects.equals(emptyToNull(fullPath), emptyToNull(depRole.getFullPath()))) {
                depRole.setFullPath(fullPath);
                session.getDepRoleDAO().update(depRole);
            }
        }
    }

    private static Map<String, DepartmentEntity> loadDepartments(ControllerSession session) throws Exception {
        Map<String, DepartmentEntity> departments = new HashMap<>();
        for (DepartmentEntity department : session.getDepartmentDAO().find(QueryFactory.create())) {
            departments.put(department.getId(), department);
        }
        return departments;
    }

    /**
     * 顶级部门的全路径为空; 上级为顶级部门时为上级id; 否则为上级的全路径加上级id
     */
    private static String computeDepartmentFullPath(DepartmentEntity department, Map<String, DepartmentEntity> departments) {
        StringBuilder path = new StringBuilder();
        Set<String> visited = new HashSet<>();
        String parentId = department.getParentId();
        // visited stops the walk when it meets a cycle, and a missing parent ends it early,
        // keeping the path built so far.
        while (parentId != null && !parentId.isEmpty() && visited.add(parentId)) {
            DepartmentEntity parent = departments.get(parentId);
            if (parent == null) {
                break;
            }
            // Prepends each ancestor in turn: for D3 under D2 under top-level D1, the steps give
            // D2 and then D1 + splitter + D2.
            path.insert(0, path.length() == 0 ? parentId : parentId + AuthorityConstants.FULL_PATH_SPLITTER);
            parentId = parent.getParentId();
        }
        return path.toString();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
