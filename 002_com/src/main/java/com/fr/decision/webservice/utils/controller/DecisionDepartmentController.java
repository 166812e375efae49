/*
 * Chooses the department query by role. Admins get an unfiltered find on the department
 * controller. Everyone else goes through the grade authority controller.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.Department;
import com.fr.stable.query.QueryFactory;

import java.util.List;

/**
 * 平台用户身份下的部门: 管理员可见全部部门; 其他用户见其可管理的部门, 以及作为不可管理节点(REJECT)的上级部门
 */
public class DecisionDepartmentController implements DepartmentController {

    @Override
    public List<Department> getDepartmentTree(String currentUserId) throws Exception {
        if (DecisionUserController.isAdmin(currentUserId)) {
            return DecisionUserController.context().getDepartmentController().find(QueryFactory.create());
        }
        // Both branches start from an empty query, so the only filtering is whatever the chosen
        // controller adds.
        return DecisionUserController.context().getAuthorityController(GradeAuthorityController.class)
                .findManagerDepartmentsWithFake(QueryFactory.create(), currentUserId);
    }
}
