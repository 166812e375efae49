/*
 * Declares user queries run as a given current user. It covers building a query condition that
 * limits results to users that user may manage, plus paged and unpaged lookups by department and
 * post, custom role, department/role filter or product key. Paged methods take a page parameter
 * and return one DataList page. The findAll variants take just a keyword and have no
 * excludedUserIds parameter. The product-key queries come in overloads with and without
 * excludedUserIds.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryAuthorityParam;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;

import java.util.Set;

/**
 * 以某个用户的身份查询用户: 结果只含该用户可管理的用户.
 * <p>
 * 各方法的 exclude 参数为 true 时查询不属于给定部门职位(角色、授权类型)的用户;
 * excludedUserIds 中的用户(如管理员)不出现在结果中, 为 null 时不排除.
 */
public interface UserController {

    /**
     * 在条件上加上"当前用户可管理, 或不属于任何角色"的限制
     */
    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception;

    /**
     * Same as the two-argument form, with an AuthorityType passed alongside the base condition and
     * the managing user's id.
     */
    QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception;

    /**
     * Pages over the given userCondition, with paging settings in UserPageQueryBasicParam.
     */
    DataList<User> findPageUsers(String currentUserId, UserPageQueryBasicParam pageParam, QueryCondition userCondition) throws Exception;

    /**
     * Takes a department filter and a Restriction varargs list that callers may leave empty.
     */
    DataList<User> findPageUsersByDepRoles(String currentUserId, UserPageQueryAuthorityParam pageParam, UserQueryDepFilterParam depFilter,
                                           boolean needExtraProperty, Restriction... extra) throws Exception;

    /**
     * Same paging and restriction inputs as findPageUsersByDepRoles, but with no department
     * filter.
     */
    DataList<User> findPageUsersPerfectMatch(String currentUserId, UserPageQueryAuthorityParam pageParam,
                                             boolean needExtraProperty, Restriction... extra) throws Exception;

    /**
     * departmentId and postId together select one department-post; with exclude true the page
     * holds users outside it.
     */
    DataList<User> findPageUsersByDepartmentPost(String currentUserId, String departmentId, String postId, UserPageQueryBasicParam pageParam,
                                                 boolean exclude, Set<String> excludedUserIds) throws Exception;

    /**
     * Unpaged form of the department-post query, narrowed by keyword.
     */
    DataList<User> findAllUsersByDepartmentPost(String currentUserId, String departmentId, String postId, String keyword, boolean exclude) throws Exception;

    /**
     * Custom-role query further narrowed by a department/role filter, paged, with an exclusion
     * set.
     */
    DataList<User> findPageUsersInDepRolesByCustomRole(String currentUserId, String customRoleId, UserPageQueryBasicParam pageParam,
                                                       UserQueryDepFilterParam depFilter, boolean exclude, Set<String> excludedUserIds) throws Exception;

    /**
     * Custom-role query without the department filter.
     */
    DataList<User> findPageUsersByCustomRole(String currentUserId, String customRoleId, UserPageQueryBasicParam pageParam,
                                             boolean exclude, Set<String> excludedUserIds) throws Exception;

    /**
     * Unpaged custom-role query with a department filter, narrowed by keyword.
     */
    DataList<User> findAllUsersInDepRolesByCustomRole(String currentUserId, String customRoleId, String keyword,
                                                      UserQueryDepFilterParam depFilter, boolean exclude) throws Exception;

    /**
     * Unpaged custom-role query narrowed only by keyword.
     */
    DataList<User> findAllUsersByCustomRole(String currentUserId, String customRoleId, String keyword, boolean exclude) throws Exception;

    /**
     * Product-key query with a department filter and an explicit exclusion set.
     */
    DataList<User> findPageUsersInDepRolesByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                       UserQueryDepFilterParam depFilter, boolean exclude, Set<String> excludedUserIds) throws Exception;

    /**
     * Same as the previous overload without excludedUserIds.
     */
    DataList<User> findPageUsersInDepRolesByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                       UserQueryDepFilterParam depFilter, boolean exclude) throws Exception;

    /**
     * Product-key query with no department filter and an explicit exclusion set.
     */
    DataList<User> findPageUsersByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                             boolean exclude, Set<String> excludedUserIds) throws Exception;

    /**
     * Same as the previous overload without excludedUserIds.
     */
    DataList<User> findPageUsersByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                             boolean exclude) throws Exception;
}
