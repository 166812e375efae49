/*
 * Declares graded-management queries over GradeAuthority entities, which form their own tree of
 * children and parents. Most user lookups mirror the ones in UserController with an extra leading
 * user id; for example, findByDepartmentAndPost takes (userId, departmentId, postId, condition)
 * here instead of (departmentId, postId, condition). Many methods come in pairs, one of them
 * adding a trailing AuthorityType. The create…QueryCondition and create…SubQuery methods return
 * conditions and subqueries instead of records.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.GradeAuthority;
import com.fr.decision.authority.data.RoleData;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * 分级管理: 管理员可管理的部门职位、角色和用户
 */
public interface GradeAuthorityController extends DefaultExternalAuthorityController<GradeAuthority> {

    /**
     * The same method that AuthorityObjectControllerImpl implements with 0; here the value comes
     * from the implementing class.
     */
    int getAuthorityEntityType();

    /**
     * findChildren returns whole records and findChildrenId returns only their ids, both filtered
     * by a condition.
     */
    List<GradeAuthority> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception;

    List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception;

    /**
     * Unlike the two methods above, this and findAllParentId take no condition and return Sets, so
     * no id appears twice.
     */
    Set<String> findAllChildrenId(String authorityId) throws Exception;

    Set<String> findAllParentId(String authorityId) throws Exception;

    GradeAuthority findParent(String deRoleId) throws Exception;

    GradeAuthority getById(String id) throws Exception;

    List<GradeAuthority> find(QueryCondition queryCondition) throws Exception;

    GradeAuthority findOne(QueryCondition queryCondition) throws Exception;

    DataList<GradeAuthority> findWithTotalCount(QueryCondition queryCondition) throws Exception;

    DataList<User> findPageUsersPerfectMatchExcludedExtraProperty(String userId, QueryCondition queryCondition, @NotNull AuthorityType authorityType) throws Exception;

    /**
     * Two overloads; the second adds a required AuthorityType.
     */
    DataList<User> findUserWithNoRole(String userId, QueryCondition queryCondition) throws Exception;

    DataList<User> findUserWithNoRole(String userId, QueryCondition queryCondition, @NotNull AuthorityType authorityType) throws Exception;

    /**
     * Same parameters as the first findUserWithNoRole overload.
     */
    DataList<User> findUserWithoutNoRole(String userId, QueryCondition queryCondition) throws Exception;

    /**
     * Same shape as UserController.findInDepRole with a user id prepended; the overload below adds
     * a required AuthorityType.
     */
    DataList<User> findInDepRole(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRole(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition, @NotNull AuthorityType authorityType) throws Exception;

    DataList<User> findInDepRoleExcludedExtraProperty(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition, @NotNull AuthorityType authorityType) throws Exception;

    DataList<User> findByDepartmentAndPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception;

    /**
     * Unlike most lookups here, it takes no QueryCondition, only the current user id and a
     * department id.
     */
    DataList<User> calculateUnderDepartment(String currentUserId, String departmentId) throws Exception;

    DataList<User> findNotOfDepartmentOrPost(String userId, String departmentId, String postId, QueryCondition userCondition) throws Exception;

    /**
     * Combines a set of DepRole ids with one custom role id; the flag is passed along unchanged
     * with the set.
     */
    DataList<User> findByDepRoleAndCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndNotOfCustomRole(String userId, Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findByCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception;

    DataList<User> findNotOfCustomRole(String userId, String customRoleId, QueryCondition userCondition) throws Exception;

    /**
     * The product-type filters take either one typeKey with a strict flag, or, in the Between
     * forms, a typeKey plus a List of types to exclude.
     */
    DataList<User> findByDepRoleAndUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndNotOfUserProductType(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndBetweenUserProductTypes(String userId, Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception;

    DataList<User> findByUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findNotOfUserProductType(String userId, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findBetweenUserProductTypes(String userId, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception;

    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception;

    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception;

    QueryCondition createManagerCustomRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception;

    QueryCondition createManagerCustomRoleQueryCondition(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception;

    QueryCondition createManagerDepRoleQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception;

    QueryCondition createManagerDepRoleQueryCondition(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception;

    QueryCondition createManagerDepartmentQueryCondition(QueryCondition queryCondition, String managerUserId) throws Exception;

    QueryCondition createManagerDepartmentQueryCondition(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception;

    /**
     * Returns DepRole records for a condition and a manager user id, with no AuthorityType
     * overload.
     */
    List<DepRole> findManagerDepRole(QueryCondition queryCondition, String managerUserId) throws Exception;

    /**
     * WithFake and WithoutFake each come as a pair, the second overload needing an AuthorityType.
     */
    List<Department> findManagerDepartmentsWithFake(QueryCondition queryCondition, String managerUserId) throws Exception;

    List<Department> findManagerDepartmentsWithFake(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception;

    /**
     * Takes the same inputs as the WithFake overload, but with the user id first and the type not
     * annotated.
     */
    List<Department> calculateManagerDepartmentsWithFake(String managerUserId, QueryCondition queryCondition, AuthorityType authorityType) throws Exception;

    List<Department> findManagerDepartmentsWithoutFake(QueryCondition queryCondition, String managerUserId) throws Exception;

    List<Department> findManagerDepartmentsWithoutFake(QueryCondition queryCondition, String managerUserId, @NotNull AuthorityType authorityType) throws Exception;

    /**
     * Takes department ids but returns DepRole records.
     */
    List<DepRole> calculateAllManageDepartmentsUnderParent(String managerUserId, String parentDepartmentId, QueryCondition departmentCondition) throws Exception;

    /**
     * Returns a SubQuery built from a manager user id and an authority id; the overload adds an
     * AuthorityType.
     */
    SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception;

    SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId, AuthorityType authorityType) throws Exception;

    /**
     * Takes a common user id instead of a manager id, plus an extra condition and a type.
     */
    QueryCondition createManagerUserQueryConditionOfUser(String commonUserId, QueryCondition extraCondition, AuthorityType authorityType) throws Exception;

    /**
     * Takes and returns maps from a string key to RoleData, checked against one authority type.
     */
    Map<String, RoleData> checkManagerRoles(Map<String, RoleData> manager2Roles, AuthorityType authorityType) throws Exception;

    /**
     * Groups a user's role ids by RoleType; each value is a Set, so no id repeats within a type.
     */
    Map<RoleType, Set<String>> classifyUserRoles(String userId) throws Exception;

}
