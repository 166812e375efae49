/*
 * Declares department operations together with DepRole records, which getDepRole looks up from a
 * department id and a post id. Departments form a tree: the methods move nodes, walk children and
 * parents and rebuild full paths, and several of them take a DepRole id instead of a department
 * id. Like the other personnel controllers, it extends InParamsOperator for set-based lookups and
 * removals.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 部门的增删改查
 */
public interface DepartmentController extends InParamsOperator<Department> {

    /**
     * Takes no arguments and returns nothing, so its scope is set entirely by the implementation.
     */
    void updateDepartmentFullPath() throws Exception;

    /**
     * Takes the department to move and the id of its new parent.
     */
    void moveDepartment(String depId, String pid) throws Exception;

    List<Department> findByPost(String postId, QueryCondition departmentCondition) throws Exception;

    List<Department> findChildren(String departmentId, QueryCondition departmentCondition) throws Exception;

    /**
     * Note the element type: it takes a department id but returns DepRole records, not Department.
     */
    List<DepRole> findAllChildren(String departmentId, QueryCondition departmentCondition) throws Exception;

    boolean hasChildren(String departmentId, QueryCondition departmentCondition) throws Exception;

    Department findParent(String departmentId) throws Exception;

    List<Department> findByUser(String userId, QueryCondition departmentCondition) throws Exception;

    List<DepRole> findDepRoleByUser(String userId) throws Exception;

    /**
     * Here the condition filters DepRole records, not departments.
     */
    List<DepRole> findByAuthority(String authorityId, QueryCondition depRoleCondition) throws Exception;

    /**
     * Overload adding a raw entity Class and varargs authority types.
     */
    List<DepRole> findByAuthority(String authorityId, Class cls, QueryCondition depRoleCondition, AuthorityType... authorityTypes) throws Exception;

    void add(Department record) throws Exception;

    Department getById(String id) throws Exception;

    void update(Department record) throws Exception;

    void remove(String id) throws Exception;

    void remove(QueryCondition queryCondition) throws Exception;

    /**
     * Same signature as remove(QueryCondition); only the name sets the two apart.
     */
    void removeWithoutChildren(QueryCondition queryCondition) throws Exception;

    /**
     * Returns a SubQuery instead of ids, so it can be embedded in another condition;
     * getAllChildIdsByDepRoleId gives the ids as a Set instead.
     */
    SubQuery subQueryAllChildIdsWithSelfByDepRoleId(String depRoleId) throws Exception;

    /**
     * Values are LinkedHashSets, which iterate in insertion order, so the order in which parent
     * ids are added is kept.
     */
    Map<String, LinkedHashSet<String>> findAllParentDepRoles(Set<DepRole> depRoles) throws Exception;

    String getParentDepRoleId(String depRoleId) throws Exception;

    Set<String> getAllChildIdsByDepRoleId(String id) throws Exception;

    List<Department> find(QueryCondition queryCondition) throws Exception;

    Department findOne(QueryCondition queryCondition) throws Exception;

    DataList<Department> findWithTotalCount(QueryCondition queryCondition) throws Exception;

    /**
     * Filters by a DepRole condition and returns DepItem values, while findDepartmentTree filters
     * by a department condition and returns Department values.
     */
    List<DepItem> findDepTree(QueryCondition depRoleCondition) throws Exception;

    List<Department> findDepartmentTree(QueryCondition departmentCondition) throws Exception;

    /**
     * Looks up the one DepRole for a department and post pair; getDepRoleById finds it by its own
     * id.
     */
    DepRole getDepRole(String departmentId, String postId) throws Exception;

    DepRole getDepRoleById(String depRoleId) throws Exception;

    List<DepRole> findDepRole(QueryCondition depRoleCondition) throws Exception;

    /**
     * The DataList carries a total count alongside the list.
     */
    DataList<DepRole> findDepRoleWithTotalCount(QueryCondition condition) throws Exception;

    void removeDepRole(QueryCondition depRoleCondition) throws Exception;

    /**
     * Same parameter as removeDepRole; only the name sets the two apart.
     */
    void removeDepRoleWithoutAuthority(QueryCondition depRoleCondition) throws Exception;

    /**
     * Both this and findHasPost take a set of department ids plus a condition on the related
     * records and return Department values.
     */
    List<Department> findHasChild(Set<String> ids, QueryCondition childCondition) throws Exception;

    List<Department> findHasPost(Set<String> ids, QueryCondition postCondition) throws Exception;

    /**
     * DepRole counterpart of the inherited findIn.
     */
    List<DepRole> findDepRoleIn(String column, Set<String> inParams, QueryCondition condition) throws Exception;

    void refreshAlias(QueryCondition condition) throws Exception;

    /**
     * Returns a long count for the condition.
     */
    long getDepartmentCount(QueryCondition condition) throws Exception;

}
