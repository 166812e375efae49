/*
 * Reads and maintains the department, department-role, post and authority-object trees through the
 * DAOs of a ControllerSession, and turns role grants into query restrictions. Each tree stores a
 * node's ancestor ids in fullPath, root first, joined by "-_-". Descendant lookups are therefore
 * prefix matches built by createSubQueryRestriction, and parent lookups split or trim that path. A
 * department role with an empty post id stands for its department, a post role's path ends with
 * its own department id, and the id "decision-dep-role-root" tops the role tree. Authority
 * resolution walks upward so the nearest setting of a type wins, and IN queries over large id sets
 * run in batches of 500.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.extra.type.UserPropertyType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.ExtraPropertyEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.monitor.cache.DecisionCacheController;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.data.BaseDataRecord;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Generic base whose record type T only affects findIn, removeIn and findNotIn. Every other helper
 * works directly on entity DAOs taken from the session.
 */
public abstract class AbstractController<T extends BaseDataRecord>
        implements InParamsOperator<T> {

    /**
     * Gives access to every DAO and to the authority controller used below. It is assigned once in
     * the constructor and never replaced.
     */
    private ControllerSession session = null;

    public AbstractController(ControllerSession controllerSession) {
        this.session = controllerSession;
    }

    /**
     * Returns true for any non-null, non-empty string, so a blank string such as " " still counts
     * as valid.
     */
    static boolean isValidString(String para){
        return null!=para && !"".equals(para);
    }


    /**
     * A null user is returned unchanged. Otherwise the user always gets a fresh map, left empty
     * when the list is null or empty. If two entities share a name, the later one overwrites the
     * earlier.
     */
    static User putUserExtraProperties(User u, List<ExtraPropertyEntity> extraPropertyEntityList) {
        if (u == null) {
            return u;
        }
        Map<ExtraPropertyKey, Object> map = new HashMap<ExtraPropertyKey, Object>();
        if(!CollectionUtils.isEmpty(extraPropertyEntityList)) {
            for (ExtraPropertyEntity entity : extraPropertyEntityList) {
                ExtraPropertyKey key = ExtraPropertyKey.fromKey(entity.getName());
                map.put(key, entity.getValue());
            }
        }
        u.setExtraPropertyMap(map);
        return u;
    }

    public ControllerSession getSession() {
        return session;
    }

    /**
     * Derives the record's fullPath from its parent's stored path. For a parent P with fullPath
     * "A" the record gets "A-_-P"; for a parent with an empty path it gets just "P". The parent
     * must already be saved, because it is read back by id.
     */
    void initDepartmentFullPath(Department record) throws Exception {
        if (StringUtils.isEmpty(record.getParentId())) {
            // ignore this when is root node
            return;
        }
        DepartmentEntity entity = getSession().getDepartmentDAO().getById(record.getParentId());
        // An unknown parent is only logged at debug level, and the record's fullPath is left as it
        // was.
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find parent department (departmentId={})", record.getParentId());
            return;
        }
        if (StringUtils.isNotEmpty(entity.getFullPath())) {
            record.setFullPath(entity.getFullPath() + "-_-" + entity.getId());
        } else {
            record.setFullPath(entity.getId());
        }
    }

    /**
     * Builds an authority node's path the same way as initDepartmentFullPath. A node whose parent
     * is "X" with path "R" gets "R-_-X". An empty parent id or an unknown parent leaves the path
     * untouched.
     */
    void initAuthorityFullPath(Authority authority) throws Exception {
        if (StringUtils.isEmpty(authority.getParentId())) {
            return;
        }
        AuthorityObjectEntity entity = getSession().getAuthorityObjectDAO().getById(authority.getParentId());
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find parent authority (authorityId={})", authority.getParentId());
            return;
        }
        if (StringUtils.isNotEmpty(entity.getFullPath())) {
            authority.setFullPath(entity.getFullPath() + "-_-" + entity.getId());
        } else {
            authority.setFullPath(entity.getId());
        }
    }

    /**
     * Splits a stored path into ancestor ids. "A-_-B" yields [A, B] in that order. An empty or
     * null path yields an empty set.
     */
    Set<String> getAllParentIdsByFullPath(String fullPath) {
        if (StringUtils.isNotEmpty(fullPath)) {
            String[] array = fullPath.split("-_-");
            // 顺序获取，即该列表的首个元素必为根部门，末个为直接上级部门
            return new LinkedHashSet<>(Arrays.asList(array));
        } else {
            return new HashSet<>();
        }
    }

    /**
     * For each given dep role, returns its ancestor dep-role ids ordered nearest first and always
     * ending with the root id. The department ids in each path are reversed and then mapped to the
     * department role of each department.
     */
    Map<String, LinkedHashSet<String>> getAllDepRoleParentIdsByFullPath(Collection<DepRoleEntity> depRoleEntities) throws Exception {
        Map<String, String[]> fullPath2ParentDeps = new HashMap<>();
        Map<String, String> department2DepRoles = new HashMap<>();
        Set<String> allParentDepartmentIds = new HashSet<>();
        for (DepRoleEntity depRole : depRoleEntities) {
            if (StringUtils.isNotEmpty(depRole.getFullPath())) {
                String[] array = depRole.getFullPath().split("-_-");
                // Reversal puts the direct parent department first. "A-_-B" becomes [B, A], so the
                // result lists B's role, then A's role, then root.
                ArrayUtils.reverse(array);
                fullPath2ParentDeps.put(depRole.getFullPath(), array);
                allParentDepartmentIds.addAll(Arrays.asList(array));
            }
            // Department roles already in the input are recorded here, so their departments need
            // no extra query.
            if (StringUtils.isEmpty(depRole.getPostId())) {
                department2DepRoles.put(depRole.getDepartmentId(), depRole.getId());
            }
        }
        // Only ancestor departments still missing a role are fetched, at most 500 ids per IN
        // query. Collectors.toMap throws on duplicate keys, so each department must have at most
        // one role with an empty postId.
        for (Set<String> set : CollectionUtil.splitSet(Sets.difference(allParentDepartmentIds, department2DepRoles.keySet()), 500)) {
            List<DepRoleEntity> parentDepRoleEntities = getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.and(
                    RestrictionFactory.in("departmentId", set),
                    RestrictionFactory.eq("postId", ""))));
            department2DepRoles.putAll(parentDepRoleEntities.stream().collect(Collectors.toMap(DepRoleEntity::getDepartmentId, DepRoleEntity::getId)));
        }
        Map<String, LinkedHashSet<String>> result = new HashMap<>();
        for (DepRoleEntity depRole : depRoleEntities) {
            // The root role maps to an empty set and gets no root entry of its own.
            if (depRole.getId().equals("decision-dep-role-root")) {
                result.put(depRole.getId(), new LinkedHashSet<>(0));
                continue;
            }
            LinkedHashSet<String> parents = new LinkedHashSet<>();
            if (StringUtils.isNotEmpty(depRole.getFullPath())) {
                for (String department : fullPath2ParentDeps.get(depRole.getFullPath())) {
                    // If any ancestor department lacks a role, the whole chain collected so far is
                    // dropped and logged. The role then keeps only the root as its parent.
                    if (!department2DepRoles.containsKey(department)) {
                        FineLoggerFactory.getLogger().error(depRole + "'s fullPath is dirty, miss " + department);
                        parents.clear();
                        break;
                    }
                    parents.add(department2DepRoles.get(department));
                }
            }
            parents.add("decision-dep-role-root");
            result.put(depRole.getId(), parents);
        }
        return result;
    }

    /**
     * Convenience form for a single role that wraps checked exceptions as RuntimeException, so it
     * can be used as a lambda in computeIfAbsent. An unknown id gives an empty set.
     */
    LinkedHashSet<String> getAllDepRoleParentIdsByDepRoleId(String depRoleId) {
        try {
            DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(depRoleId);
            if (depRoleEntity != null) {
                return getAllDepRoleParentIdsByFullPath(Sets.newHashSet(depRoleEntity)).get(depRoleId);
            }
            return new LinkedHashSet<>();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finds the direct parent role from the stored path. Root gives null, and an empty path gives
     * the root role. A one-element path "A" gives department A's role. For "A-_-B" it gives the
     * role of department B whose own fullPath is "A".
     */
    DepRoleEntity getParentByDepRoleId(String depRoleId) throws Exception {
        // the root dep role has no parent
        if (ComparatorUtils.equals(depRoleId, "decision-dep-role-root")) {
            return null;
        }

        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(depRoleId);
        if (depRoleEntity != null) {
            String fullPath = depRoleEntity.getFullPath();
            if (StringUtils.isEmpty(fullPath)) {
                return getSession().getDepRoleDAO().getById("decision-dep-role-root");
            }

            String[] fullPathArray = fullPath.split("-_-");
            if (fullPathArray.length == 1) {
                return getSession().getDepRoleDAO().findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", fullPathArray[0]))
                        .addRestriction(RestrictionFactory.eq("postId", "")));
            } else {
                // Splitting at the last separator yields both the parent department's id and that
                // department's own path, which must match for the parent role.
                int index = fullPath.lastIndexOf("-_-");
                String parentFullPath = fullPath.substring(0, index);
                String parentDepartmentId = fullPath.substring(index + "-_-".length());
                return getSession().getDepRoleDAO().findOne(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", parentDepartmentId))
                        .addRestriction(RestrictionFactory.eq("fullPath", parentFullPath))
                        .addRestriction(RestrictionFactory.eq("postId", "")));
            }
        }
        return null;
    }

    /**
     * A cached parent is preferred. The cache returns "" for "no parent", which becomes null, and
     * returns null for "not cached", which falls back to the database.
     */
    String getParentIdByDepRoleId(String depRoleId) throws Exception {
        String cacheParentId = DecisionCacheController.getInstance().depTreeScene().getDepParentId(depRoleId);
        if (cacheParentId != null) {
            return cacheParentId.equals("") ? null : cacheParentId;
        }
        DepRoleEntity depRoleEntity = getParentByDepRoleId(depRoleId);
        return depRoleEntity != null ? depRoleEntity.getId() : null;
    }

    /**
     * Descendant ids are found by prefix match on the department's own path extended with its id.
     * For department C at path "A" the key is "A-_-C", which matches "A-_-C" and "A-_-C-_-D".
     */
    Set<String> getAllChildIdsByDepartmentId(String id) throws Exception {
        Set<String> ids = new HashSet<>();
        DepartmentEntity entity = getSession().getDepartmentDAO().getById(id);
        if (entity != null) {
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() :
                    entity.getFullPath() + "-_-" + entity.getId();
            List<Object> list = getSession().getDepartmentDAO().findInProjection(
                    QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), "id");
            for (Object o : list) {
                ids.add((String) o);
            }
        }
        // The department's own id is removed, so the result holds only descendants.
        ids.remove(id);
        return ids;
    }

    /**
     * For the root, every role with a non-empty department id is a child. A department role's key
     * uses its department id, so both the post roles under that department and the roles of
     * sub-departments match. A post role, or an unknown id, has no children.
     */
    Set<String> getAllChildIdsByDepRoleId(String id) throws Exception {
        Set<String> ids = new HashSet<>();
        List<Object> list = new ArrayList<Object>();
        if (ComparatorUtils.equals(id, "decision-dep-role-root")) {
            list = getSession().getDepRoleDAO().findInProjection(
                    QueryFactory.create().addRestriction(RestrictionFactory.neq("departmentId", "")), "id");
        } else {
            DepRoleEntity entity = getSession().getDepRoleDAO().getById(id);
            if (entity != null && StringUtils.isEmpty(entity.getPostId())) {
                String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getDepartmentId() :
                        entity.getFullPath() + "-_-" + entity.getDepartmentId();
                list = getSession().getDepRoleDAO().findInProjection(
                        QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), "id");
            }
        }
        for (Object o : list) {
            ids.add((String) o);
        }
        ids.remove(id);
        return ids;
    }

    /**
     * Builds a DISTINCT id subquery over the role subtree instead of loading ids. It returns null
     * for an unknown role, or for a post role when withSelf is false, because that case selects
     * nothing.
     */
    SubQuery subQueryAllChildIdsByDepRoleId(String id, boolean withSelf) throws Exception {
        SubQuery sq = new SubQuery();
        sq.setColumn(new DataColumn("id", "distinct"));
        sq.setEntityClass(DepRoleEntity.class);
        if (ComparatorUtils.equals(id, "decision-dep-role-root")) {
            // With withSelf the root subquery carries no restriction, so it selects every role.
            // Without it, only roles with a department are selected.
            if (!withSelf) {
                sq.setRestriction(RestrictionFactory.neq("departmentId", ""));
            }
            return sq;
        }
        DepRoleEntity entity = getSession().getDepRoleDAO().getById(id);
        if (entity == null) {
            return null;
        }
        if (StringUtils.isEmpty(entity.getPostId())) {
            List<Restriction> restrictions = new ArrayList<>();
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getDepartmentId() :
                    entity.getFullPath() + "-_-" + entity.getDepartmentId();
            restrictions.add(createSubQueryRestriction("fullPath", key));
            if (withSelf) {
                restrictions.add(RestrictionFactory.eq("id", id));
            }
            sq.setRestriction(RestrictionFactory.or(restrictions));
        } else {
            if (!withSelf) {
                return null;
            } else {
                sq.setRestriction(RestrictionFactory.eq("id", id));
            }
        }
        return sq;
    }

    /**
     * Unlike the department variant, this does not remove the node's own id. An unknown id gives
     * an empty set.
     */
    Set<String> getAllChildIdsByAuthorityId(String id) throws Exception {
        Set<String> ids = new HashSet<>();
        AuthorityObjectEntity entity = getSession().getAuthorityObjectDAO().getById(id);
        if (entity != null) {
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() :
                    entity.getFullPath() + "-_-" + entity.getId();
            List<Object> list = getSession().getAuthorityObjectDAO().findInProjection(
                    QueryFactory.create().addRestriction(createSubQueryRestriction("fullPath", key)), "id");
            for (Object o : list) {
                ids.add((String) o);
            }
            return ids;
        }
        return new HashSet<>();
    }

    /**
     * With withSelf the subtree is OR-ed with the node's own id. Without it, the subtree is AND-ed
     * with a not-equal on that id. An unknown node gives null, and callers must handle that.
     */
    SubQuery subQueryAllChildIdsByAuthorityId(String id, boolean withSelf) throws Exception {
        AuthorityObjectEntity entity = getSession().getAuthorityObjectDAO().getById(id);
        if (entity != null) {
            String key = StringUtils.isEmpty(entity.getFullPath()) ? entity.getId() :
                    entity.getFullPath() + "-_-" + entity.getId();
            // 仅用于查询某个权限节点的子节点ids，无需支持分页
            QueryCondition qc = withSelf ?
                    QueryFactory.create().addRestriction(RestrictionFactory.or(createSubQueryRestriction("fullPath", key),
                            RestrictionFactory.eq("id", id))) :
                    QueryFactory.create().addRestriction(RestrictionFactory.and(createSubQueryRestriction("fullPath", key),
                            RestrictionFactory.neq("id", id)));
            SubQuery sq = new SubQuery();
            sq.setColumn(new DataColumn("id", "distinct"));
            sq.setEntityClass(AuthorityObjectEntity.class);
            sq.setRestriction(qc.getRestriction());
            return sq;
        }
        return null;
    }

    /**
     * Sorts one user's role links into the two caller-supplied sets, adding to what they already
     * contain. Role types other than CUSTOM and DEP are ignored.
     */
    void classifyUserRole(String managerUserId, Set<String> customRoleIds, Set<String> depRoleIds) throws Exception {
        List<UserRoleMiddleEntity> userRoleMiddleEntities = getSession()
                .getUserRoleMiddleDAO()
                .find(QueryFactory
                        .create()
                        .addRestriction(RestrictionFactory.eq("userId", managerUserId)));
        if (userRoleMiddleEntities != null) {
            for (UserRoleMiddleEntity entity : userRoleMiddleEntities) {
                String roleId = entity.getRoleId();
                RoleType roleType = entity.getRoleType();
                if (roleType == RoleType.CUSTOM) {
                    customRoleIds.add(roleId);
                }
                if (roleType == RoleType.DEP) {
                    depRoleIds.add(roleId);
                }
            }
        }
    }

    void classifyUserRole(String managerUserId, Set<String> customRoleIds, Set<String> depRoleIds, Set<String> postIds) throws Exception {
        classifyUserRole(managerUserId, customRoleIds, depRoleIds);
        // Post ids are collected only when post authority is enabled. A plain department role
        // contributes an empty post id.
        if (PlatformScaffold.getAuthorityConfigProvider().isPostAuthority()) {
            List<DepRoleEntity> depRoles = getSession().getDepRoleDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", depRoleIds)));
            for (DepRoleEntity depRole : depRoles) {
                postIds.add(depRole.getPostId());
            }
        }
    }

    /**
     * Batch form that returns, per user, role ids grouped by role type. It also fills
     * depRole2Parents with the ancestor chains of every dep role involved. extraDepRoles adds
     * roles whose chains are needed even when no given user holds them.
     */
    Map<String, Map<RoleType, Set<String>>> classifyUserRole(Set<String> managerUserIds, Set<String> extraDepRoles,
                                                             Map<String, LinkedHashSet<String>> depRole2Parents) throws Exception {
        // 用于整理用户对应的所有角色信息
        Map<String, Map<RoleType, Set<String>>> userRoles = managerUserIds.stream().collect(Collectors.toMap(u -> u, u -> new HashMap<>()));
        Set<String> depRoleIds = new HashSet<>(extraDepRoles);
        // 获取用户-自定义角色和部门角色的关联关系
        for (UserRoleMiddleEntity entity : getSession().getUserRoleMiddleDAO()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.in("userId", managerUserIds)))) {
            // Links come only from the queried user ids, so every getUserId here is already a key
            // of userRoles.
            userRoles.get(entity.getUserId()).computeIfAbsent(entity.getRoleType(), t -> new HashSet<>()).add(entity.getRoleId());
            if (entity.getRoleType() == RoleType.DEP) {
                depRoleIds.add(entity.getRoleId());
            }
        }
        // 获取角色的全路径信息
        Map<String, DepRoleEntity> depRoles = getSession().getDepRoleDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.in("id", depRoleIds)))
                .stream().collect(Collectors.toMap(DepRoleEntity::getId, d -> d));
        // The chains are written into the caller's map, and mergeAllRelationRoles can later fold
        // them in.
        depRole2Parents.putAll(getAllDepRoleParentIdsByFullPath(depRoles.values()));
        if (PlatformScaffold.getAuthorityConfigProvider().isPostAuthority()) {
            for (Map<RoleType, Set<String>> roles : userRoles.values()) {
                for (String depRoleId : roles.getOrDefault(RoleType.DEP, new HashSet<>())) {
                    // Each dep role held by a user adds its post id under POST. A plain department
                    // role adds the empty id.
                    roles.computeIfAbsent(RoleType.POST, t -> new HashSet<>()).add(depRoles.get(depRoleId).getPostId());
                }
            }
        }
        return userRoles;
    }

    /**
     * Flattens all users into one type-to-ids map. The user ids go under USER, and every ancestor
     * in the parent cache joins DEP, so inherited department roles count as held.
     */
    Map<RoleType, Set<String>> mergeAllRelationRoles(Map<String, Map<RoleType, Set<String>>> userRoles, Map<String, LinkedHashSet<String>> depRole2ParentsCache) {
        Map<RoleType, Set<String>> result = new HashMap<>();
        for (Map.Entry<String, Map<RoleType, Set<String>>> entry : userRoles.entrySet()) {
            result.computeIfAbsent(RoleType.USER, t -> new HashSet<>()).add(entry.getKey());
            for (Map.Entry<RoleType, Set<String>> roles : entry.getValue().entrySet()) {
                result.computeIfAbsent(roles.getKey(), t -> new HashSet<>()).addAll(roles.getValue());
            }
        }
        for (LinkedHashSet<String> depRoleParents : depRole2ParentsCache.values()) {
            result.computeIfAbsent(RoleType.DEP, t -> new HashSet<>()).addAll(depRoleParents);
        }
        return result;
    }

    /**
     * depRoleRestrictions holds the accept restriction at index 0 and the reject restriction at
     * index 1, and either may be null. The reject subquery is appended to the caller's
     * childDepRoleRejectSubQueryList even when there is no accept, so later calls sharing that
     * list also exclude it.
     */
    void dealWithDepRole(LinkedList<Restriction> depRoleRestrictions, Restriction userRoleRejectRestriction,
                         List<SubQuery> childDepRoleRejectSubQueryList, List<Restriction> orRestrictions, String column, Class entity) {
        Restriction depRoleAcceptRestriction = depRoleRestrictions.get(0);
        List<Restriction> depRoleAndRestrictions = new ArrayList<>();
        if (depRoleAcceptRestriction != null) {
            depRoleAndRestrictions.add(depRoleAcceptRestriction);
        }
        if (userRoleRejectRestriction != null) {
            depRoleAndRestrictions.add(userRoleRejectRestriction);
        }
        // 目标状态下更底层的拒绝
        SubQuery depRoleRejectSubQuery = createDistinctSubQuery(column, entity, depRoleRestrictions.get(1));
        if (depRoleRejectSubQuery != null) {
            childDepRoleRejectSubQueryList.add(depRoleRejectSubQuery);
        }
        // 目标状态下更底层的拒绝
        for (SubQuery subQuery : childDepRoleRejectSubQueryList) {
            depRoleAndRestrictions.add(RestrictionFactory.notInQuery(column, subQuery));
        }
        // An AND branch is added to the caller's OR list only when some dep role grants access.
        // Reject-only input leaves the OR list unchanged.
        if (depRoleAcceptRestriction != null) {
            orRestrictions.add(RestrictionFactory.and(depRoleAndRestrictions));
        }
    }

    /**
     * Same index convention as dealWithDepRole. Without an accept restriction nothing is added,
     * and the reject is applied only to this branch, not shared.
     */
    void dealWithCustomRole(LinkedList<Restriction> customRoleRestrictions, Restriction userRoleRejectRestriction,
                            List<Restriction> orRestrictions, String column, Class entity) {
        Restriction customRoleAcceptRestriction = customRoleRestrictions.get(0);
        List<Restriction> customRoleAndRestrictions = new ArrayList<>();
        if (customRoleAcceptRestriction == null) {
            return;
        }
        customRoleAndRestrictions.add(customRoleAcceptRestriction);
        if (userRoleRejectRestriction != null) {
            customRoleAndRestrictions.add(userRoleRejectRestriction);
        }
        // 目标状态下更底层的拒绝
        SubQuery customRoleRejectSubQuery = createDistinctSubQuery(column, entity, customRoleRestrictions.get(1));
        if (customRoleRejectSubQuery != null) {
            customRoleAndRestrictions.add(RestrictionFactory.notInQuery(column, customRoleRejectSubQuery));
        }
        orRestrictions.add(RestrictionFactory.and(customRoleAndRestrictions));
    }

    /**
     * Mirrors dealWithCustomRole for post roles. The branch requires a post accept, excludes
     * user-level rejects, and excludes rows matched by the post reject subquery.
     */
    void dealWithPost(LinkedList<Restriction> postRestrictions, Restriction userRoleRejectRestriction, List<Restriction> orRestrictions, String column, Class entity) {
        Restriction postAcceptRestriction = postRestrictions.get(0);
        Restriction postRejectRestriction = postRestrictions.get(1);
        List<Restriction> postAndRestrictions = new LinkedList<>();
        if (postAcceptRestriction == null) {
            return;
        }
        postAndRestrictions.add(postAcceptRestriction);
        if (userRoleRejectRestriction != null) {
            postAndRestrictions.add(userRoleRejectRestriction);
        }
        SubQuery postRejectSubQuery = createDistinctSubQuery(column, entity, postRejectRestriction);
        if (postRejectSubQuery != null) {
            postAndRestrictions.add(RestrictionFactory.notInQuery(column, postRejectSubQuery));
        }
        orRestrictions.add(RestrictionFactory.and(postAndRestrictions));
    }

    /**
     * A null restriction yields null instead of an unrestricted subquery, so callers can skip the
     * NOT IN step.
     */
    SubQuery createDistinctSubQuery(String column, Class entity, Restriction restriction) {
        if (restriction == null) {
            return null;
        }
        return new SubQuery(new DataColumn(column, "distinct"), entity, restriction);
    }

    /**
     * This overload has no restriction, so it selects the distinct column over every row of the
     * entity.
     */
    SubQuery createDistinctSubQuery(String column, Class entity) {
        SubQuery sq = new SubQuery();
        sq.setEntityClass(entity);
        sq.setColumn(new DataColumn(column, "distinct"));
        return sq;
    }

    /**
     * A null argument drops that filter, while an empty string filters for the empty value. Both
     * null returns every role.
     */
    List<DepRoleEntity> findDepRoleEntity(String departmentId, String postId) throws Exception {
        QueryCondition qc = QueryFactory.create();
        if (departmentId != null) {
            qc.addRestriction(RestrictionFactory.eq("departmentId", departmentId));
        }
        if (postId != null) {
            qc.addRestriction(RestrictionFactory.eq("postId", postId));
        }
        return getSession().getDepRoleDAO().find(qc);
    }

    /**
     * Loads users, then fetches their extra properties in batches of 500 ids. A user with no
     * properties still gets an empty property map.
     */
    List<User> findUserByEntityCondition(QueryCondition entityCondition) throws Exception {
        List<UserEntity> userEntityDataList = getSession().getUserDAO().find(entityCondition);
        Map<String, List<ExtraPropertyEntity>> extraMap = new HashMap<String, List<ExtraPropertyEntity>>();
        Set<String> userIds = userEntityDataList.stream().map(UserEntity::getId).collect(Collectors.toSet());
        for (Set<String> idSet : CollectionUtil.splitSet(userIds, 500)) {
            extraMap.putAll(findUserExtraPropertyEntityList(idSet));
        }

        return CollectionUtil.map(userEntityDataList, new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
    }

    /**
     * Same as findUserByEntityCondition, but it keeps the total count reported by the DAO for
     * paging rather than the size of the returned page.
     */
    DataList<User> findUserWithTotalCountByEntityCondition(QueryCondition entityCondition) throws Exception {
        DataList<UserEntity> userEntityDataList = getSession().getUserDAO().findWithTotalCount(entityCondition);
        Map<String, List<ExtraPropertyEntity>> extraMap = new HashMap<String, List<ExtraPropertyEntity>>();
        Set<String> userIds = userEntityDataList.getList()
                .stream()
                .map(UserEntity::getId)
                .collect(Collectors.toSet());
        for (Set<String> idSet : CollectionUtil.splitSet(userIds, 500)) {
            extraMap.putAll(findUserExtraPropertyEntityList(idSet));
        }

        List<User> resultList = CollectionUtil.map(userEntityDataList.getList(), new CollectionUtil.MapIteratee<UserEntity, User>() {
            @Override
            public User convert(UserEntity item) {
                return putUserExtraProperties(EntityConvertUtil.toUser(item), extraMap.get(item.getId()));
            }
        });
        return new DataList<User>().list(resultList).totalCount(userEntityDataList.getTotalCount());
    }

    private Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(SubQuery userIdSubQuery) throws Exception {
        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("type", UserPropertyType.TYPE)
                ).addRestriction(
                        RestrictionFactory.inQuery("relatedId", userIdSubQuery)
                ));
        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });
    }

    /**
     * Groups the user-type extra properties by relatedId, the user id. Users with no rows have no
     * key, and the caller treats that as an empty list.
     */
    Map<String, List<ExtraPropertyEntity>> findUserExtraPropertyEntityList(Set<String> userIdSet) throws Exception {
        List<ExtraPropertyEntity> extraPropertyEntityList = getSession().getExtraPropertyDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("type", UserPropertyType.TYPE)
                ).addRestriction(
                        RestrictionFactory.in("relatedId", userIdSet)
                ));
        return CollectionUtil.convertToMapWithMultiValue(extraPropertyEntityList, new CollectionUtil.SafeMapIteratee<ExtraPropertyEntity, String>() {
            @Override
            public String convert(ExtraPropertyEntity item) {
                return item.getRelatedId();
            }
        });
    }

    /**
     * Two caches are checked before the database. The global tree cache returns a stub entity
     * carrying only the id, and the caller's map also remembers null parents.
     * cachedDepartmentEntityMap may be null, but cachedParentDepRoleEntityIdMap must not be.
     */
    DepRoleEntity getParentDepRole(DepRoleEntity entity,
                                   Map<String, DepartmentEntity> cachedDepartmentEntityMap,
                                   Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        String cacheParentDepRoleID = DecisionCacheController.getInstance().depTreeScene().getDepParentId(entity.getId());
        if (cacheParentDepRoleID != null) {
            return cacheParentDepRoleID.equals("") ? null : new DepRoleEntity().id(cacheParentDepRoleID);
        }
        if (cachedParentDepRoleEntityIdMap.containsKey(entity.getId())) {
            return cachedParentDepRoleEntityIdMap.get(entity.getId());
        }

        String parentDpId;
        //部门角色上找上级部门，岗位角色上找当前部门底下的部门角色
        if (StringUtils.isEmpty(entity.getPostId())) {
            // A department role with no department, as the root is stored, has no parent, and this
            // is cached as null.
            if (StringUtils.isEmpty(entity.getDepartmentId())) {
                cachedParentDepRoleEntityIdMap.put(entity.getId(), null);
                return null;
            }

            DepartmentEntity departmentEntity = null;
            if (cachedDepartmentEntityMap != null && cachedDepartmentEntityMap.containsKey(entity.getDepartmentId())) {
                departmentEntity = cachedDepartmentEntityMap.get(entity.getDepartmentId());
            } else {
                departmentEntity = getSession().getDepartmentDAO().getById(entity.getDepartmentId());
                if (cachedDepartmentEntityMap != null && departmentEntity != null) {
                    cachedDepartmentEntityMap.put(entity.getDepartmentId(), departmentEntity);
                }
            }

            parentDpId = departmentEntity != null ? departmentEntity.getParentId() : null;
        } else {
            // A post role's parent is its own department's role, not the role of the department's
            // parent.
            parentDpId = entity.getDepartmentId();
        }

        // A top-level department has no parent id, so this looks up the role whose department and
        // post ids are both empty.
        parentDpId = parentDpId == null ? "" : parentDpId;

        List<DepRoleEntity> pdeList = getSession().getDepRoleDAO().find(
                QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", parentDpId))
                        .addRestriction(RestrictionFactory.eq("postId", ""))
        );
        // If several roles match, the first returned is used. No match is cached as null too, so
        // it is not queried again.
        DepRoleEntity pde = pdeList.size() > 0 ? pdeList.get(0) : null;
        cachedParentDepRoleEntityIdMap.put(entity.getId(), pde);

        return pde;
    }

    /**
     * Missing departments are not cached, so repeated lookups of an unknown id query again. A null
     * or empty id returns null without a query.
     */
    DepartmentEntity getDepartmentEntityWithCache(String departmentId, Map<String, DepartmentEntity> cacheMap) throws Exception {
        if (departmentId == null || "".equals(departmentId)) {
            return null;
        }
        if (cacheMap.containsKey(departmentId)) {
            return cacheMap.get(departmentId);
        }
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(departmentId);
        if (departmentEntity != null) {
            cacheMap.put(departmentId, departmentEntity);
        }
        return departmentEntity;
    }

    PostEntity getPostEntityWithCache(String postId, Map<String, PostEntity> cacheMap) throws Exception {
        if (postId == null || "".equals(postId)) {
            return null;
        }
        if (cacheMap.containsKey(postId)) {
            return cacheMap.get(postId);
        }
        PostEntity postEntity = getSession().getPostDAO().getById(postId);
        if (postEntity != null) {
            cacheMap.put(postId, postEntity);
        }
        return postEntity;
    }

    /**
     * Lists the dep roles directly linked to the user, excluding the root role, which every user
     * is treated as holding implicitly elsewhere.
     */
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("userId", userId)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.DEP)
                ).addRestriction(
                        RestrictionFactory.neq("roleId", "decision-dep-role-root")
                )
        );

        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList, new CollectionUtil.SafeMapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) {
                return item.getRoleId();
            }
        });

        List<DepRole> resultList = CollectionUtil.map(getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.in("id", roleIdSet)
                )
        ), new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} department roles by user (userId={})", resultList.size(), userId);
        return resultList;
    }

    /**
     * Fills in defaults before saving: a generated id when none is given, and empty department and
     * post ids. Unknown department or post ids abort the save with an exception.
     */
    public void addDepRole(DepRole depRole) throws Exception {
        if (depRole == null) {
            throw new IllegalArgumentException("depRole could not be null");
        }

        if (depRole.getId() == null) {
            depRole.setId(UUIDUtil.generate());
        }

        if (depRole.getDepartmentId() == null) {
            depRole.setDepartmentId("");
        }

        if (depRole.getPostId() == null) {
            depRole.setPostId("");
        }

        String fullPath = "";

        if (!"".equals(depRole.getDepartmentId())) {
            DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(depRole.getDepartmentId());
            if (departmentEntity == null) {
                throw new IllegalAccessException("Could not find department with id in depRole");
            }
            // A department role copies its department's path, the ancestors only. A department D
            // at "A-_-B" gives "A-_-B".
            fullPath = departmentEntity.getFullPath();
        }

        if (!"".equals(depRole.getPostId())) {
            PostEntity postEntity = getSession().getPostDAO().getById(depRole.getPostId());
            if (postEntity == null) {
                throw new IllegalAccessException("Could not find post with id in depRole");
            }
            // A post role extends the path with its department id, so the earlier example becomes
            // "A-_-B-_-D". Without a department the path stays the empty department id.
            fullPath = StringUtils.isEmpty(fullPath) ? depRole.getDepartmentId() :
                    fullPath + "-_-" + depRole.getDepartmentId();
        }

        depRole.setFullPath(fullPath);

        DepRoleEntity entity = EntityConvertUtil.toDepRoleEntity(depRole);
        getSession().getDepRoleDAO().add(entity);
        FineLoggerFactory.getLogger().info("Added depRole %o", depRole);
    }

    /**
     * User links and authority rows of the role are deleted before the role itself. Roles below it
     * are not touched, and an unknown id is only logged.
     */
    public void removeDepRole(String depRoleId) throws Exception {
        if ("decision-dep-role-root".equals(depRoleId)) {
            throw new IllegalAccessException("Could not remove root dep role");
        }
        DepRoleEntity depRoleEntity = getSession().getDepRoleDAO().getById(depRoleId);
        if (depRoleEntity != null) {
            getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleId))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
            getSession().getAuthorityDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleId", depRoleId))
                    .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));
            getSession().getDepRoleDAO().remove(depRoleId);
            FineLoggerFactory.getLogger().info("Removed depRole with id {}", depRoleId);
        } else {
            FineLoggerFactory.getLogger().info("Remove depRole failed: could not find depRole with id {}", depRoleId);
        }
    }

    @Override
    public List<T> findIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {
        List<T> result = new ArrayList<>();
        List<Set<String>> paramList = CollectionUtil.splitSet(inParams, 500);
        Restriction originRestriction = condition.getRestriction();
        condition.clearRestrictions();
        for (Set<String> params : paramList) {
            condition.addRestriction(RestrictionFactory.in(column, params));
            condition.addRestriction(originRestriction);
            result.addAll(this.find(condition));
            condition.clearRestrictions();
        }
        condition.addRestriction(originRestriction);
        return result;
    }

    @Override
    public void removeIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {
        List<Set<String>> paramList = CollectionUtil.splitSet(inParams, 500);
        Restriction originRestriction = condition.getRestriction();
        condition.clearRestrictions();
        for (Set<String> params : paramList) {
            // Every batch keeps the caller's restriction, so each delete is limited to rows that
            // match both the original restriction and the current batch of values.
            condition.addRestriction(originRestriction);
            condition.addRestriction(RestrictionFactory.in(column, params));
            this.remove(condition);
            condition.clearRestrictions();
        }
        condition.addRestriction(originRestriction);
    }

    @Override
    public List<T> findNotIn(String column, Set<String> inParams, QueryCondition condition) throws Exception {
        return new ArrayList<>();
    }

    public List<T> find(QueryCondition condition) throws Exception {
        return new ArrayList<>();
    }

    public void remove(QueryCondition condition) throws Exception {

    }

    /**
     * Collects accept and reject role types for one authority node, then recurses to its parent.
     * Types already decided for a role at a lower node are skipped. For example, a role accepting
     * type X on a child keeps that accept even if the parent rejects X.
     */
    void calculateRoleAuthorityDetail(String authorityObjectId, Class cls,
                                      int authorityEntityType, RoleType roleType,
                                      Map<String, Set<AuthorityType>> acceptRoleIdTypes,
                                      Map<String, Set<AuthorityType>> rejectRoleIdTypes,
                                      Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap,
                                      AuthorityType... authorityTypes) throws Exception {
        QueryCondition condition = QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleType", roleType)
        ).addRestriction(
                RestrictionFactory.eq("authorityEntityId", authorityObjectId)
        ).addRestriction(
                RestrictionFactory.eq("authorityEntityType", authorityEntityType)
        );
        // An empty authorityTypes array means all types. Otherwise only the listed types are read.
        if (!ArrayUtils.isEmpty(authorityTypes)) {
            condition.addRestriction(RestrictionFactory.in("authorityType", Sets.newHashSet(authorityTypes)));
        }

        List<AuthorityEntity> authorityEntityList = getSession().getAuthorityDAO().find(
                condition);

        for (AuthorityEntity authorityEntity : authorityEntityList) {
            String roleId = authorityEntity.getRoleId();
            AuthorityValue authorityValue = authorityEntity.getAuthority();
            AuthorityType authorityType = authorityEntity.getAuthorityType();
            Set<AuthorityType> acceptAuthorityTypes = acceptRoleIdTypes.get(roleId);
            Set<AuthorityType> rejectAuthorityTypes = rejectRoleIdTypes.get(roleId);
            if ((acceptAuthorityTypes != null && acceptAuthorityTypes.contains(authorityType))
                    || (rejectAuthorityTypes != null && rejectAuthorityTypes.contains(authorityType))) {
                continue;
            }
            if (authorityValue == AuthorityValue.ACCEPT) {
                if (acceptAuthorityTypes == null) {
                    acceptAuthorityTypes = new HashSet<>();
                    acceptRoleIdTypes.put(roleId, acceptAuthorityTypes);
                }
                acceptAuthorityTypes.add(authorityType);
                // Only accepts produce a detail, tagged with the role type that produced it.
                // Rejects just block the type from being granted further up the tree.
                acceptRoleAuthorityDetailMap.computeIfAbsent(roleId, id -> new ArrayList<>()).add(
                        new AuthorityDetail()
                                .authorityType(authorityEntity.getAuthorityType())
                                .authorityValue(authorityEntity.getAuthority())
                                .authoritySource(new AuthoritySource().roleType(roleType))
                );
            } else if (authorityValue == AuthorityValue.REJECT) {
                if (rejectAuthorityTypes == null) {
                    rejectAuthorityTypes = new HashSet<>();
                    rejectRoleIdTypes.put(roleId, rejectAuthorityTypes);
                }
                rejectAuthorityTypes.add(authorityType);
            }
        }

        // The recursion stops when the authority controller reports no parent id, so it covers the
        // whole ancestor chain once.
        String pid = getSession().getAuthorityController().findParentAuthorityId(authorityObjectId, cls);
        if (StringUtils.isNotEmpty(pid)) {
            calculateRoleAuthorityDetail(pid, cls, authorityEntityType, roleType, acceptRoleIdTypes, rejectRoleIdTypes, acceptRoleAuthorityDetailMap, authorityTypes);
        }
    }

    /**
     * Reduces per-type results to role-id sets. A role with an accept for any type is removed from
     * the reject set. For example, a role accepting type X and rejecting type Y ends up only in
     * acceptRoleIds.
     */
    void calculateRoleAuthorityDetail(String authorityObjectId, Class cls, int authorityEntityType, RoleType roleType,
                                      Set<String> acceptRoleIds, Set<String> rejectRoleIds, Map<String, List<AuthorityDetail>> acceptRoleAuthorityDetailMap,
                                      AuthorityType... authorityTypes) throws Exception {
        // 先计算出最小子集
        Map<String, Set<AuthorityType>> acceptRoleIdTypes = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleIdTypes = new HashMap<String, Set<AuthorityType>>();
        calculateRoleAuthorityDetail(authorityObjectId, cls, authorityEntityType, roleType, acceptRoleIdTypes, rejectRoleIdTypes, acceptRoleAuthorityDetailMap, authorityTypes);
        acceptRoleIds.addAll(acceptRoleIdTypes.keySet());
        rejectRoleIds.addAll(rejectRoleIdTypes.keySet());
        rejectRoleIds.removeAll(acceptRoleIds);
    }

    /**
     * Builds a DISTINCT id subquery for the roles at or below each accepted role, with the
     * subtrees of rejected roles beneath it removed. Each accepted role forms one AND branch and
     * the branches are OR-ed. An empty accept set gives null.
     */
    SubQuery createDepRoleSubQuery(Set<String> inDepRoleIdSet, Set<String> notInIdSet) throws Exception {
        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        for (String inId : inDepRoleIdSet) {
            List<Restriction> andRestrictions = new ArrayList<Restriction>();
            for (String notInId : notInIdSet) {
                // You cannot be notIn and inIn at the same time
                Set<String> parentIds = getAllDepRoleParentIdsByDepRoleId(notInId);
                // A rejected role is subtracted only when the accepted role is among its
                // ancestors, meaning it lies inside the accepted subtree.
                if (parentIds.contains(inId)) {
                    SubQuery notInSubQuery = subQueryAllChildIdsByDepRoleId(notInId, true);
                    if (notInSubQuery != null) {
                        andRestrictions.add(RestrictionFactory.notInQuery("id", notInSubQuery));
                    } else {
                        andRestrictions.add(RestrictionFactory.neq("id", notInId));
                    }
                }
            }
            SubQuery inSubQuery = subQueryAllChildIdsByDepRoleId(inId, true);
            if (inSubQuery != null) {
                andRestrictions.add(RestrictionFactory.inQuery("id", inSubQuery));
            } else {
                andRestrictions.add(RestrictionFactory.eq("id", inId));
            }
            if (!andRestrictions.isEmpty()) {
                orRestrictions.add(RestrictionFactory.and(andRestrictions));
            }
        }
        return createDistinctSubQuery("id", DepRoleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * Same shape as the set overload, with two differences. A rejected descendant is cut out only
     * when its rejected types cover all of the accepted role's types. Ancestor chains are cached
     * per rejected role across accepted roles.
     */
    SubQuery createDepRoleSubQuery(Map<String, Set<AuthorityType>> acceptRoleIdTypes,
                                   Map<String, Set<AuthorityType>> rejectRoleIdTypes) throws Exception {
        List<Restriction> orRestrictions = new ArrayList<Restriction>();
        Map<String, Set<String>> depRoleParentsCache = new HashMap<String, Set<String>>();
        for (Map.Entry<String, Set<AuthorityType>> accept : acceptRoleIdTypes.entrySet()) {
            List<Restriction> andRestrictions = new ArrayList<Restriction>();
            SubQuery inSubQuery = subQueryAllChildIdsByDepRoleId(accept.getKey(), true);
            andRestrictions.add(inSubQuery == null ? RestrictionFactory.eq("id", accept.getKey()) :
                    RestrictionFactory.inQuery("id", inSubQuery));

            for (Map.Entry<String, Set<AuthorityType>> reject : rejectRoleIdTypes.entrySet()) {
                // You cannot be notIn and inIn at the same time
                Set<String> parentIds = depRoleParentsCache.computeIfAbsent(reject.getKey(), this::getAllDepRoleParentIdsByDepRoleId);
                if (parentIds.contains(accept.getKey()) && reject.getValue().containsAll(accept.getValue())) {
                    SubQuery notInSubQuery = subQueryAllChildIdsByDepRoleId(reject.getKey(), true);
                    andRestrictions.add(notInSubQuery == null ? RestrictionFactory.neq("id", reject.getKey()) :
                            RestrictionFactory.notInQuery("id", notInSubQuery));
                }
            }
            orRestrictions.add(RestrictionFactory.and(andRestrictions));
        }
        return createDistinctSubQuery("id", DepRoleEntity.class, orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions));
    }

    /**
     * Walks up the dep-role chain collecting accept details for types not yet settled. The walk
     * stops when every requested type is settled or no parent remains.
     */
    List<AuthorityDetail> findDepRoleAuthorityDetail(String depRoleId, Map<String, Set<AuthorityType>> rejectRoleIds,
                                                     Map<String, List<AuthorityDetail>> roleAuthorityDetailMap,
                                                     Map<String, String> depRoleParentCache,
                                                     Set<AuthorityType> authorityTypes) throws Exception {
        // The requested types are copied, so the caller's set is unchanged. roleAuthorityDetailMap
        // and depRoleParentCache are filled in as the walk runs.
        authorityTypes = new HashSet<>(authorityTypes);
        List<AuthorityDetail> authorityDetails = new ArrayList<>();
        Set<AuthorityType> existedTypes = new HashSet<>();
        do {
            // A role's own rejects are applied before its accepts, so a reject of X on the same
            // role hides its accept of X. For example, with types {X, Y}: the role accepts X, then
            // its parent rejects Y, giving [X accept] after two levels.
            existedTypes.addAll(rejectRoleIds.getOrDefault(depRoleId, new HashSet<>()));
            authorityDetails.addAll(roleAuthorityDetailMap.computeIfAbsent(depRoleId, id -> new ArrayList<>()).stream().filter(d -> !existedTypes.contains(d.getAuthorityType())).collect(Collectors.toSet()));
            existedTypes.addAll(authorityDetails.stream().map(d -> d.getAuthorityType()).collect(Collectors.toSet()));
            authorityTypes.removeAll(existedTypes);
            if (authorityTypes.isEmpty()) {
                return authorityDetails;
            }
            // containsKey is used so that a null parent, meaning the top was reached, is also
            // cached.
            String pid = depRoleParentCache.containsKey(depRoleId) ? depRoleParentCache.get(depRoleId) :
                    getParentIdByDepRoleId(depRoleId);
            depRoleParentCache.put(depRoleId, pid);
            depRoleId = pid;
        } while (depRoleId != null && !authorityTypes.isEmpty());
        return authorityDetails;
    }

    /**
     * Matches a node whose path equals the key or continues below it. Key "A-_-B" matches "A-_-B"
     * and "A-_-B-_-C", while the separator suffix keeps "A-_-BC" out.
     */
    private Restriction createSubQueryRestriction(String columnName, String key) {
        return RestrictionFactory.or(RestrictionFactory.eq(columnName, key),
                RestrictionFactory.startWith(columnName, key + "-_-"));
    }
}
