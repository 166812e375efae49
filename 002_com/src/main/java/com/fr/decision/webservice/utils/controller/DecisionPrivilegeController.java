/*
 * Writes privilege updates through the role-type processor chosen by carrier type. It also builds
 * the department/post carrier tree used when privileges are assigned on one entity. To build the
 * tree, it loads departments (by manage scope or all of them), their dep-role links and their
 * posts, and turns each link into a carrier bean. It then attaches the privileges that the
 * department processor reports for those carriers on the entity.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.AuthorityConstants;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.webservice.bean.authority.CarrierBean;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;
import com.fr.decision.webservice.bean.authority.UpdatePrivilegeResult;
import com.fr.decision.webservice.impl.privilege.RoleTypePrivilegeProcessFactory;
import com.fr.decision.webservice.impl.privilege.UpdatePrivilegeClearOption;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 平台用户身份下的权限分配, 写入平台权限库
 */
public class DecisionPrivilegeController implements PrivilegeController {

    /**
     * 载体在实体上的权限按给出的明细覆盖, 下级实体上的权限不变
     */
    @Override
    public UpdatePrivilegeResult updatePrivilege(String currentUserId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception {
        // The result always reports success. Failures surface only as exceptions thrown by the
        // processor.
        RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor(operator.getCarrierType()).updateAuthority(currentUserId,
                operator.getCarrierId(), operator.getEntityId(), authorityDetails.toArray(new AuthorityDetail[0]),
                operator.getEntityType(), UpdatePrivilegeClearOption.NONE, true);
        return new UpdatePrivilegeResult(true);
    }

    /**
     * 部门节点的 id 为部门 id, 部门下职位节点的 id 为 "部门id@@@职位id"; 顶层部门的上级为部门树的根
     */
    @Override
    public List<CarrierBean> getDepartmentPostTreesByEntity(String currentUserId, DepartmentController departmentController, boolean checkManage,
                                                            String entityId, String entityType) throws Exception {
        AuthorityContextProvider context = DecisionUserController.context();
        // When checkManage is true, departments are limited to the current user's scope through
        // the given department controller. Otherwise all departments are read.
        List<Department> departments = checkManage ? departmentController.getDepartmentTree(currentUserId)
                : context.getDepartmentController().find(QueryFactory.create());
        // The LinkedHashMap keeps the loaded order. If two departments share an id, the first one
        // wins.
        Map<String, Department> departmentMap = departments.stream().collect(Collectors.toMap(Department::getId, d -> d, (a, b) -> a, LinkedHashMap::new));
        // Only the dep-role links of the loaded departments are fetched, so departments outside
        // scope produce no nodes.
        List<DepRole> depRoles = context.getDepartmentController().findDepRoleIn("departmentId", departmentMap.keySet(), QueryFactory.create());
        // Links with an empty post id need no post lookup.
        Set<String> postIds = depRoles.stream().map(DepRole::getPostId).filter(StringUtils::isNotEmpty).collect(Collectors.toSet());
        Map<String, Post> postMap = context.getPostController().findIn("id", postIds, QueryFactory.create()).stream()
                .collect(Collectors.toMap(Post::getId, p -> p));
        Map<String, CarrierBean> beans = new LinkedHashMap<>();
        for (DepRole depRole : depRoles) {
            // department is used without a null check, because the links were queried by these
            // department ids. A link whose post is not in postMap becomes a plain department node.
            Department department = departmentMap.get(depRole.getDepartmentId());
            Post post = postMap.get(depRole.getPostId());
            CarrierBean bean = new CarrierBean();
            if (post == null) {
                bean.setId(department.getId());
                bean.setPId(StringUtils.isEmpty(department.getParentId()) ? AuthorityConstants.DECISION_DEP_ROOT : department.getParentId());
                bean.setText(department.getName());
                bean.setType("department");
            } else {
                // Example: department d1 with post p2 gives the id "d1" + splitter + "p2" and the
                // parent d1, so the post node nests under its department.
                bean.setId(department.getId() + AuthorityConstants.DEPARTMENT_POST_SPLITTER + post.getId());
                bean.setPId(department.getId());
                bean.setText(post.getName());
                bean.setType("depRole");
            }
            // Keyed by dep-role id, which is also the id the privilege lookup below matches
            // against.
            beans.put(depRole.getId(), bean);
        }
        Map<String, PrivilegeBean> privileges = new HashMap<>();
        // Privileges are queried through the department processor for all carriers, whichever node
        // type each carrier has.
        for (PrivilegeBean privilege : RoleTypePrivilegeProcessFactory.getRoleTypePrivilegeProcessor("department")
                .getRolePrivilegesByEntity(entityId, entityType, beans.keySet(), null)) {
            privileges.put(privilege.getId(), privilege);
        }
        for (Map.Entry<String, CarrierBean> entry : beans.entrySet()) {
            PrivilegeBean privilege = privileges.get(entry.getKey());
            // A carrier with no stored privileges gets an empty mutable list. Any other carrier
            // gets a fixed-size list view over the bean's values.
            entry.getValue().setPrivilegeDetailBeanList(privilege == null ? new ArrayList<>() : Arrays.asList(privilege.getValues()));
        }
        return new ArrayList<>(beans.values());
    }
}
