package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.Department;

import java.util.List;

/**
 * 以某个用户的身份访问部门; 作为权限树查询的部门来源传给 {@link PrivilegeController}
 */
public interface DepartmentController {

    /**
     * @param currentUserId 当前用户
     * @return 该用户可见的部门, 各部门带有该用户对其的权限明细
     */
    List<Department> getDepartmentTree(String currentUserId) throws Exception;
}
