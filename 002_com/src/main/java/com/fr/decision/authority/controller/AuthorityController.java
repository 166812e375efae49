/*
 * Declares the controller for one kind of authority entity T: entity lookup, tree walks, per-user
 * and per-role calculation, and reading and writing authority records keyed by role type. Every
 * method declares throws Exception. AuthorityContext hands implementations out through a proxy
 * that runs each call in a transaction, or unwrapped. Its resolver calls findParent to answer
 * parent-id lookups by data class.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.stable.query.data.DataList;
import com.fr.decision.authority.data.UserDiffAuthorityRecord;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.CombinedAuthorityDetail;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实体权限控制器: 查找实体、计算用户可见的实体、读写授权记录
 */
public interface AuthorityController<T extends BaseAuthority> extends InParamsOperator<T> {

    List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception;

    Set<String> findAllChildrenId(String authorityId) throws Exception;

    /**
     * The second overload also takes an AuthorityType; both return a SubQuery rather than running
     * a query.
     */
    SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception;

    SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId, AuthorityType authorityType) throws Exception;

    Set<String> findAllParentId(String authorityId) throws Exception;

    void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception;

    List<T> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception;

    /**
     * AuthorityContext's findParentAuthorityId calls this on the bare controller and turns a null
     * result into a null parent id.
     */
    T findParent(String authorityId) throws Exception;

    List<T> findAuthorityTree(QueryCondition queryCondition) throws Exception;

    void removeRecursive(QueryCondition queryCondition) throws Exception;

    /**
     * Takes a root AuthorityTreeNode; the three overloads after it take a role id in place of a
     * user id with the same other parameters.
     */
    Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    Set<String> calculateIdByDepRoleId(String roleId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    Set<String> calculateIdByCustomRoleId(String roleId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    Set<String> calculateIdByPostId(String roleId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    /**
     * Returns a map from String to CombinedAuthorityDetail instead of a plain id set.
     */
    Map<String, CombinedAuthorityDetail> calculateIdByAuthorityTreeNodeWithAuthorityDetail( String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    /**
     * The batch form takes a set of user ids and returns a map from String to id sets.
     */
    Map<String, Set<String>> calculateIdByAuthorityTreeNode(Set<String> userIds, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    /**
     * Returns a tree node rather than ids.
     */
    AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception;

    Set<String> calculateAllOpenedAuthorityIds(AuthorityTreeNode treeNode) throws Exception;

    UserDiffAuthorityRecord findUserDiffAuthorityAndFixUserIncompleteAuthorize(String entityId, RoleType roleType, String roleId, Map<AuthorityType, AuthorityValue> authorityValues) throws Exception;

    List<AuthorityDetail> findAuthorityIfUserRecovery(String entityId, String userId, QueryCondition condition) throws Exception;

    /**
     * The findByUser overloads differ in which of authority type, detail flag and fake flag the
     * caller fixes; the varargs form accepts several types, and no types gives an empty array.
     */
    List<T> findByUser(String userId, QueryCondition authorityCondition) throws Exception;

    List<T> findByUser(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception;

    List<T> findByUserWithFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition) throws Exception;

    List<T> findByUser(String userId, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception;

    List<T> findByCustomRole(String customRoleId, QueryCondition authorityCondition) throws Exception;

    List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception;

    /**
     * The findByCustomRole, findByPost and findByDepartmentAndPost overloads follow the same
     * pattern, each ending in a varargs AuthorityType form.
     */
    List<T> findByCustomRole( String customRoleId, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception;

    List<T> findByPost(String postId, QueryCondition authorityCondition) throws Exception;

    List<T> findByPost(String postId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception;

    List<T> findByPost(String postId, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception;

    List<T> findByDepartmentAndPost(String departmentId, String postId, QueryCondition authorityCondition) throws Exception;

    List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception;

    List<T> findByDepartmentAndPost(String departmentId, String postId, boolean withFakeAuthority, QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception;

    List<T> findByDepartment(String departmentId, QueryCondition authorityCondition) throws Exception;

    List<T> findByRootDepartment(QueryCondition authorityCondition) throws Exception;

    /**
     * The set and clear methods name the grantee by user id, custom role id, post id, or a
     * department id and post id pair, together with an authority id and AuthorityType.
     */
    void setUserAuthorityValue(String userId, AuthorityValue value, String authorityId, AuthorityType type) throws Exception;

    void setUserAuthorityValue(String userId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority) throws Exception;

    void clearUserAuthorityValue(String userId) throws Exception;

    void clearUserAuthorityValue(String userId, String authorityId, AuthorityType type) throws Exception;

    void setCustomAuthorityValue(String customRoleId, AuthorityValue value, String authorityId, AuthorityType type) throws Exception;

    void setCustomAuthorityValue(String customRoleId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority) throws Exception;

    void clearCustomAuthorityValue(String customRoleId) throws Exception;

    void clearCustomAuthorityValue(String customRoleId, String authorityId, AuthorityType type) throws Exception;

    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId, AuthorityType type) throws Exception;

    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority) throws Exception;

    void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority, boolean clearChildrenDep) throws Exception;

    void setPostAuthorityValue(String postId, AuthorityValue value, String authorityId, AuthorityType type) throws Exception;

    void setPostAuthorityValue(String postId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority) throws Exception;

    void clearDepAuthorityValue(String departmentId, String postId) throws Exception;

    void clearDepAuthorityValue(String departmentId, String postId, String authorityId, AuthorityType type) throws Exception;

    /**
     * Takes the grantee as a Restriction, plus a manager user id and a set of types.
     */
    void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String managerUserId, RoleType roleType, String authorityId, Set<AuthorityType> types) throws Exception;

    void clearAuthorityRecord(QueryCondition condition) throws Exception;

    boolean doesUserHaveAuthority(String userId, String authorityId, AuthorityType type) throws Exception;

    /**
     * The batch form returns a map from String to record lists; the other overloads return one
     * list.
     */
    Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> authorityIdList) throws Exception;

    List<AuthorityRecord> findAuthorityRecord(String authorityId) throws Exception;

    List<AuthorityRecord> findAuthorityRecordByRoleId(String roleId, RoleType roleType, Integer[] expandTypes) throws Exception;

    List<AuthorityRecord> findAuthorityRecord(QueryCondition condition) throws Exception;

    void overwriteAuthorityRecord(String authorityId, List<AuthorityRecord> authorityRecords) throws Exception;

    long getAuthorityCount(QueryCondition condition) throws Exception;

    /**
     * With no entity ids the varargs parameter is an empty array.
     */
    void clearUserAuthority(String userId, String ... entityIds) throws Exception;

    void clearUserAuthority(String userId, Set<AuthorityType> authorityTypes, String ... entityIds) throws Exception;

    void clearCustomAuthority(String customId) throws Exception;

    void clearDepAuthority(String departmentId, String postId) throws Exception;

    List<AuthorityRecord> fixAuthorityIfExistedCrossAuthority(String depRoleId, String entityId, Map<AuthorityType, AuthorityValue> authorityTypeValues) throws Exception;

    /**
     * @return 权限实体的类型值
     */
    int getAuthorityEntityType();

    /**
     * find returns a List, findOne a single T, and findWithTotalCount a DataList.
     */
    T getById(String id) throws Exception;

    List<T> find(QueryCondition queryCondition) throws Exception;

    T findOne(QueryCondition queryCondition) throws Exception;

    DataList<T> findWithTotalCount(QueryCondition queryCondition) throws Exception;

}
