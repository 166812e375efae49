package com.fr.decision.webservice.utils.controller;

/**
 * 以某个用户的身份访问部门; 作为权限树查询的部门来源传给 {@link PrivilegeController}
 */
public interface DepartmentController {
}
