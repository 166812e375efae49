/*
 * Stores users and answers membership and authority questions over three related tables: users, a
 * user-role middle table linking users to department-post pairs (depRoles), custom roles and
 * posts, and an extra-property table holding product types and password data. Most query methods
 * map the caller's condition to entity column names, add IN or NOT IN subqueries over the middle
 * or property tables, and load users with a total count. The authority search first works out
 * which users, custom roles, depRoles and posts accept or reject an authority, filling maps of
 * authority details. From these it builds one user condition, then reads the same maps to attach
 * details to each user it loads. Mutations add or delete middle and property rows through the
 * session's DAOs and log each change; removing users also clears their related rows and fires an
 * asynchronous cascade-delete event.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.ExtraProperty;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.extra.ExtendPropertyKey;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.authority.data.extra.user.type.PasswordHistoryListKey;
import com.fr.decision.authority.data.extra.user.type.UserProductTypeKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.SoftDataEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.stable.EssentialUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * User controller built on the session handed to the constructor. Table access goes through the
 * DAOs returned by getSession(). Department, post and custom-role objects come from sibling
 * controllers unwrapped from the platform's authority context provider. Methods take a caller's
 * QueryCondition in user field names and convert it with toUserEntityQueryCondition before adding
 * their own restrictions, so callers never write entity column names themselves.
 */
public class UserControllerImpl extends AbstractController<User> implements UserController {
    /**
     * The session is passed to the superclass, which supplies getSession() for every DAO and
     * controller lookup below.
     */
    public UserControllerImpl(ControllerSession session) {
        super(session);
    }


    @Override
    public DataList<User> findByDepartmentAndPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        // A null condition becomes a fresh empty one, so the addRestriction calls below never act
        // on null; a non-null condition has its column names rewritten through USER_MAPPER.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // With both ids null no membership restriction is added, and every user matching the
        // caller's condition is returned.
        if (departmentId != null || postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            // An empty depRole lookup fails the call for every department except
            // decision-dep-root. For that root department the search goes on with an empty depRole
            // list, so the role id set in the subquery is empty.
            if (depRoleEntityList.isEmpty() && !StringUtils.equals(departmentId, "decision-dep-root")) {
                throw new Exception("can't find depRole by departmentId: " + departmentId + " postId: " + postId);
            }
            // Keeps users whose id appears as userId in a DEP-typed middle row pointing at one of
            // the depRoles found, so a user listed under several of them still appears once.
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createHaveDepRolesUserIdSubQuery(depRoleEntityList)));
        }
        // The base-class helper loads the page and the total count in one call; the log line then
        // reports both sizes.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by department and post (departmentId={},postId={},condition={}) total count {}", resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> calculateUnderDepartment(String departmentId) throws Exception {
        // A null or empty department id means the global scope, for which this method returns an
        // empty list rather than every user.
        if (StringUtils.isEmpty(departmentId)) {
            //全局
            return new DataList<>();
        }
        //先拿到departmentId下面所有的depRole
        List<DepRole> depRoles = findAllDepRoleUnderParentWithSelf(departmentId);
        // Users from all batches collect here, so the count returned below is the size of the
        // whole merged list, not of one batch.
        List<UserEntity> users = new ArrayList<>();
        // Deduplicates across batches. A user who belongs to depRoles in two different batches
        // reaches the filter twice, and Set.add returns false the second time, so the user is kept
        // once.
        Set<String> addedUserIds = new HashSet<>();
        // The depRole ids go through splitSet with a size of 500, so each IN clause below covers
        // one batch of ids rather than the whole set.
        for (Set<String> depRoleIds : CollectionUtil.splitSet(depRoles.stream().map(DepRole::getId).collect(Collectors.toSet()), 500)) {
            // Only DEP-typed middle rows count here, so custom-role rows that happen to share an
            // id are not matched.
            List<UserRoleMiddleEntity> userRoleMiddleEntities = getSession().getUserRoleMiddleDAO().find(QueryFactory
                    .create().addRestriction(RestrictionFactory.and(
                            RestrictionFactory.in("roleId", depRoleIds)
                            , RestrictionFactory.eq("roleType", RoleType.DEP))
                    ));
            // Loads the users of this batch; the filter keeps only those whose id was not added by
            // an earlier batch.
            users.addAll(getSession().getUserDAO().find(QueryFactory
                    .create().addRestriction(RestrictionFactory.in("id", userRoleMiddleEntities.stream().map(UserRoleMiddleEntity::getUserId).collect(Collectors.toSet()))))
                    .stream().filter(u -> addedUserIds.add(u.getId())).collect(Collectors.toList()));
        }
        // No paging is applied, so the total count equals the list size. Users are converted
        // without their extra properties.
        return new DataList<User>().totalCount(users.size()).list(users.stream().map(EntityConvertUtil::toUser).collect(Collectors.toList()));
    }

    @Override
    public DataList<User> findByDepartment(String departmentId, QueryCondition userCondition) throws Exception {
        // Delegates with an empty post id rather than null, so the depRole lookup runs with postId
        // "". That is the form the department-only depRole rows take elsewhere in this class.
        return findByDepartmentAndPost(departmentId, "", userCondition);
    }

    @Override
    public DataList<User> findByCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        // Unlike findByDepartmentAndPost, no existence check is made on the custom role; an
        // unknown id gives an empty result, not an exception.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // The subquery selects distinct userId from middle rows with this roleId and roleType
        // CUSTOM.
        userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery(customRoleId, RoleType.CUSTOM)));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by custom role (customRoleId={},condition={}) total count {}", resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public List<User> findByAuthority(String authorityId, QueryCondition userCondition) throws Exception {
        // Delegates with a null class and no authority types; how a null class is interpreted is
        // left to getAuthorityEntityType.
        return findByAuthority(authorityId, null, userCondition);
    }

    @Override
    public List<User> findByAuthority(String authorityId, Class cls, QueryCondition userCondition, AuthorityType... authorityTypes) throws Exception {
        // The caller's condition is the base; createManagerConditionByAuthority adds the accept
        // and reject restrictions on top of it.
        QueryCondition condition = toUserEntityQueryCondition(userCondition);
        // These maps are out-parameters. createManagerConditionByAuthority fills them while
        // resolving roles, and the per-user conversion below reads the same instances, so they
        // must not be replaced between the two steps.
        Map<String, List<AuthorityDetail>> userRoleAuthorityDetailMap = new HashMap<>();
        Map<String, List<AuthorityDetail>> customRoleAuthorityDetailMap = new HashMap<>();
        // Keyed by depRole id; each value tells which department and post a DEP detail came from.
        Map<String, DepItem> acceptDepItems = new HashMap<>();
        Map<String, List<AuthorityDetail>> depRoleAuthorityDetailMap = new HashMap<>();
        //map里面需要 depRoleId -> postId
        Map<String, String> depRole2Post = new HashMap<>();
        Map<String, List<AuthorityDetail>> postAuthorityDetailMap = new HashMap<>();
        condition = createManagerConditionByAuthority(authorityId,
                cls,
                condition,
                userRoleAuthorityDetailMap,
                customRoleAuthorityDetailMap,
                depRoleAuthorityDetailMap,
                postAuthorityDetailMap,
                acceptDepItems,
                depRole2Post, authorityTypes
        );
        // Null means no role or user grants the authority at all, so no user query is run.
        if (condition == null) {
            return new ArrayList<>(0);
        }
        // Runs the combined condition once for all users, rather than asking per role.
        List<UserEntity> userEntities = getSession().getUserDAO().find(condition);
        // Middle rows are fetched in bulk and grouped by user id, so building details per user
        // needs no further queries.
        Map<String, List<UserRoleMiddleEntity>> userRoleMiddles = getUserRoleMiddles(userEntities);
        // Each user is converted together with the authority details that explain why they hold
        // the authority.
        List<User> resultList = CollectionUtil.map(userEntities, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity uItem) throws Exception {

                // A user with no middle rows gets null from the map here; findUserAuthorityDetail
                // handles that case with CollectionUtils.isEmpty.
                return EntityConvertUtil.toUser(uItem,
                        findUserAuthorityDetail(uItem,
                                userRoleMiddles.get(uItem.getId()),
                                userRoleAuthorityDetailMap,
                                customRoleAuthorityDetailMap,
                                depRoleAuthorityDetailMap,
                                postAuthorityDetailMap,
                                acceptDepItems,
                                depRole2Post
                        ));
            }
        });

        // Logs only the list size, as this variant returns a plain list with no total count.
        FineLoggerFactory.getLogger().debug("Found {} users by authority (authorityId={},condition={})", resultList.size(), authorityId, userCondition);
        return resultList;
    }

    /**
     * 根据权限生成拥有该权限的用户查询条件,无权限时返回null
     */
    @Override
    public QueryCondition createManagerConditionByAuthority(String authorityId, Class cls, AuthorityType... authorityTypes) throws Exception {
        // Fresh maps are passed and dropped afterwards: callers of this variant only need the
        // condition, not the per-role details.
        return createManagerConditionByAuthority(authorityId,
                cls,
                QueryFactory.create(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>(),
                new HashMap<>(), authorityTypes);


    }

    private QueryCondition createManagerConditionByAuthority(String authorityId, Class cls, QueryCondition extraCondition,
                                                             Map<String, List<AuthorityDetail>> userRoleAuthorityDetailMap,
                                                             Map<String, List<AuthorityDetail>> customRoleAuthorityDetailMap,
                                                             Map<String, List<AuthorityDetail>> depRoleAuthorityDetailMap,
                                                             Map<String, List<AuthorityDetail>> postAuthorityDetailMap,
                                                             Map<String, DepItem> acceptDepItems,
                                                             //map里面需要 depRoleId -> postId
                                                             Map<String, String> depRole2Post, AuthorityType... authorityTypes) throws Exception {
        // A null authority id yields null, which callers treat as no users holding it.
        if (authorityId == null) {
            return null;
        }
        // Direct grants and denials for single users; these become plain id IN and id NOT IN
        // restrictions on the user table.
        Set<String> userAcceptRoleIds = new HashSet<>();
        Set<String> userRejectRoleIds = new HashSet<>();
        // The entity type of cls, looked up once and passed to every role calculation so all four
        // role kinds query the same kind of authority object.
        int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(cls);

        // USER-typed rows give both accept and reject ids; the details for each accepted or
        // rejected user land in userRoleAuthorityDetailMap.
        calculateRoleAuthorityDetail(authorityId, cls, authorityEntityType, RoleType.USER, userAcceptRoleIds, userRejectRoleIds, userRoleAuthorityDetailMap, authorityTypes);


        // Only accepted custom-role ids are collected; the custom-role step discards its reject
        // set.
        Set<String> customRoleIds = new HashSet<>();
        calculateCustomRoleAuthorityDetail(authorityId, cls, authorityEntityType, customRoleIds, customRoleAuthorityDetailMap, authorityTypes);


        //计算一次depRole
        SubQuery depRoleSq = calculateDepRoleAuthorityDetail(authorityId, cls, authorityEntityType, acceptDepItems, depRoleAuthorityDetailMap, authorityTypes);
        // Stays empty when post authority is turned off, so the post branch adds nothing to the OR
        // below.
        Set<String> postIds = new HashSet<>();

        // Also fills depRole2Post, mapping every depRole of an accepted post to that post, for the
        // per-user detail step.
        calculatePostAuthorityDetail(authorityId, cls, authorityEntityType, postIds, depRole2Post, postAuthorityDetailMap, authorityTypes);

        // ORs the custom-role, depRole and post restrictions into one restriction on middle rows.
        Restriction userRoleMiddleRestriction = createUserRoleMiddleRestriction(customRoleIds, depRoleSq, postIds);
        // Turns the role restriction plus the direct user accepts and rejects into a user
        // condition, or null when nothing grants the authority.
        return getUsersHaveAuthority(userRoleMiddleRestriction, userAcceptRoleIds, userRejectRoleIds, extraCondition);


    }

    private QueryCondition getUsersHaveAuthority(Restriction userRoleMiddleRestriction, Set<String> userAcceptIds, Set<String> userRejectIds, QueryCondition condition) throws Exception {
        // Collects every way a user can be accepted; these are ORed together, while the reject
        // list is ANDed on after.
        List<Restriction> acceptRestrictions = new ArrayList<>();
        // The OR from createUserRoleMiddleRestriction has no children when no role kind produced a
        // restriction; it is then skipped so an empty OR never reaches the query.
        if (!userRoleMiddleRestriction.getChildRestrictions().isEmpty()) {

            // Users qualify through roles when their id is among the distinct userIds of middle
            // rows matching the role restriction.
            acceptRestrictions.add(RestrictionFactory.inQuery("id", createDistinctSubQuery("userId", UserRoleMiddleEntity.class, userRoleMiddleRestriction)));
        }
        if (!userAcceptIds.isEmpty()) {
            acceptRestrictions.add(RestrictionFactory.in("id", userAcceptIds));
        }

        //如果白名单是空的,那肯定是无权限了,直接返回null
        if (acceptRestrictions.isEmpty()) {
            return null;
        }
        // Example: custom role c1 grants and user u9 is granted directly, giving (id in users of
        // c1) OR (id in {u9}).
        condition.addRestriction(RestrictionFactory.or(acceptRestrictions));
        //黑名单可能不存在,不管他也是应该的
        if (!userRejectIds.isEmpty()) {
            // Added as a separate AND after the OR, so a directly rejected user is excluded even
            // when one of their roles would grant the authority.
            condition.addRestriction(RestrictionFactory.notIn("id", userRejectIds));
        }
        return condition;
    }

    /**
     * 按用户id分组查询用户角色中间表记录
     */
    private Map<String, List<UserRoleMiddleEntity>> getUserRoleMiddles(List<UserEntity> userEntities) throws Exception {
        // Returns early so no IN query with an empty id set is run.
        if (userEntities.isEmpty()) {
            return new HashMap<>();
        }
        Set<String> userIds = userEntities.stream().map(BaseCombinedIdEntity::getId).collect(Collectors.toSet());

        List<UserRoleMiddleEntity> userRoleMiddleEntities = new ArrayList<>();
        // User ids go through splitSet with a size of 500, so each IN restriction covers one
        // batch.
        for (Set<String> idSet : CollectionUtil.splitSet(userIds, 500)) {
            userRoleMiddleEntities.addAll(getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("userId", idSet))));

        }
        Map<String, List<UserRoleMiddleEntity>> userRoleMiddles = new HashMap<>();
        // Groups rows by userId. Example: rows (u1,r1), (u1,r2), (u2,r1) give u1 -> [r1, r2] and
        // u2 -> [r1]. Users with no rows get no key at all.
        for (UserRoleMiddleEntity entity : userRoleMiddleEntities) {
            List<UserRoleMiddleEntity> entities = userRoleMiddles.get(entity.getUserId());
            if (entities == null) {
                entities = new ArrayList<>();
                userRoleMiddles.put(entity.getUserId(), entities);
            }
            entities.add(entity);
        }
        return userRoleMiddles;
    }

    /**
     * Works like the other role kinds, but for custom roles only the accept side counts: the
     * reject set is a throwaway HashSet.
     */
    private void calculateCustomRoleAuthorityDetail(String authorityObjectId,
                                                    Class cls,
                                                    int authorityEntityType,
                                                    Set<String> acceptRoles,
                                                    Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap, AuthorityType... authorityTypes) throws Exception {

        calculateRoleAuthorityDetail(authorityObjectId,
                cls,
                authorityEntityType,
                RoleType.CUSTOM,
                acceptRoles,
                new HashSet<>(),
                acceptRoleAuthorityDetailMap, authorityTypes);
        // Loads the CustomRole objects for the accepted ids and stamps each of their details with
        // a source naming that role and type CUSTOM.
        for (CustomRole customRole : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider()
                .unWrap(CustomRoleController.class)
                .findIn("id", acceptRoles, QueryFactory.create())) {
            List<AuthorityDetail> authorityDetails = acceptRoleAuthorityDetailMap.get(customRole.getId());
            for (AuthorityDetail detail : authorityDetails) {
                detail.setAuthoritySource(new AuthoritySource().customRole(customRole).roleType(RoleType.CUSTOM));
            }
        }
    }

    /**
     * Accepted post ids go into acceptRoles and their details into the map; depRole2Post links
     * depRoles to those posts.
     */
    private void calculatePostAuthorityDetail(String authorityObjectId,
                                              Class cls,
                                              int authorityEntityType,
                                              Set<String> acceptRoles,
                                              Map<String, String> depRole2Post,
                                              Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap, AuthorityType... authorityTypes) throws Exception {
        // When post authority is turned off in configuration, nothing is added: acceptRoles,
        // depRole2Post and the detail map stay as passed in.
        if (!PlatformScaffold
                .getAuthorityConfigProvider()
                .isPostAuthority()) {
            //未开启岗位权限时跳过
            return;
        }

        // As with custom roles, only accepted posts are kept; the reject set passed here is
        // discarded.
        calculateRoleAuthorityDetail(authorityObjectId,
                cls,
                authorityEntityType,
                RoleType.POST,
                acceptRoles,
                new HashSet<>(),
                acceptRoleAuthorityDetailMap, authorityTypes);

        // Stamps each accepted post's details with a source naming the post and type POST.
        for (Post post : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider()
                .unWrap(PostController.class)
                .findIn("id", acceptRoles, QueryFactory.create())) {
            List<AuthorityDetail> authorityDetails = acceptRoleAuthorityDetailMap.get(post.getId());
            for (AuthorityDetail detail : authorityDetails) {
                detail.setAuthoritySource(new AuthoritySource().post(post).roleType(RoleType.POST));
            }
        }

        // Every depRole attached to an accepted post is mapped to that post. A user who holds such
        // a depRole through a DEP middle row then receives the post's details.
        for (DepRole depRole : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider()
                .unWrap(DepartmentController.class)
                .findDepRoleIn("postId", acceptRoles, QueryFactory.create())) {
            depRole2Post.put(depRole.getId(), depRole.getPostId());
        }


    }

    /**
     * Resolves depRoles that accept or reject the authority, builds DepItem sources for the
     * accepted ones, and lets child depRoles inherit their parent's details. It returns the
     * subquery used to match middle rows, or null.
     */
    private SubQuery calculateDepRoleAuthorityDetail(String authorityObjectId,
                                                     Class cls,
                                                     int authorityEntityType,
                                                     Map<String, DepItem> acceptRoles,
                                                     Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap, AuthorityType... authorityTypes) throws Exception {
        // Unlike the other role kinds, these map each depRole id to the set of authority types it
        // accepts or rejects. Rejection is per type, so inheritance can skip just the rejected
        // types.
        Map<String, Set<AuthorityType>> acceptRoleIds = new HashMap<>();
        Map<String, Set<AuthorityType>> rejectRoleIds = new HashMap<>();


        calculateRoleAuthorityDetail(authorityObjectId,
                cls,
                authorityEntityType,
                RoleType.DEP,
                acceptRoleIds,
                rejectRoleIds,
                acceptRoleAuthorityDetailMap, authorityTypes);
        // When createDepRoleSubQuery gives null, the method ends here; acceptRoles and the details
        // stay untouched, and the caller leaves depRoles out of the OR.
        SubQuery subQuery = createDepRoleSubQuery(acceptRoleIds, rejectRoleIds);
        if (subQuery == null) {
            return null;
        }
        // Loads the depRole rows matched by the subquery's restriction, so their department, post
        // and fullPath are known.
        List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(subQuery.getRestriction()));
        Map<String, Department> departments = new HashMap<>();
        Map<String, Post> posts = new HashMap<>();
        Map<String, DepRoleEntity> department2DepRole = new HashMap<>();
        // Collects the distinct department and post ids as keys with null values. After the
        // lookups below, a key still mapped to null marks an id that was not found.
        for (DepRoleEntity depRoleEntity : depRoleEntities) {
            departments.put(depRoleEntity.getDepartmentId(), null);
            posts.put(depRoleEntity.getPostId(), null);
        }
        // One lookup fills in every department found; ids that are not returned keep their null
        // value.
        for (Department department : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider()
                .unWrap(DepartmentController.class)
                .findIn("id", departments.keySet(), QueryFactory.create())) {
            departments.put(department.getId(), department);
        }
        for (Post post : PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider()
                .getAuthorityContextProvider()
                .unWrap(PostController.class)
                .findIn("id", posts.keySet(), QueryFactory.create())) {
            posts.put(post.getId(), post);
        }

        // An explicit iterator is used so dirty depRoles can be removed from depRoleEntities while
        // looping. That keeps them out of the inheritance step below.
        Iterator<DepRoleEntity> iterator = depRoleEntities.iterator();
        while (iterator.hasNext()) {
            DepRoleEntity depRoleEntity = iterator.next();
            DepItem depItem = new DepItem();
            // The root depRole gets an empty DepItem with neither department nor post, and skips
            // the checks below.
            if ("decision-dep-role-root".equals(depRoleEntity.getId())) {
                //如果是root,直接赋值
                acceptRoles.put(depRoleEntity.getId(), depItem);
                continue;
            }
            // A depRole whose department id is set but was not loaded is dropped from the list,
            // logged, and left out of acceptRoles.
            if (StringUtils.isNotEmpty(depRoleEntity.getDepartmentId()) && departments.get(depRoleEntity.getDepartmentId()) == null) {
                //depRole对应的department找不到,这时候要去掉,并且记录
                iterator.remove();
                FineLoggerFactory.getLogger().error("find one dirty depRole: " + depRoleEntity.getId());
                continue;
            }
            depItem.setDepartment(departments.get(depRoleEntity.getDepartmentId()));
            // A depRole with a post needs that post loaded, or it is dropped like a missing
            // department. A depRole without a post is the department's own entry and is indexed by
            // department id, so children can find their parent.
            if (StringUtils.isNotEmpty(depRoleEntity.getPostId())) {
                Post post = posts.get(depRoleEntity.getPostId());
                if (post == null) {
                    //post不在管理范围内,则去掉该depRole
                    iterator.remove();
                    FineLoggerFactory.getLogger().error("find one dirty depRole: " + depRoleEntity.getId());
                    continue;
                }
                depItem.setPost(post);
            } else {
                department2DepRole.put(depRoleEntity.getDepartmentId(), depRoleEntity);
            }
            acceptRoles.put(depRoleEntity.getId(), depItem);
        }

        // Stamps every detail with a DEP source carrying its depRole's DepItem. An id that was
        // never put in acceptRoles, such as a dropped dirty one, gets a null DepItem here.
        for (Map.Entry<String, List<AuthorityDetail>> entry : acceptRoleAuthorityDetailMap.entrySet()) {
            DepItem depItem = acceptRoles.get(entry.getKey());
            for (AuthorityDetail detail : entry.getValue()) {
                detail.setAuthoritySource(new AuthoritySource().roleType(RoleType.DEP).departmentPost(depItem));
            }
        }

        //子节点从父节点继承权限
        calculateDepRoleChildAuthorityDetail(depRoleEntities, rejectRoleIds, acceptRoleAuthorityDetailMap, department2DepRole);

        // Returns the same subquery built above, not one narrowed to the depRoles that passed the
        // checks.
        return subQuery;

    }

    private void calculateDepRoleChildAuthorityDetail(List<DepRoleEntity> entities,
                                                      Map<String, Set<AuthorityType>> rejectRoleIds,
                                                      Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetails,
                                                      Map<String, DepRoleEntity> department2DepRole) {

        // Maps each depRole id to its parent depRole. A null value means no parent; an absent key
        // means the depRole is outside this tree.
        Map<String, DepRoleEntity> parentDepRoles = new HashMap<>();
        // Stands in for the root depRole as parent of top-level depRoles. It is matched by id, so
        // it finds the root's details when the root depRole was loaded.
        DepRoleEntity root = new DepRoleEntity().id("decision-dep-role-root").departmentId("").postId("");
        for (DepRoleEntity depRoleEntity : entities) {
            if (StringUtils.isNotEmpty(depRoleEntity.getFullPath())) {
                // The last segment of fullPath split on "-_-" is the parent department id.
                // Example: fullPath "d1-_-d2" gives parent department d2, whose department-only
                // depRole becomes the parent. If d2 has no loaded depRole, the parent is null.
                String[] parents = depRoleEntity.getFullPath().split("-_-");
                parentDepRoles.put(depRoleEntity.getId(), department2DepRole.get(parents[parents.length - 1]));
            } else if (!"decision-dep-role-root".equals(depRoleEntity.getId())) {
                parentDepRoles.put(depRoleEntity.getId(), root);
            } else {
                //root没有父节点
                parentDepRoles.put(depRoleEntity.getId(), null);
            }
        }

        // Ids whose inherited details are done; this memo makes each depRole compute once however
        // many children reach it.
        Set<String> calculatedDepRoleIds = new HashSet<>();
        // The order of entities does not matter: a child whose parent is not computed yet triggers
        // the parent's calculation first.
        for (DepRoleEntity depRoleEntity : entities) {
            calculateDepRoleChildAuthorityDetail(depRoleEntity,
                    rejectRoleIds,
                    acceptRoleAuthorityDetails,
                    parentDepRoles,
                    calculatedDepRoleIds);
        }

    }

    //返回值可能是null
    private List<AuthorityDetail> calculateDepRoleChildAuthorityDetail(DepRoleEntity depRoleEntity,
                                                                       Map<String, Set<AuthorityType>> rejectRoleIds,
                                                                       Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetails,
                                                                       Map<String, DepRoleEntity> acceptDepRole2Parents,
                                                                       Set<String> calculatedDepRoleIds) {
        // Returns the stored result for an id already computed. This is where the result can be
        // null, when the memo holds an id with no map entry.
        if (calculatedDepRoleIds.contains(depRoleEntity.getId())) {
            return acceptRoleAuthorityDetails.get(depRoleEntity.getId());
        }
        // A depRole outside the parent map, such as the synthetic root when the root depRole was
        // not loaded, adds nothing and is not stored or memoized.
        if (!acceptDepRole2Parents.containsKey(depRoleEntity.getId())) {
            //不在白名单父子关系中的depRole,忽略
            return new ArrayList<>();
        }
        // The parent's full list, own and inherited, is fetched or computed first, so inheritance
        // passes down through every level of the department tree.
        List<AuthorityDetail> parentDetails;
        //获得父亲节点
        DepRoleEntity parentDepRole = acceptDepRole2Parents.get(depRoleEntity.getId());
        // Merge rule: the depRole keeps its own details, and a parent detail is added only when
        // its authority type is neither granted nor rejected here. Example: own types {A},
        // rejected {B}, parent {A, B, C} adds only C. Added parent details are the same objects,
        // so they keep the parent's source.
        if (parentDepRole == null) {
            //没有parent,认为父权限为空
            parentDetails = new ArrayList<>();
        } else {
            //正常情况,把parent的权限拿到
            if (calculatedDepRoleIds.contains(parentDepRole.getId())) {
                //如果parent是已经计算过过的,那就从map里面去取
                parentDetails = acceptRoleAuthorityDetails.get(parentDepRole.getId());
            } else {
                //如果parent还没计算过,就需要递归计算了
                parentDetails = calculateDepRoleChildAuthorityDetail(parentDepRole,
                        rejectRoleIds,
                        acceptRoleAuthorityDetails,
                        acceptDepRole2Parents,
                        calculatedDepRoleIds);
            }
        }
        //当前的白名单
        List<AuthorityDetail> currentDetails = acceptRoleAuthorityDetails.computeIfAbsent(depRoleEntity.getId(), s -> new ArrayList<>());
        //白名单中有的类型
        Set<AuthorityType> existedAuthorityTypes = currentDetails.stream().map(d -> d.getAuthorityType()).collect(Collectors.toSet());
        //黑名单中的类型同样不从父亲继承
        existedAuthorityTypes.addAll(rejectRoleIds.getOrDefault(depRoleEntity.getId(), new HashSet<>()));
        //将父亲还有的,但是自己没有的加进去
        currentDetails.addAll(parentDetails.stream().filter(d -> !existedAuthorityTypes.contains(d.getAuthorityType())).collect(Collectors.toSet()));
        //将最终结果赋值
        acceptRoleAuthorityDetails.put(depRoleEntity.getId(), currentDetails);
        //将状态保存一下
        calculatedDepRoleIds.add(depRoleEntity.getId());
        // The list is stored back in the map and the id memoized before returning, so later calls
        // and children reuse it.
        return currentDetails;

    }


    //白名单加上人员和黑名单去掉人员
    private List<AuthorityDetail> findUserAuthorityDetail(UserEntity userEntity,
                                                          List<UserRoleMiddleEntity> userRoleMiddleEntities,
                                                          Map<String, List<AuthorityDetail>> userRoleAuthorityDetailMap,
                                                          Map<String, List<AuthorityDetail>> customRoleAuthorityDetailMap,
                                                          Map<String, List<AuthorityDetail>> depRoleAuthorityDetailMap,
                                                          Map<String, List<AuthorityDetail>> postAuthorityDetailMap,
                                                          Map<String, DepItem> acceptDepItems,
                                                          //map里面需要 depRoleId -> postId
                                                          Map<String, String> cacheDepRole2Post) throws Exception {

        // A user present in the user-role map was granted or denied directly; those details take
        // priority over anything from roles. A denied user is already kept out of the results by
        // the NOT IN restriction.
        String userId = userEntity.getId();
        if (userRoleAuthorityDetailMap.containsKey(userId)) {
            //优先处理单独将人加入,或者从集合中去除人
            return userRoleAuthorityDetailMap.get(userId);
        }

        // A user without middle rows, for whom the grouping map gives null, has no role-based
        // details.
        if (CollectionUtils.isEmpty(userRoleMiddleEntities)) {
            return new ArrayList<>();
        }
        List<AuthorityDetail> result = new ArrayList<>();

        // Tracks posts already counted, so a user holding two depRoles under the same post gets
        // that post's details once.
        Set<String> postIds = new HashSet<>();
        for (UserRoleMiddleEntity userRoleMiddle : userRoleMiddleEntities) {
            // Custom-role details are shared as-is; a role missing from the map granted nothing.
            if (userRoleMiddle.getRoleType() == RoleType.CUSTOM) {
                List<AuthorityDetail> details = customRoleAuthorityDetailMap.get(userRoleMiddle.getRoleId());
                if (details != null) {
                    result.addAll(details);
                }
            }
            if (userRoleMiddle.getRoleType() == RoleType.DEP) {
                String roleId = userRoleMiddle.getRoleId();
                // depRole2Post holds only depRoles of accepted posts, so a depRole of any other
                // post adds no post details here.
                if (cacheDepRole2Post.containsKey(roleId)) {
                    String postId = cacheDepRole2Post.get(roleId);
                    if (!postIds.contains(postId)) {
                        //加入post的权限
                        result.addAll(postAuthorityDetailMap.get(postId));
                        postIds.add(postId);
                    }
                }

                // DEP details are copied, not shared, with the source reset to this depRole's
                // DepItem. Inherited details therefore point at the user's own depRole rather than
                // the parent that supplied them.
                List<AuthorityDetail> details = depRoleAuthorityDetailMap.get(roleId);
                if (details != null) {
                    result.addAll(details.stream().map(d -> new AuthorityDetail()
                            .authorityType(d.getAuthorityType())
                            .authorityValue(d.getAuthorityValue())
                            .authoritySource(new AuthoritySource().roleType(RoleType.DEP).departmentPost(acceptDepItems.get(roleId))))
                            .collect(Collectors.toSet()));
                }
            }
        }
        return result;
    }

    /**
     * Example: customRoleIds {c1}, no depRole subquery, postIds {p1} give (roleId in {c1} and
     * roleType CUSTOM) OR (roleId in the ids of depRoles whose postId is p1).
     */
    private Restriction createUserRoleMiddleRestriction(Set<String> customRoleIds, SubQuery depRoleSq, Set<String> postIds) {
        List<Restriction> orRoleRestrictions = new ArrayList<>();
        // The depRole branch is also limited to DEP-typed middle rows, matching roleId against the
        // accepted-depRole subquery.
        if (depRoleSq != null) {
            orRoleRestrictions.add(RestrictionFactory.and(RestrictionFactory.inQuery("roleId", depRoleSq), RestrictionFactory.eq("roleType", RoleType.DEP)));
        }
        if (!customRoleIds.isEmpty()) {
            orRoleRestrictions.add(RestrictionFactory.and(RestrictionFactory.in("roleId", customRoleIds), RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        }
        if (!postIds.isEmpty()) {
            // The post branch selects the distinct ids of depRoles attached to any accepted post;
            // users match through the middle rows pointing at those depRoles.
            SubQuery depSubQuery = createDistinctSubQuery("id", DepRoleEntity.class, RestrictionFactory.in("postId", postIds));
            orRoleRestrictions.add(RestrictionFactory.inQuery("roleId", depSubQuery));
        }
        // May be an OR with no children; getUsersHaveAuthority checks for that before using it.
        return RestrictionFactory.or(orRoleRestrictions);
    }

    @Override
    public void addUserToDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        // Links a user to one department-post pair by adding a DEP middle row that points at the
        // pair's depRole.
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        // Only null is refused here; empty strings are allowed, which is how addUserToDepartment
        // and addUserToPost pass a missing post or department.
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        } else {
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)).addRestriction(RestrictionFactory.eq("postId", postId)));
            if (depRoleEntityList.size() == 0) {
                throw new IllegalArgumentException("No relationship between department and post");
            }
            // If several depRoles match the pair, the first one returned is used.
            DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

            List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId())).addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)).addRestriction(RestrictionFactory.eq("userId", userId)));
            // Does nothing when the user already has a DEP row for this depRole, so calling it
            // twice adds no duplicate.
            if (middleEntityList.size() > 0) {
                return;
            }

            // Each new middle row gets a fresh UUID id.
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity().id(UUIDUtil.generate()).userId(userId).roleType(RoleType.DEP).roleId(depRoleEntity.getId());

            getSession().getUserRoleMiddleDAO().add(entity);

            FineLoggerFactory.getLogger().info("Added user(id={}) to department(id={}) and post(id={})", userId, departmentId, postId);
        }
    }

    @Override
    public void batchAddUserToDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception {
        // Rejects a null list, or a null or empty department id; postId is not checked and may be
        // "" to target the department's own entry.
        checkArgumentIllegal(userIds, departmentId);

        //先获取到depRoleEntity
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)).addRestriction(RestrictionFactory.eq("postId", postId)));
        if (depRoleEntity == null) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        //查询已存在的user
        List<Object> existingUserIds = getSession().getUserRoleMiddleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId())).addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)), "userId");
        if (!existingUserIds.isEmpty()) {
            for (Object userId : existingUserIds) {
                //移除已存在userId
                userIds.remove(EssentialUtils.objectToString(userId));
            }
        }
        // Each remaining id gets its own row with a fresh UUID, and each addition is logged
        // separately.
        for (String userId : userIds) {
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity().id(UUIDUtil.generate()).userId(userId).roleType(RoleType.DEP).roleId(depRoleEntity.getId());
            getSession().getUserRoleMiddleDAO().add(entity);
            FineLoggerFactory.getLogger().info("Added user(id={}) to department(id={}) and post(id={})", userId, departmentId, postId);
        }
    }

    @Override
    public void addUserToDepartment(String userId, String departmentId) throws Exception {
        // Passes "" as the post, so the lookup finds the depRole that has the department with an
        // empty post id.
        addUserToDepartmentAndPost(userId, departmentId, "");
    }

    @Override
    public void addUserToPost(String userId, String postId) throws Exception {
        // Passes "" as the department, so the lookup needs a depRole whose department id is empty
        // and whose post matches.
        addUserToDepartmentAndPost(userId, "", postId);
    }

    @Override
    public void addUserToCustomRole(String userId, String customRoleId) throws Exception {
        // Unlike the department variant, the custom role's existence is not checked here; only an
        // existing membership row stops the insert.
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        } else {
            // Looks for an existing CUSTOM row for this user and role; finding one returns early,
            // so repeated calls add nothing.
            List<UserRoleMiddleEntity> middleEntityList = getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", customRoleId)).addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)).addRestriction(RestrictionFactory.eq("userId", userId)));
            if (middleEntityList.size() > 0) {
                return;
            }
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity().id(UUIDUtil.generate()).userId(userId).roleType(RoleType.CUSTOM).roleId(customRoleId);

            getSession().getUserRoleMiddleDAO().add(entity);

            FineLoggerFactory.getLogger().info("Added user(id={}) to custom role(id={})", userId, customRoleId);
        }
    }

    @Override
    public void batchAddUserToCustomRole(List<String> userIds, String customRoleId) throws Exception {
        // Rejects a null list or a null or empty role id before any query runs.
        checkArgumentIllegal(userIds, customRoleId);

        //查询已存在的用户
        List<Object> existingUserIds = getSession().getUserRoleMiddleDAO().findInProjection(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", customRoleId)).addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)), "userId");

        if (!existingUserIds.isEmpty()) {
            for (Object userId : existingUserIds) {
                //移除已存在userId
                userIds.remove(EssentialUtils.objectToString(userId));
            }
        }
        // Each new membership is inserted and logged one row at a time.
        for (String userId : userIds) {
            UserRoleMiddleEntity entity = new UserRoleMiddleEntity().id(UUIDUtil.generate()).userId(userId).roleType(RoleType.CUSTOM).roleId(customRoleId);
            getSession().getUserRoleMiddleDAO().add(entity);
            FineLoggerFactory.getLogger().info("to add user(id={}) to custom role(id={})", userId, customRoleId);

        }
    }

    @Override
    public void removeUserFromDepartmentAndPost(String userId, String departmentId, String postId) throws Exception {
        // The same argument rules as adding: null is refused and "" stands for a missing
        // department or post.
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        } else {
            // An unknown department-post pair fails with an exception, even though a removal would
            // otherwise touch no rows.
            List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)).addRestriction(RestrictionFactory.eq("postId", postId)));
            if (depRoleEntityList.size() == 0) {
                throw new IllegalArgumentException("No relationship between department and post");
            }
            DepRoleEntity depRoleEntity = depRoleEntityList.get(0);

            // Deletes only this user's DEP rows for the found depRole; the user's other
            // memberships are left alone.
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId())).addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)).addRestriction(RestrictionFactory.eq("userId", userId)));
            FineLoggerFactory.getLogger().info("Removed user(id={}) from department(id={}) and post(id={})", userId, departmentId, postId);
        }

    }

    @Override
    public void batchRemoveUserFromDepartmentAndPost(List<String> userIds, String departmentId, String postId) throws Exception {
        // postId is not validated; "" targets the department's own depRole.
        checkArgumentIllegal(userIds, departmentId);

        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().findOne(QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", departmentId)).addRestriction(RestrictionFactory.eq("postId", postId)));

        if (depRoleEntity == null) {
            throw new IllegalArgumentException("No relationship between department and post");
        }

        // Copying into a HashSet drops duplicate ids; the set then goes through splitSet with a
        // size of 500, so each delete has a bounded IN list.
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<>(userIds), 500);
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleEntity.getId()))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                    .addRestriction(RestrictionFactory.in("userId", splitUserIdSet)));
            // Logs every id in the batch, including ids that had no membership row to delete.
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user(id={}) from department(id={}) and post(id={})", userId, departmentId, postId);
            }
        }

    }

    @Override
    public void removeUserFromDepartment(String userId, String departmentId) throws Exception {
        removeUserFromDepartmentAndPost(userId, departmentId, "");
    }

    @Override
    public void removeUserFromPost(String userId, String postId) throws Exception {
        removeUserFromDepartmentAndPost(userId, "", postId);
    }

    @Override
    public void removeUserFromCustomRole(String userId, String customRoleId) throws Exception {
        if (userId == null) {
            throw new IllegalArgumentException("userId is required");
        }
        if (customRoleId == null) {
            throw new IllegalArgumentException("customRoleId is required");
        } else {
            // Deletes only the CUSTOM-typed row for this pair; no error is raised when it does not
            // exist.
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", customRoleId)).addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)).addRestriction(RestrictionFactory.eq("userId", userId)));
            FineLoggerFactory.getLogger().info("Removed user(id={}) from custom role(id={})", userId, customRoleId);
        }
    }

    @Override
    public void batchRemoveUserFromCustomRole(List<String> userIds, String customRoleId) throws Exception {
        checkArgumentIllegal(userIds, customRoleId);

        // Duplicates are dropped by the HashSet, and the deletes are issued one batch at a time.
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<>(userIds), 500);
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", customRoleId)).addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)).addRestriction(RestrictionFactory.in("userId", splitUserIdSet)));
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user(id={}) from custom role(id={})", userId, customRoleId);
            }
        }
    }

    @Override
    public void add(User record) throws Exception {
        // Adding a null user fails; any other user is saved with a generated id if it lacks a
        // valid one.
        if (record == null) {
            throw new IllegalArgumentException("User could not be null");
        } else {
            // When the id is not a valid string, a generated UUID is written back onto the
            // caller's record, so the caller can read the new id afterwards.
            if (!isValidString(record.getId())) {
                String id = UUIDUtil.generate();
                record.setId(id);
            }
            // Both aliases are recomputed from the names on every add, so a stored user's aliases
            // always follow its current names.
            record.realAlias(AliasUtils.getAlias(record.getRealName()));
            record.userAlias(AliasUtils.getAlias(record.getUserName()));
            getSession().getUserDAO().add(EntityConvertUtil.toUserEntity(record));
        }
    }

    @Override
    public User getById(String id) throws Exception {
        // Extra properties are loaded only when the user exists, using rows linked by relatedId
        // with the user property type.
        User user = EntityConvertUtil.toUser(getSession().getUserDAO().getById(id));
        if (user != null) {
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
            putUserExtraProperties(user, extraPropertyEntityList);
            FineLoggerFactory.getLogger().debug("Found user by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by id (id={})", id);
        }
        return user;
    }

    @Override
    public void update(User record) throws Exception {
        // Aliases are recomputed on every full update, so a renamed user never keeps an alias of
        // the old name.
        record.realAlias(AliasUtils.getAlias(record.getRealName()));
        record.userAlias(AliasUtils.getAlias(record.getUserName()));
        getSession().getUserDAO().update(EntityConvertUtil.toUserEntity(record));

    }

    @Override
    public void update(Map<String, Object> columnMap, QueryCondition queryCondition) throws Exception {
        // The column map and condition go straight to the DAO, so aliases are not recomputed and
        // column names are not mapped here.
        getSession().getUserDAO().update(columnMap, queryCondition);
    }

    @Override
    public void remove(String id) throws Exception {
        // Removes dependent data before the user row: middle rows, USER-typed authority rows keyed
        // by the user id, and user-type extra properties.
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("userId", id)));
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)));
        getSession().getExtraPropertyDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", id))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        getSession().getUserDAO().remove(id);

        //触发级联删除事件
        EventDispatcher.asyncFire(CascadeDeleteEvent.USER, Sets.newHashSet(id));
        FineLoggerFactory.getLogger().info("Removed user by id (id={})", id);

    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // The condition is mapped first, because the same restriction feeds the id subquery and
        // the final delete.
        queryCondition = toUserEntityQueryCondition(queryCondition);
        // All three dependent deletes read user ids from this subquery over the user table, so
        // they must run while the users still exist; the users are deleted last.
        SubQuery subQuery = createDistinctSubQuery("id", UserEntity.class, queryCondition.getRestriction());

        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("userId", subQuery)));
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", subQuery))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.USER)));
        getSession().getExtraPropertyDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.inQuery("relatedId", subQuery))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        // When the condition carries no valid restriction, an id-not-null restriction is added.
        // The projection and delete then run with an explicit restriction that still matches every
        // user with an id.
        if (!queryCondition.isRestrictionValid()) {
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }
        // Ids are collected before the delete, as the cascade event needs them after the rows are
        // gone.
        List<Object> ids = getSession().getUserDAO().findInProjection(queryCondition, "id");
        // When nothing matched, neither the user delete nor the event runs, though the dependent
        // deletes above have already run.
        if (!ids.isEmpty()) {
            getSession().getUserDAO().remove(queryCondition);
            //触发级联删除事件
            EventDispatcher.asyncFire(CascadeDeleteEvent.USER, ids.stream().map(Object::toString).collect(Collectors.toSet()));
        }
        FineLoggerFactory.getLogger().info("Removed user by query condition (condition={})", queryCondition);
    }

    @Override
    public List<User> find(QueryCondition queryCondition) throws Exception {
        // Unlike getById and findOne, the list methods leave extra-property loading to the
        // base-class helper.
        List<User> resultList = findUserByEntityCondition(toUserEntityQueryCondition(queryCondition));
        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public User findOne(QueryCondition queryCondition) throws Exception {
        // Like getById, but the first user matching the mapped condition gets its extra properties
        // attached.
        User user = EntityConvertUtil.toUser(getSession().getUserDAO().findOne(toUserEntityQueryCondition(queryCondition)));
        if (user != null) {
            List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", user.getId()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
            putUserExtraProperties(user, extraPropertyEntityList);
            FineLoggerFactory.getLogger().debug("Found user by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find user by condition {}", queryCondition);
        }
        return user;
    }

    @Override
    public DataList<User> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The paged variant of find; the total count comes from the same helper.
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(queryCondition));
        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={}) total count {}", resultList.getList().size(), queryCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findByUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // A null key fails at once. Otherwise users match when a user-type property has a name
        // equal to the key (strict) or starting with it (non-strict).
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        } else {
            DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                    .addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict))));
            FineLoggerFactory.getLogger().debug("Found {} users by typeKey ({}) and query condition (condition={}) total count {}", resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());
            return resultList;
        }
    }

    @Override
    public DataList<User> findBetweenUserProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKeys should not be null");
        }
        // The restriction ANDs an IN over the key's prefix with a NOT IN for each exclusion that
        // is a subtype of the key; see createUserIdSetBetweenProductionTypeSubQuery.
        return findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                .addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys)));

    }

    @Override
    public void addUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // The user must exist, or the call fails before anything is written.
        UserEntity userEntity = getSession().getUserDAO().getById(userId);
        if (userEntity == null) {
            throw new IllegalArgumentException("User with id " + userId + " not exist");
        }
        // The key is stored as the property name with no value; each call adds a new row, even
        // when one with this key already exists.
        getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity().id(UUIDUtil.generate()).name(typeKey.getKey()).relatedId(userId).type(UserPropertyType.TYPE));
        FineLoggerFactory.getLogger().info("Added user {} to product type {}", userId, typeKey);
    }

    @Override
    public void addUserProductTypeWithExclusiveType(String userId, UserProductTypeKey typeKey, UserProductTypeKey[] exclusiveTypeKeys) throws Exception {
        // The key must not be among the exclusions, since the prefix removal below would delete
        // the property just added.
        if (Arrays.stream(exclusiveTypeKeys).collect(Collectors.toList()).contains(typeKey)) {
            throw new IllegalArgumentException("exclusiveKeys should not contains added typeKey");
        }
        // Adds first, then removes each exclusive type with children, so the user ends with this
        // type and none of the exclusive ones.
        addUserProductType(userId, typeKey);
        for (UserProductTypeKey exclusiveKey : exclusiveTypeKeys) {
            removeUserProductType(userId, exclusiveKey, true);
        }
    }

    @Override
    public void batchAddUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception {
        checkArgumentIllegal(userIds, typeKey);

        for (String userId : userIds) {
            // Each user is checked before its row is written. An unknown id throws after the ids
            // listed before it have already been given the type in this method.
            UserEntity userEntity = getSession().getUserDAO().getById(userId);
            if (userEntity == null) {
                throw new IllegalArgumentException("User with id " + userId + " not exist");
            }
            getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity().id(UUIDUtil.generate()).name(typeKey.getKey()).relatedId(userId).type(UserPropertyType.TYPE));
            FineLoggerFactory.getLogger().info("Added user {} to product type {}", userId, typeKey);
        }

    }

    @Override
    public void batchAddUserProductTypeWithExclusiveType(List<String> userIds, UserProductTypeKey typeKey, UserProductTypeKey[] exclusiveTypeKeys) throws Exception {
        if (Arrays.stream(exclusiveTypeKeys).collect(Collectors.toList()).contains(typeKey)) {
            throw new IllegalArgumentException("exclusiveKeys should not contains added typeKey");
        }
        // Adds for every user first, then strips every exclusive type from all of them, one
        // batched delete per exclusive key.
        batchAddUserProductType(userIds, typeKey);

        for (UserProductTypeKey exclusiveKey : exclusiveTypeKeys) {
            batchRemoveUserProductType(userIds, exclusiveKey, true);
        }
    }

    @Override
    public void addPasswordChangeTime(String userId, PasswordChangeTimeKey typeKey, Date changeTime) throws Exception {
        // The time is stored as epoch milliseconds in text; a null time only clears the old value.
        String value = changeTime != null ? String.valueOf(changeTime.getTime()) : null;
        addUserPasswordExtendProperty(userId, typeKey, value);
        FineLoggerFactory.getLogger().info("Added user {} to change password time {}", userId, value);
    }

    @Override
    public void updatePasswordHistoryList(String userId, PasswordHistoryListKey typeKey, List<String> changeList) throws Exception {
        // The history is stored as one string joined with "-_-"; a null list only clears the old
        // value.
        String value = changeList != null ? StringUtils.join("-_-", changeList.toArray(new String[0])) : null;
        addUserPasswordExtendProperty(userId, typeKey, value);
        FineLoggerFactory.getLogger().info("Added user {} to change password list", userId);
    }

    @Override
    public void removeUserProductType(String userId, UserProductTypeKey typeKey) throws Exception {
        // Removes the key together with any property whose name starts with it.
        removeUserProductType(userId, typeKey, true);
    }

    @Override
    public void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey) throws Exception {
        batchRemoveUserProductType(userIds, typeKey, true);
    }

    @Override
    public void removeUserProductType(String userId, UserProductTypeKey typeKey, boolean removeChildren) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (userId == null) {
            throw new IllegalArgumentException("userId should not be null");
        }
        // With removeChildren, every user-type property whose name starts with the key is deleted;
        // without it only an exact name match is.
        getSession().getExtraPropertyDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(removeChildren ? RestrictionFactory.startWith("name", typeKey.getKey()) : RestrictionFactory.eq("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        FineLoggerFactory.getLogger().info("Removed user {} from product type {}", userId, typeKey);
    }

    @Override
    public void batchRemoveUserProductType(List<String> userIds, UserProductTypeKey typeKey, boolean removeChildren) throws Exception {
        checkArgumentIllegal(userIds, typeKey);

        // Deduplicated user ids are deleted one batch of the splitSet result at a time, with the
        // same prefix or exact rule.
        List<Set<String>> splitUserIdSets = CollectionUtil.splitSet(new HashSet<>(userIds), 500);
        for (Set<String> splitUserIdSet : splitUserIdSets) {
            getSession().getExtraPropertyDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("relatedId", splitUserIdSet))
                    .addRestriction(removeChildren ? RestrictionFactory.startWith("name", typeKey.getKey()) : RestrictionFactory.eq("name", typeKey.getKey()))
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
            for (String userId : splitUserIdSet) {
                FineLoggerFactory.getLogger().info("Removed user {} from product type {}", userId, typeKey);
            }
        }

    }

    @Override
    public DataList<User> findPageUsersPerfectMatchExcludedExtraProperty(QueryCondition condition) throws Exception {
        QueryCondition entityCondition = toUserEntityQueryCondition(condition);

        // Users come back without extra properties, but the total count is kept.
        DataList<User> userDataList = getUserExcludedExtraProperty(entityCondition);

        FineLoggerFactory.getLogger().debug("Found {} users by query condition (condition={}) total count {}", userDataList.getList().size(), condition, userDataList.getTotalCount());

        return userDataList;
    }

    @Override
    public DataList<User> findNotOfDepartmentOrPost(String departmentId, String postId, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // The inverse of findByDepartmentAndPost; unlike it, no department is exempt from the
        // existence check.
        if (departmentId != null || postId != null) {
            List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
            if (depRoleEntityList.isEmpty()) {
                throw new Exception("can't find depRole by departmentId: " + departmentId + " postId: " + postId);
            }
            // Excludes users with a DEP row for any matching depRole; users with no DEP rows at
            // all stay in the result.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRolesUserIdSubQuery(depRoleEntityList)));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by not of department or post (departmentId={},postId={},condition={}) total count {}", resultList.getList().size(), departmentId, postId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findByDepRoleAndCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // A null custom role skips this filter, leaving only the depRole restriction.
        if (customRoleId != null) {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createCustomRoleUserIdSubQuery(customRoleId)));
        }
        // With null or empty depRoleIds the subquery matches roleId in an empty set, so only the
        // no-depRole branch can add users.
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            // Widens the result to users with no DEP row at all. Example: depRoleIds {r1} with
            // this flag returns r1's members plus every user outside all departments.
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}", resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());

        return resultList;
    }

    @Override
    public DataList<User> findInDepRoleAndNotOfCustomRole(Set<String> depRoleIds, String customRoleId, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (customRoleId != null) {
            // The same as findByDepRoleAndCustomRole, but members of the custom role are excluded
            // rather than required.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createCustomRoleUserIdSubQuery(customRoleId)));
        }
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of customRoleId (customRoleId={},containsNoDepRoleUser={},condition={}) total count {}", resultList.getList().size(), customRoleId, containsNoDepRoleUser, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findByDepRoleAndUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // A null type key skips the product-type filter.
        if (typeKey != null) {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}", resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findInDepRoleAndNotOfUserProductType(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        if (typeKey != null) {
            // The product-type filter is inverted here: users holding the type are excluded.
            userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict)));
        }
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole and not of typeKey (typeKey={},containsNoDepRoleUser={},isTypeKeyStrict={},condition={}) total count {}", resultList.getList().size(), typeKey, containsNoDepRoleUser, isTypeKeyStrict, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findNotOfCustomRole(String customRoleId, QueryCondition userCondition) throws Exception {
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // Excludes every user with a CUSTOM row for this role; other users, including those with
        // no roles, remain.
        userEntityQuery.addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery(customRoleId, RoleType.CUSTOM)));

        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users not of custom role (customRoleId={},condition={}) total count {}", resultList.getList().size(), customRoleId, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findNotOfUserProductType(UserProductTypeKey typeKey, boolean isTypeKeyStrict, QueryCondition userCondition) throws Exception {
        // Throws for a null key; otherwise keeps users with no property matching the key under the
        // strict or prefix rule.
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        } else {
            DataList<User> resultList = findUserWithTotalCountByEntityCondition(toUserEntityQueryCondition(userCondition)
                    .addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, isTypeKeyStrict))));
            FineLoggerFactory.getLogger().debug("Found {} users not of typeKey ({}) and query condition (condition={}) total count {}", resultList.getList().size(), typeKey.getKey(), userCondition, resultList.getTotalCount());
            return resultList;
        }
    }

    @Override
    public DataList<User> findStandAlongUser(QueryCondition userCondition) throws Exception {
        // Stand-alone users have no middle row of any kind, because that subquery carries no
        // restriction and so selects every userId in the middle table.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} stand-along users with query condition (condition={}) total count {}", resultList.getList().size(), userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findStandAlongUserWithProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        } else {
            // Product type is matched by prefix here, so subtypes of the key also qualify.
            QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                    .addRestriction(RestrictionFactory.inQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false)))
                    .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));

            return findUserWithTotalCountByEntityCondition(userEntityQuery);

        }
    }

    @Override
    public DataList<User> findStandAlongUserNotOfProductType(UserProductTypeKey typeKey, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        } else {
            // Both filters are exclusions: no property under the key's prefix and no role row of
            // any kind.
            QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                    .addRestriction(RestrictionFactory.notInQuery("id", createUserIdSetByProductionTypeSubQuery(typeKey, false)))
                    .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
            return findUserWithTotalCountByEntityCondition(userEntityQuery);
        }
    }

    @Override
    public DataList<User> findNoDepRoleUser(QueryCondition userCondition) throws Exception {
        // Excludes only users with DEP rows, so users who hold just custom roles are included.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery()));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} not dep role users with query condition (condition={}) total count {}", resultList.getList().size(), userCondition, resultList.getTotalCount());
        return resultList;
    }


    @Override
    public DataList<User> findUserOfDepRoleAndStandAlong(Set<String> depRoleIds, QueryCondition userCondition) throws Exception {
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        // Users in the given depRoles, or users with no role row at all. Users who hold only
        // custom roles are left out.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} dep role or stand-along users with query condition (condition={}) total count {}", resultList.getList().size(), userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findUserOfCustomRoleAndStandAlong(Set<String> customRoleIds, QueryCondition userCondition) throws Exception {
        // A null or empty role set turns the first branch into roleId in an empty set, so the
        // stand-alone branch alone decides.
        SubQuery subQuery = createCustomRolesUserIdSubQuery(customRoleIds);
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition).addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery())));
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} custom role or stand-along users with query condition (condition={}) total count {}", resultList.getList().size(), userCondition, resultList.getTotalCount());
        return resultList;

    }

    @Override
    public DataList<User> findInDepRole(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {
        // The depRole filtering is shared with findInDepRoleExcludedExtraProperty through
        // depRoleHandle.
        QueryCondition userEntityQuery = depRoleHandle(depRoleIds, containsNoDepRoleUser, userCondition);
        DataList<User> resultList = findUserWithTotalCountByEntityCondition(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole (containsNoDepRoleUser={},condition={}) total count {}", resultList.getList().size(), containsNoDepRoleUser, userCondition, resultList.getTotalCount());
        return resultList;
    }

    @Override
    public DataList<User> findInDepRoleExcludedExtraProperty(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {

        QueryCondition userEntityQuery = depRoleHandle(depRoleIds, containsNoDepRoleUser, userCondition);

        // Same filter as findInDepRole, but users come back without extra properties.
        DataList<User> userDataList = getUserExcludedExtraProperty(userEntityQuery);
        FineLoggerFactory.getLogger().debug("Found {} users by depRole (containsNoDepRoleUser={},condition={}) total count {}", userDataList.getList().size(), containsNoDepRoleUser, userCondition, userDataList.getTotalCount());
        return userDataList;
    }

    @Override
    public DataList<User> findStandAlongUserAndBetweenProductTypes(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }
        // Combines the product-type range with the stand-alone rule; each exclusion must be a
        // subtype of typeKey or it is skipped.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition)
                .addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys))
                .addRestriction(RestrictionFactory.notInQuery("id", createHaveDepRoleOrCustomRoleUserIdSubQuery()));
        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    @Override
    public DataList<User> findInDepRoleAndBetweenUserProductTypes(Set<String> depRoleIds, boolean containsNoDepRoleUser, UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys, QueryCondition userCondition) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        if (excludeTypeKeys == null) {
            throw new IllegalArgumentException("excludeTypeKey should not be null");
        }
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        // The product-type range is added before the depRole filter; both are ANDed onto the
        // caller's condition.
        userEntityQuery.addRestriction(createUserIdSetBetweenProductionTypeSubQuery(typeKey, excludeTypeKeys));
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }

        return findUserWithTotalCountByEntityCondition(userEntityQuery);
    }

    @Override
    public List<Object[]> findColumns(QueryCondition condition, final String... columns) throws Exception {
        // A single-column projection yields scalars, which are wrapped into one-element arrays so
        // every row has the same shape. Example: columns ("id") give [[u1], [u2]].
        if (columns.length == 1) {
            return getSession().getUserDAO().findInProjection(condition, columns).stream().map(o -> new Object[]{o}).collect(Collectors.toList());
        } else {
            // With several columns each projected row is already an Object array and is only cast.
            return getSession().getUserDAO().findInProjection(condition, columns).stream().map(os -> (Object[]) os).collect(Collectors.toList());
        }
    }

    @Override
    public Set<String> findUserIdsByUserRoleCondition(QueryCondition userRoleCondition) throws Exception {
        // The condition goes to the middle-table DAO unmapped, so it must use middle-table column
        // names; the set drops duplicate user ids.
        return getSession().getUserRoleMiddleDAO().find(userRoleCondition).stream().map(UserRoleMiddleEntity::getUserId).collect(Collectors.toSet());
    }

    @Override
    public String getIdByUsername(String username) throws Exception {
        if (username == null) {
            return null;
        }
        // Projects only the id column. If several users share the name, the first returned id is
        // used.
        List<Object> rList = getSession().getUserDAO().findInProjection(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userName", username)),
                "id");
        if (rList.isEmpty()) {
            return null;
        }
        return (String) rList.get(0);
    }

    @Override
    public boolean isUserInCustomRole(String userId, String customRole) throws Exception {
        // Null input returns false without a query.
        if (userId == null || customRole == null) {
            return false;
        }
        // Counts CUSTOM-typed rows only, so a depRole with the same id does not count as
        // membership.
        long count = getSession().getUserRoleMiddleDAO()
                .count(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleId", customRole))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        return count > 0;
    }

    @Override
    public List<ExtraProperty> findUserExtraProperty(QueryCondition condition) throws Exception {
        // The condition is passed unmapped and is not limited to user-type properties; a null
        // result from the DAO becomes an empty list.
        List<ExtraPropertyEntity> entities = getSession().getExtraPropertyDAO().find(condition);
        if (entities == null) {
            return new ArrayList<>();
        }

        return CollectionUtil.map(entities, new CollectionUtil.MapIteratee<ExtraPropertyEntity, ExtraProperty>() {

            @Override
            public ExtraProperty convert(ExtraPropertyEntity item) {
                return EntityConvertUtil.toExtraProperty(item);
            }
        });
    }

    @Override
    public void updateUserExtraProperty(ExtraProperty extraProperty) throws Exception {
        // Converted and saved as given; the caller must supply the property's id and type.
        ExtraPropertyEntity entity = EntityConvertUtil.toExtraPropertyEntity(extraProperty);
        getSession().getExtraPropertyDAO().update(entity);
    }

    @Override
    public long getUserCount(QueryCondition condition) throws Exception {
        // Counts with the same column mapping the find methods use.
        return getSession().getUserDAO().count(toUserEntityQueryCondition(condition));
    }

    @Override
    public void addUserExtraProperty(ExtraProperty extraProperty) throws Exception {
        ExtraPropertyEntity entity = EntityConvertUtil.toExtraPropertyEntity(extraProperty);
        // Saved as given, with no check that the related user exists.
        getSession().getExtraPropertyDAO().add(entity);
    }

    @Override
    public void testTransaction() throws Exception {
        // Writes one soft-data row with the fixed id testId through the session's DAO.
        getSession().getSoftDataDao().add(new SoftDataEntity().id("testId"));
    }

    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        // Unlike find, the condition reaches the DAO unmapped. Each matching user's aliases are
        // recomputed from its names and saved with its own update call.
        List<UserEntity> userEntities = getSession().getUserDAO().find(condition);
        for (UserEntity entity : userEntities) {
            entity.userAlias(AliasUtils.getAlias(entity.getUserName())).realAlias(AliasUtils.getAlias(entity.getRealName()));
            getSession().getUserDAO().update(entity);
        }
    }

    private QueryCondition toUserEntityQueryCondition(QueryCondition queryCondition) {
        // Rewrites user field names to entity column names through USER_MAPPER; a null condition
        // becomes a new empty one that callers can add restrictions to.
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(EntityMapper.USER_MAPPER.getMap()) : QueryFactory
                .create();
    }

    /**
     * 根据角色查用户关系中间实体
     */
    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(Set<String> roleIdSet) throws Exception {
        // Matches every role type, as no roleType restriction is added.
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.in("roleId", roleIdSet)));
    }

    private List<UserRoleMiddleEntity> findUserRoleMiddleEntity(String roleId) throws Exception {
        // Matches one role id across every role type.
        return getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleId", roleId)));
    }


    private SubQuery createDepRolesUserIdSubQuery(Set<String> depRoleIds) throws Exception {
        // 根据角色ID和角色类型获取 user 子查询
        SubQuery subQuery = new SubQuery();
        // The distinct userId column makes the subquery usable in id IN and NOT IN restrictions on
        // the user table.
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);
        if (depRoleIds != null && !depRoleIds.isEmpty()) {
            //有部门参数就按部门查人
            List<Restriction> orList = new ArrayList<>();
            // For each depRole, a non-null subquery from subQueryAllChildIdsByDepRoleId matches
            // DEP rows in it; a null one falls back to this depRole's own id, with no roleType
            // check.
            for (String id : depRoleIds) {
                //判断是否有子部门，有就取子部门+depRoleId,否则只取depRoleId
                SubQuery childSubQuery = subQueryAllChildIdsByDepRoleId(id, true);
                if (childSubQuery != null) {
                    orList.add(RestrictionFactory.and(RestrictionFactory.inQuery("roleId", childSubQuery), RestrictionFactory.eq("roleType", RoleType.DEP)));
                } else {
                    orList.add(RestrictionFactory.eq("roleId", id));
                }
            }
            subQuery.setRestriction(RestrictionFactory.or(orList));
        } else {
            // Null or empty input gives roleId in an empty set rather than no restriction, so the
            // subquery is never left unrestricted.
            subQuery.setRestriction(RestrictionFactory.in("roleId", new HashSet<>()));
        }
        return subQuery;
    }

    private SubQuery createHaveDepRolesUserIdSubQuery(List<DepRoleEntity> depRoleEntities) throws Exception {
        // Collects the depRole ids into a set, so repeated entities give one id each.
        Set<String> roleIds = CollectionUtil.mapToSet(depRoleEntities, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });

        // Starts from the unrestricted base subquery, then narrows it to DEP rows for these
        // depRoles.
        SubQuery sq = createHaveDepRoleOrCustomRoleUserIdSubQuery();
        sq.setRestriction(RestrictionFactory.and(RestrictionFactory.in("roleId", roleIds), RestrictionFactory.eq("roleType", RoleType.DEP)));

        return sq;
    }

    private SubQuery createCustomRolesUserIdSubQuery(Set<String> customRoleIds) {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);
        // Null or empty input falls back to roleId in an empty set, as in
        // createDepRolesUserIdSubQuery.
        if (customRoleIds != null && !customRoleIds.isEmpty()) {
            subQuery.setRestriction(RestrictionFactory.and(RestrictionFactory.in("roleId", customRoleIds), RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        } else {
            subQuery.setRestriction(RestrictionFactory.in("roleId", new HashSet<>()));
        }
        return subQuery;
    }

    private SubQuery createCustomRoleUserIdSubQuery(String customRoleId) {
        SubQuery subQuery = new SubQuery();
        subQuery.setColumn(new DataColumn("userId", "distinct"));
        subQuery.setEntityClass(UserRoleMiddleEntity.class);
        // One custom role, matched together with its roleType.
        subQuery.setRestriction(RestrictionFactory.and(RestrictionFactory.eq("roleId", customRoleId), RestrictionFactory.eq("roleType", RoleType.CUSTOM)));
        return subQuery;
    }

    private SubQuery createHaveDepRoleUserIdSubQuery() {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);
        // Selects every user who has at least one DEP row, whatever the depRole.
        sq.setRestriction(RestrictionFactory.eq("roleType", RoleType.DEP));
        return sq;
    }

    /**
     * Without a restriction this selects the distinct userId of every middle row; callers either
     * use it as-is for users with any role or set their own restriction on it.
     */
    private static SubQuery createHaveDepRoleOrCustomRoleUserIdSubQuery() {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("userId", "distinct"));
        sq.setEntityClass(UserRoleMiddleEntity.class);

        return sq;
    }

    private static SubQuery createHaveDepRoleOrCustomRoleUserIdSubQuery(String roleId, RoleType roleType) {
        SubQuery sq = createHaveDepRoleOrCustomRoleUserIdSubQuery();
        // Narrows the base subquery to one role id of the given type.
        sq.setRestriction(RestrictionFactory.and(RestrictionFactory.eq("roleId", roleId), RestrictionFactory.eq("roleType", roleType)));
        return sq;
    }


    private static SubQuery createUserIdSetByProductionTypeSubQuery(UserProductTypeKey typeKey, boolean isTypeKeyStrict) {
        // Selects the distinct user ids linked to matching user-type properties through relatedId.
        QueryCondition qc = QueryFactory.create().addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE));
        //严格上下相等，否则父子皆可
        if (isTypeKeyStrict) {
            // Strict matching needs the exact key; otherwise any name starting with the key, the
            // key itself or a child, matches.
            qc.addRestriction(RestrictionFactory.eq("name", typeKey.getKey()));
        } else {
            qc.addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));
        }

        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("relatedId", "distinct"));
        sq.setEntityClass(ExtraPropertyEntity.class);
        sq.setRestriction(qc.getRestriction());
        return sq;
    }

    private static Restriction createUserIdSetBetweenProductionTypeSubQuery(UserProductTypeKey typeKey, List<UserProductTypeKey> excludeTypeKeys) {
        List<Restriction> subQueryList = new ArrayList<>();
        // When typeKey has the same key string as UserProductTypeKey.KEY, no IN restriction is
        // added, and only the exclusions limit the result.
        if (!UserProductTypeKey.KEY.getKey().equals(typeKey.getKey())) {
            QueryCondition inQueryCondition = QueryFactory.create();
            // Users qualify through any user-type property whose name starts with typeKey's key.
            inQueryCondition.addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()));
            inQueryCondition.addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE));
            SubQuery inSubQuery = new SubQuery();
            inSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
            inSubQuery.setEntityClass(ExtraPropertyEntity.class);
            inSubQuery.setRestriction(inQueryCondition.getRestriction());
            subQueryList.add(RestrictionFactory.inQuery("id", inSubQuery));
        }
        for (UserProductTypeKey excludeTypeKey : excludeTypeKeys) {
            // An exclusion whose key does not start with typeKey's key is logged and skipped
            // rather than failing the call.
            if (!excludeTypeKey.getKey().startsWith(typeKey.getKey())) {
                FineLoggerFactory.getLogger().error("excludeTypeKey must be subtype of typeKey");
                continue;
            }
            // Each remaining exclusion removes users holding any property under that exclusion's
            // prefix. Example: typeKey K and exclusions [Kx] give id in (props under K) AND id not
            // in (props under Kx).
            QueryCondition notInQueryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE))
                    .addRestriction(RestrictionFactory.startWith("name", excludeTypeKey.getKey()));
            SubQuery notInSubQuery = new SubQuery();
            notInSubQuery.setColumn(new DataColumn("relatedId", "distinct"));
            notInSubQuery.setEntityClass(ExtraPropertyEntity.class);
            notInSubQuery.setRestriction(notInQueryCondition.getRestriction());
            subQueryList.add(RestrictionFactory.notInQuery("id", notInSubQuery));
        }
        // With the top-level key and no valid exclusions, the list is empty and an AND with no
        // children is returned.
        return RestrictionFactory.and(subQueryList);
    }

    private static void checkArgumentIllegal(Object... arguments) {
        // Each argument is checked in turn, and the first bad one throws.
        for (Object argument : arguments) {
            // instanceof is false for null, so a null string falls through to the null check
            // below; an empty string is refused here.
            if (argument instanceof String && StringUtils.isEmpty(((String) argument))) {
                throw new IllegalArgumentException("String argument could not be empty");
            }
            if (argument == null) {
                throw new IllegalArgumentException("Argument could not be null");
            }
        }
    }

    private void addUserPasswordExtendProperty(String userId, ExtendPropertyKey typeKey, String value) throws Exception {
        if (typeKey == null) {
            throw new IllegalArgumentException("typeKey should not be null");
        }
        // Deletes every user-type property whose name starts with the key before adding the new
        // one, so repeated calls leave at most one row for it.
        getSession().getExtraPropertyDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("relatedId", userId))
                .addRestriction(RestrictionFactory.startWith("name", typeKey.getKey()))
                .addRestriction(RestrictionFactory.eq("type", UserPropertyType.TYPE)));
        // A null value leaves the key cleared with nothing added.
        if (value != null) {
            getSession().getExtraPropertyDAO().add(new ExtraPropertyEntity().id(UUIDUtil.generate()).name(typeKey.getKey()).relatedId(userId).type(UserPropertyType.TYPE).value(value));
        }
    }

    private QueryCondition depRoleHandle(Set<String> depRoleIds, boolean containsNoDepRoleUser, QueryCondition userCondition) throws Exception {

        // Shared filter for the findInDepRole variants: users in the depRoles, optionally widened
        // to users with no DEP row.
        QueryCondition userEntityQuery = toUserEntityQueryCondition(userCondition);
        SubQuery subQuery = createDepRolesUserIdSubQuery(depRoleIds);
        if (containsNoDepRoleUser) {
            userEntityQuery.addRestriction(RestrictionFactory.or(RestrictionFactory.inQuery("id", subQuery), RestrictionFactory.notInQuery("id", createHaveDepRoleUserIdSubQuery())));
        } else {
            userEntityQuery.addRestriction(RestrictionFactory.inQuery("id", subQuery));
        }
        return userEntityQuery;
    }


    private List<DepRole> findAllDepRoleUnderParentWithSelf(String departmentId) throws Exception {
        List<DepRole> ans = new ArrayList<>();
        // The children come from the department controller whichever department is asked for; the
        // starting department's own depRole is looked up separately below.
        List<DepRole> allChildren = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().unWrap(DepartmentController.class).findAllChildren(departmentId, QueryFactory.create());
        // The root department uses the fixed root depRole id; any other department uses its
        // department-only depRole, the one whose postId is "".
        if (departmentId.equals("decision-dep-root")) {
            ans.add(EntityConvertUtil.toDepRole(getSession().getDepRoleDAO().getById("decision-dep-role-root")));
        } else {
            ans.addAll(getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.eq("departmentId", departmentId), RestrictionFactory.eq("postId", ""))))
                    .stream().map(EntityConvertUtil::toDepRole).collect(Collectors.toList()));
        }
        // Children are appended after the department's own depRole; calculateUnderDepartment only
        // needs their ids.
        ans.addAll(allChildren);

        return ans;
    }


    private DataList<User> getUserExcludedExtraProperty(QueryCondition userEntityQuery) throws Exception {
        // One DAO call returns both the page and the total count.
        DataList<UserEntity> userEntityDataList = getSession().getUserDAO().findWithTotalCount(userEntityQuery);
        List<User> resultList = CollectionUtil.map(userEntityDataList.getList(), new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return EntityConvertUtil.toUser(item);
            }
        });

        // The entity page's total count is carried over; no extra properties are loaded for these
        // users.
        return new DataList<User>().list(resultList).totalCount(userEntityDataList.getTotalCount());
    }
}
