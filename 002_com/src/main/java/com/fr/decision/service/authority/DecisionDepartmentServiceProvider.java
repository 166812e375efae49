/*
 * Contract for creating, renaming, deleting, listing and searching departments and for building
 * their full path names; every method declares throws Exception.
 */
package com.fr.decision.service.authority;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Department;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.bean.user.DepartmentEditBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;

import java.util.List;
import java.util.Map;

/**
 * 部门管理服务
 */
public interface DecisionDepartmentServiceProvider extends ServiceContextAware {

    /**
     * @return 新部门的id
     */
    String addDepartment(String parentId, String departmentName) throws Exception;

    void deleteDepartment(String departmentId) throws Exception;

    /**
     * There are two editDepartment overloads: this one renames by id, and the other applies a
     * DepartmentEditBean on behalf of the current user.
     */
    void editDepartment(String departmentId, String departmentName) throws Exception;

    void editDepartment(String currentUserId, DepartmentEditBean editBean) throws Exception;

    List<DepartmentPostBean> getDepartmentTree(String currentUserId) throws Exception;

    /**
     * These lookups all take the caller's user id as their first argument; the DepRole variants
     * also take an AuthorityType.
     */
    List<DepartmentPostBean> getRootDepartment(String currentUserId, AuthorityType authorityType) throws Exception;

    List<DepartmentPostBean> getDepartmentsUnderParentDepartment(String currentUserId, String parentId) throws Exception;

    List<DepartmentPostBean> getDepRolesUnderParentDepRole(String currentUserId, String parentId, AuthorityType authorityType) throws Exception;

    List<DepartmentPostBean> searchDepRoles(String currentUserId, String keyword, AuthorityType authorityType) throws Exception;

    List<DepartmentPostBean> searchDepartments(String currentUserId, String keyword) throws Exception;

    /**
     * The paged overload returns a Map rather than a list and takes page and count alongside the
     * keyword.
     */
    Map<String, Object> searchDepartments(String currentUserId, int page, int count, String keyword) throws Exception;

    /**
     * @return 部门的全路径名称, 以 separator 连接
     */
    String getDepartmentFullPath(Department department, String separator) throws Exception;

    /**
     * Looks up by id; the other overload takes the Department object and an explicit separator.
     */
    String getDepartmentFullPath(String departmentId) throws Exception;
}
