/*
 * Answers the user-list queries of user management. Each query method builds a QueryCondition:
 * extra restrictions first, then paging, keyword and exclusions through page. That condition then
 * goes through createManagerUserQueryConditionWithNoRole, which confines non-admins to their
 * grade-managed scope. The result is handed to one method of the platform user controller. The
 * package-level helpers context and isAdmin are also used by the department and privilege
 * controllers in this package.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.controller.GradeAuthorityController;
import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.impl.user.UserPageQueryAuthorityParam;
import com.fr.decision.webservice.impl.user.UserPageQueryBasicParam;
import com.fr.decision.webservice.impl.user.UserProductTypeQueryParam;
import com.fr.decision.webservice.impl.user.UserQueryDepFilterParam;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.db.AuthorityContextProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 平台用户身份下的用户查询: 管理员可见全部用户, 其他用户只见其分级管理范围内的用户和不属于任何角色的用户
 */
public class DecisionUserController implements UserController {

    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId) throws Exception {
        // A null authority type selects the grade controller overload that takes no authority
        // type.
        return createManagerUserQueryConditionWithNoRole(queryCondition, managerUserId, null);
    }

    @Override
    public QueryCondition createManagerUserQueryConditionWithNoRole(QueryCondition queryCondition, String managerUserId, AuthorityType authorityType) throws Exception {
        // A null condition starts from an empty one. Otherwise the caller's condition is used and
        // may be modified.
        QueryCondition condition = queryCondition == null ? QueryFactory.create() : queryCondition;
        // Admins skip the scope restriction and get the condition back unchanged.
        if (isAdmin(managerUserId)) {
            return condition;
        }
        GradeAuthorityController grade = context().getAuthorityController(GradeAuthorityController.class);
        return authorityType == null ? grade.createManagerUserQueryConditionWithNoRole(condition, managerUserId)
                : grade.createManagerUserQueryConditionWithNoRole(condition, managerUserId, authorityType);
    }

    @Override
    public DataList<User> findPageUsers(String currentUserId, UserPageQueryBasicParam pageParam, QueryCondition userCondition) throws Exception {
        // Order matters. Paging and keyword restrictions are added first, and whatever the scope
        // step returns is the condition that actually gets queried.
        return users().findWithTotalCount(createManagerUserQueryConditionWithNoRole(page(userCondition, pageParam, null), currentUserId));
    }

    @Override
    public DataList<User> findPageUsersByDepRoles(String currentUserId, UserPageQueryAuthorityParam pageParam, UserQueryDepFilterParam depFilter,
                                                  boolean needExtraProperty, Restriction... extra) throws Exception {
        // Extra restrictions, paging and the request's authority type all go into one condition.
        // depFilter then supplies the dep-role ids and the contains-no-dep-role flag.
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(withExtra(extra), pageParam, null), currentUserId, pageParam.getAuthorityType());
        // needExtraProperty chooses between the full query and the variant that leaves out extra
        // properties.
        return needExtraProperty ? users().findInDepRole(depFilter.getDepRoleIds(), depFilter.isContainsNoDepRoleUser(), condition)
                : users().findInDepRoleExcludedExtraProperty(depFilter.getDepRoleIds(), depFilter.isContainsNoDepRoleUser(), condition);
    }

    @Override
    public DataList<User> findPageUsersPerfectMatch(String currentUserId, UserPageQueryAuthorityParam pageParam,
                                                    boolean needExtraProperty, Restriction... extra) throws Exception {
        QueryCondition condition = withExtra(extra);
        // Exact match on either userName or realName, unlike the like-based keyword match in page.
        if (StringUtils.isNotEmpty(pageParam.getKeyword())) {
            condition.addRestriction(RestrictionFactory.or(RestrictionFactory.eq("userName", pageParam.getKeyword()),
                    RestrictionFactory.eq("realName", pageParam.getKeyword())));
        }
        // Only page and count are copied from the request into the new basic param. The
        // exact-match restriction above is kept in the same condition.
        condition = createManagerUserQueryConditionWithNoRole(page(condition, new UserPageQueryBasicParam(pageParam.getPage(), pageParam.getCount(), null), null),
                currentUserId, pageParam.getAuthorityType());
        // When needExtraProperty is true, the general findWithTotalCount is used. When false, the
        // perfect-match variant without extra properties is used.
        return needExtraProperty ? users().findWithTotalCount(condition) : users().findPageUsersPerfectMatchExcludedExtraProperty(condition);
    }

    @Override
    public DataList<User> findPageUsersByDepartmentPost(String currentUserId, String departmentId, String postId, UserPageQueryBasicParam pageParam,
                                                        boolean exclude, Set<String> excludedUserIds) throws Exception {
        // There is no base condition here. The paging param and the excluded ids are all that
        // start it.
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(null, pageParam, excludedUserIds), currentUserId);
        // exclude switches to the query for users not of the department or post.
        return exclude ? users().findNotOfDepartmentOrPost(departmentId, postId, condition)
                : users().findByDepartmentAndPost(departmentId, postId, condition);
    }

    @Override
    public DataList<User> findAllUsersByDepartmentPost(String currentUserId, String departmentId, String postId, String keyword, boolean exclude) throws Exception {
        // Delegates with a keyword-only param and no excluded ids. Whether paging applies depends
        // on how that param's count compares with NO_LIMIT in page.
        return findPageUsersByDepartmentPost(currentUserId, departmentId, postId, new UserPageQueryBasicParam(keyword), exclude, null);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByCustomRole(String currentUserId, String customRoleId, UserPageQueryBasicParam pageParam,
                                                              UserQueryDepFilterParam depFilter, boolean exclude, Set<String> excludedUserIds) throws Exception {
        // Same scope-then-query pattern. exclude selects users who are in the dep roles but not of
        // the custom role.
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(null, pageParam, excludedUserIds), currentUserId);
        return exclude ? users().findInDepRoleAndNotOfCustomRole(depFilter.getDepRoleIds(), customRoleId, depFilter.isContainsNoDepRoleUser(), condition)
                : users().findByDepRoleAndCustomRole(depFilter.getDepRoleIds(), customRoleId, depFilter.isContainsNoDepRoleUser(), condition);
    }

    @Override
    public DataList<User> findPageUsersByCustomRole(String currentUserId, String customRoleId, UserPageQueryBasicParam pageParam,
                                                    boolean exclude, Set<String> excludedUserIds) throws Exception {
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(null, pageParam, excludedUserIds), currentUserId);
        return exclude ? users().findNotOfCustomRole(customRoleId, condition) : users().findByCustomRole(customRoleId, condition);
    }

    @Override
    public DataList<User> findAllUsersInDepRolesByCustomRole(String currentUserId, String customRoleId, String keyword,
                                                             UserQueryDepFilterParam depFilter, boolean exclude) throws Exception {
        // Keyword-only delegate with no excluded ids.
        return findPageUsersInDepRolesByCustomRole(currentUserId, customRoleId, new UserPageQueryBasicParam(keyword), depFilter, exclude, null);
    }

    @Override
    public DataList<User> findAllUsersByCustomRole(String currentUserId, String customRoleId, String keyword, boolean exclude) throws Exception {
        // Keyword-only delegate with no excluded ids.
        return findPageUsersByCustomRole(currentUserId, customRoleId, new UserPageQueryBasicParam(keyword), exclude, null);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                              UserQueryDepFilterParam depFilter, boolean exclude, Set<String> excludedUserIds) throws Exception {
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(null, pageParam, excludedUserIds), currentUserId);
        if (exclude) {
            // exclude takes priority: this query ignores getExcludeTypeKeys entirely.
            return users().findInDepRoleAndNotOfUserProductType(depFilter.getDepRoleIds(), depFilter.isContainsNoDepRoleUser(), productParam.getTypeKey(), false, condition);
        }
        // With no excluded type keys, the single-type query runs. Otherwise the between-types
        // variant receives both the type key and the keys to exclude.
        return productParam.getExcludeTypeKeys().isEmpty()
                ? users().findByDepRoleAndUserProductType(depFilter.getDepRoleIds(), depFilter.isContainsNoDepRoleUser(), productParam.getTypeKey(), false, condition)
                : users().findInDepRoleAndBetweenUserProductTypes(depFilter.getDepRoleIds(), depFilter.isContainsNoDepRoleUser(),
                productParam.getTypeKey(), productParam.getExcludeTypeKeys(), condition);
    }

    @Override
    public DataList<User> findPageUsersInDepRolesByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                              UserQueryDepFilterParam depFilter, boolean exclude) throws Exception {
        // Overload that passes no excluded user ids.
        return findPageUsersInDepRolesByProductKey(currentUserId, productParam, pageParam, depFilter, exclude, null);
    }

    @Override
    public DataList<User> findPageUsersByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                    boolean exclude, Set<String> excludedUserIds) throws Exception {
        QueryCondition condition = createManagerUserQueryConditionWithNoRole(page(null, pageParam, excludedUserIds), currentUserId);
        if (exclude) {
            // Mirrors the dep-role version without depFilter. When exclude is true, only the type
            // key is used.
            return users().findNotOfUserProductType(productParam.getTypeKey(), false, condition);
        }
        return productParam.getExcludeTypeKeys().isEmpty()
                ? users().findByUserProductType(productParam.getTypeKey(), false, condition)
                : users().findBetweenUserProductTypes(productParam.getTypeKey(), productParam.getExcludeTypeKeys(), condition);
    }

    @Override
    public DataList<User> findPageUsersByProductKey(String currentUserId, UserProductTypeQueryParam productParam, UserPageQueryBasicParam pageParam,
                                                    boolean exclude) throws Exception {
        return findPageUsersByProductKey(currentUserId, productParam, pageParam, exclude, null);
    }

    /**
     * Package-visible, so the department and privilege controllers share the same authority
     * context lookup. It is resolved again on each call.
     */
    static AuthorityContextProvider context() {
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider();
    }

    static boolean isAdmin(String userId) {
        // Creates a new user service on every call to answer the admin check.
        return PlatformScaffoldConfiguration.getUserServiceProvider().createUserService().isAdmin(userId);
    }

    /**
     * Fully qualified, because the interface this class implements is also named UserController.
     */
    private static com.fr.decision.authority.controller.UserController users() {
        return context().getUserController();
    }

    /**
     * A null varargs array and null elements are skipped. The result is always a new condition,
     * never null.
     */
    private static QueryCondition withExtra(Restriction... extra) {
        QueryCondition condition = QueryFactory.create();
        if (extra != null) {
            for (Restriction restriction : extra) {
                if (restriction != null) {
                    condition.addRestriction(restriction);
                }
            }
        }
        return condition;
    }

    /**
     * 在条件上加上分页、关键字(用户名、姓名及 searchBy 给出的字段)和排除的用户
     */
    private static QueryCondition page(QueryCondition userCondition, UserPageQueryBasicParam param, Set<String> excludedUserIds) {
        // The given condition is modified in place. A null condition starts a new one.
        QueryCondition condition = userCondition == null ? QueryFactory.create() : userCondition;
        // NO_LIMIT skips paging entirely. Otherwise skip is (page-1)*count, computed as a long,
        // with page clamped so the first page is 1. For example, page 3 with count 20 skips 40 and
        // takes 20, and page 0 skips 0.
        if (param.getCount() != UserPageQueryBasicParam.NO_LIMIT) {
            condition.skip((long) Math.max(param.getPage() - 1, 0) * param.getCount()).count(param.getCount());
        }
        // The keyword is matched with like on userName and realName, plus the searchBy field when
        // one is given. All of these are OR-ed into a single restriction.
        if (StringUtils.isNotEmpty(param.getKeyword())) {
            List<Restriction> matches = new ArrayList<>();
            matches.add(RestrictionFactory.like("userName", param.getKeyword()));
            matches.add(RestrictionFactory.like("realName", param.getKeyword()));
            if (StringUtils.isNotEmpty(param.getSearchBy())) {
                matches.add(RestrictionFactory.like(param.getSearchBy(), param.getKeyword()));
            }
            condition.addRestriction(RestrictionFactory.or(matches));
        }
        // A null or empty exclusion set adds nothing, so notIn never receives an empty set.
        if (excludedUserIds != null && !excludedUserIds.isEmpty()) {
            condition.addRestriction(RestrictionFactory.notIn("id", excludedUserIds));
        }
        return condition;
    }
}
