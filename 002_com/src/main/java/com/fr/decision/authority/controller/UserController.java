/*
 * Declares the user operations: membership in departments, posts and custom roles, product-type
 * and password extras, add, update and remove, and many filtered, counted lookups. Membership
 * changes come in single and batch forms, where the batch form takes a List of user ids against
 * one target. Most lookups return a DataList, which carries a total count, and take a
 * QueryCondition for further filtering. It extends InParamsOperator for set-based operations.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 用户的增删改查及用户与部门职位、角色、扩展属性的关系
 */
public interface UserController extends InParamsOperator<User> {

    DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition userCondition) throws Exception;

    /**
     * Unlike its neighbours, it takes only a department id and no condition.
     */
    DataList<User> calculateUnderDepartment(String departmentId) throws Exception;

    DataList<User> findByDepartment(String departmentId, QueryCondition userCondition) throws Exception;

    DataList<User> findByCustomRole(String customRoleId, QueryCondition userCondition) throws Exception;

    /**
     * Returns a plain List, not a DataList, so there is no total count.
     */
    List<User> findByAuthority(String authorityId, QueryCondition userCondition) throws Exception;

    List<User> findByAuthority(String authorityId, Class cls, QueryCondition userCondition, AuthorityType... authorityTypes) throws Exception;

    /**
     * Returns a QueryCondition instead of users, built from an authority id, a raw entity Class
     * and varargs authority types.
     */
    QueryCondition createManagerConditionByAuthority(String authorityId, Class cls, AuthorityType... authorityTypes) throws Exception;

    void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;

    /**
     * Batch form: the List of user ids is applied to one department and post pair.
     */
    void batchAddUserToDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception;

    void addUserToDepartment(String userId, String departmentId) throws Exception;

    void addUserToPost(String userId, String postId) throws Exception;

    void addUserToCustomRole(String userId, String customRoleId) throws Exception;

    /**
     * Batch form of addUserToCustomRole for a List of user ids.
     */
    void batchAddUserToCustomRole(List<String> userIds, String customRoleId) throws Exception;

    void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception;

    /**
     * Batch counterpart of removeUserFromDepartmentAndPost.
     */
    void batchRemoveUserFromDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception;

    void removeUserFromDepartment(String userId, String departmentId) throws Exception;

    void removeUserFromPost(String userId, String postId) throws Exception;

    void removeUserFromCustomRole(String userId, String customRoleId) throws Exception;

    /**
     * Batch counterpart of removeUserFromCustomRole.
     */
    void batchRemoveUserFromCustomRole(List<String> userIds, String customRoleId) throws Exception;

    void add(User record) throws Exception;

    User getById(String id) throws Exception;

    void update(User record) throws Exception;

    /**
     * Bulk update: applies a map keyed by string to every user the condition matches, rather than
     * to one record.
     */
    void update(Map<String, Object> columnMap, QueryCondition queryCondition) throws Exception;

    void remove(String id) throws Exception;

    void remove(QueryCondition queryCondition) throws Exception;

    List<User> find(QueryCondition queryCondition) throws Exception;

    User findOne(QueryCondition queryCondition) throws Exception;

    DataList<User> findWithTotalCount(QueryCondition queryCondition) throws Exception;

    /**
     * Filters on one product type with a strict flag; the Between variant below takes a List of
     * types to exclude instead.
     */
    DataList<User> findByUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findBetweenUserProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception;

    void addUserProductType(String userId, UserProductTypeKey typeKey) throws Exception;

    /**
     * Takes an array of exclusive type keys alongside the type to add.
     */
    void addUserProductTypeWithExclusiveType(String userId, UserProductTypeKey typeKey, UserProductTypeKey[] exclusiveTypeKeys) throws Exception;

    void batchAddUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception;

    /**
     * Batch form of addUserProductTypeWithExclusiveType over a List of user ids.
     */
    void batchAddUserProductTypeWithExclusiveType(List<String> userIds, UserProductTypeKey typeKey, UserProductTypeKey[] exclusiveTypeKeys) throws Exception;

    /**
     * Stores a Date under a PasswordChangeTimeKey for one user.
     */
    void addPasswordChangeTime(String userId, PasswordChangeTimeKey typeKey, Date changeTime) throws Exception;

    /**
     * Replaces the stored list of strings under a PasswordHistoryListKey for one user.
     */
    void updatePasswordHistoryList(String userId, PasswordHistoryListKey typeKey, List<String> changeList) throws Exception;

    void removeUserProductType(String userId, UserProductTypeKey typeKey) throws Exception;

    void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception;

    /**
     * Overload with a removeChildren flag; the two-argument form takes no such flag.
     */
    void removeUserProductType(String userId, UserProductTypeKey typeKey, boolean removeChildren) throws Exception;

    /**
     * Batch form of the removeChildren overload.
     */
    void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey, boolean removeChildren) throws Exception;

    DataList<User> findPageUsersPerfectMatchExcludedExtraProperty(QueryCondition condition) throws Exception;

    DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition userCondition) throws Exception;

    DataList<User> findByDepRoleAndCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndNotOfCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    /**
     * Same parameters as the manager variant in GradeAuthorityController, without the leading user
     * id.
     */
    DataList<User> findByDepRoleAndUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndNotOfUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    DataList<User> findNotOfCustomRole(String customRoleId, QueryCondition userCondition) throws Exception;

    DataList<User> findNotOfUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception;

    /**
     * The three StandAlong lookups take only a condition, or a condition plus a type key.
     */
    DataList<User> findStandAlongUser(QueryCondition userCondition) throws Exception;

    DataList<User> findStandAlongUserWithProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception;

    DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception;

    DataList<User> findNoDepRoleUser(QueryCondition userCondition) throws Exception;

    /**
     * Combines a set of DepRole ids with the StandAlong users, under one condition.
     */
    DataList<User> findUserOfDepRoleAndStandAlong(Set<String> depRoleIds, QueryCondition userCondition) throws Exception;

    DataList<User> findUserOfCustomRoleAndStandAlong(Set<String> customRoleIds, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRole(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleExcludedExtraProperty(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception;

    DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception;

    DataList<User> findInDepRoleAndBetweenUserProductTypes(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception;

    /**
     * Varargs of column names; each row comes back as an Object[] instead of a User.
     */
    List<Object[]> findColumns(QueryCondition condition, final String... columns) throws Exception;

    /**
     * Returns user ids as a Set, so no id repeats.
     */
    Set<String> findUserIdsByUserRoleCondition(QueryCondition userRoleCondition) throws Exception;

    /**
     * Returns only the id for a username, not the whole record.
     */
    String getIdByUsername(String username) throws Exception;

    /**
     * Checks a single user and custom role pair and returns a boolean.
     */
    boolean isUserInCustomRole(String userId, String customRole) throws Exception;

    /**
     * Reads ExtraProperty records by condition; updateUserExtraProperty and addUserExtraProperty
     * write one record at a time.
     */
    List<ExtraProperty> findUserExtraProperty(QueryCondition condition) throws Exception;

    void updateUserExtraProperty(ExtraProperty extraProperty) throws Exception;

    /**
     * Returns a long count for the condition.
     */
    long getUserCount(QueryCondition condition) throws Exception;

    void addUserExtraProperty(ExtraProperty extraProperty) throws Exception;

    void testTransaction() throws Exception;

    void refreshAlias(QueryCondition condition) throws Exception;

}
