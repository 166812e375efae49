/*
 * Reads and writes per-role authority records (ACCEPT, REJECT and the derived FAKE value) for one
 * authority entity type, over a tree of authority entities and for four role sources: users,
 * custom roles, department roles and posts. Records go through the session's authority DAO, and
 * most queries are narrowed to getAuthorityEntityType(). A grant on a node spreads to its subtree,
 * and nested opposite records carve subtrees back out. The tree-navigation hooks here return null
 * or empty results for subclasses to override; when a SubQuery hook yields null, callers fall back
 * to in-memory child id sets and split IN lists at 500 ids. Read paths either compute granted node
 * ids against an AuthorityTreeNode or attach AuthorityDetail lists to found entities, while write
 * paths delete a role's existing records on a node (and optionally its subtree) before adding one
 * new record.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.AuthorityTreeNode;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.base.constant.type.authority.AuthorizeAuthorityType;
import com.fr.decision.authority.data.AuthorityRecord;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.UserDiffAuthorityRecord;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.detail.AuthoritySource;
import com.fr.decision.authority.data.detail.CombinedAuthorityDetail;
import com.fr.decision.authority.entity.AuthorityEntity;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.entry.RoleEntry;
import com.fr.decision.authority.event.CrossAuthorityFixEvent;
import com.fr.decision.authority.event.data.CrossAuthorityFixData;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.NotInRestriction;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Maps;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class BaseAuthorityController<T extends BaseAuthority> extends AbstractController<T>
        implements AuthorityController<T> {

    /**
     * The session passed here is what getSession() returns everywhere below, for the authority,
     * user, custom role, department role and post DAOs.
     */
    BaseAuthorityController(ControllerSession session) {
        super(session);
    }

    /**
     * 根据指定id查找所有子节点id，子类覆写此方法以优化性能，此处返回值表示id
     * @param authorityId the id of authority entity
     * @exception Exception when find children id
     */
    protected SubQuery subQueryAllChildrenId(String authorityId) throws Exception {
        // Null means no subquery is available. Callers such as
        // findUserDiffAuthorityAndFixUserIncompleteAuthorize and the fake-authority paths then
        // switch to findAllChildrenId or findPartChildrenId and work with explicit id sets, so
        // overriding this changes which branch they take.
        return null;
    }

    /**
     * 根据指定id查找所有子节点id(包括自身)，子类覆写此方法以优化性能，此处返回值表示id
     * @param authorityId the id of authority entity
     * @exception Exception when find children id
     */
    protected SubQuery subQueryAllChildrenIdWithSelf(String authorityId) throws Exception {
        // Null makes the callers fall back to explicit ids. setAuthorityValue uses
        // findPartChildrenId plus the node, clearUserAuthority uses findAllChildrenId plus each
        // given id, and createTreeRestriction uses a plain eq or neq on the single id.
        return null;
    }

    /**
     * 根据指定id查找父节点id，子类覆写此方法以优化性能，此处返回值表示id
     * @param authorityId the id of authority
     * @exception Exception when find parent id
     */
    protected String findParentId(String authorityId) throws Exception {
        // Resolves through findParent, which returns null by default. With the defaults every node
        // counts as a root, so every upward walk in this class stops after its first level.
        T t = findParent(authorityId);
        return t == null ? null : t.getId();
    }

    /**
     * 根据指定id查找所有父节点id，实现为查询所有父节点的ID
     * @param entityId the entity id
     * @return list of parent id
     * @throws Exception when find parents
     */
    protected LinkedHashSet<String> findParentIds(String entityId) throws Exception {
        // Climbs one findParent call at a time, nearest ancestor first: for c under b under a,
        // findParentIds(c) gives [b, a]. The node itself is not included, and a root gives an
        // empty set.
        LinkedList<String> parentIds = new LinkedList<>();
        T t = findParent(entityId);
        while (t != null) {
            parentIds.add(t.getId());
            t = findParent(t.getId());
        }
        // The LinkedHashSet keeps the nearest-first order and drops repeated ids.
        // findUserDiffAuthorityAndFixUserIncompleteAuthorize and
        // fixAuthorityIfExistedCrossAuthority rely on that order when they stop at the first
        // ancestors that cover every requested type.
        return new LinkedHashSet<>(parentIds);
    }

    protected AuthorityType authorizeAuthorityType() {
        return AuthorizeAuthorityType.TYPE;
    }

    /**
     * 根据指定id查找子节点id
     * @param authorityId the id of authority entity
     * @return list of found id
     * @exception Exception when find children id
     * @deprecated
     */
    @Deprecated
    @Override
    public List<String> findChildrenId(String authorityId, QueryCondition authorityCondition) throws Exception {
        // Maps each child returned by findChildren to its id, in the order findChildren gives.
        // With the default findChildren below, the result is an empty list.
        List<T> resultList = findChildren(authorityId, authorityCondition);
        return CollectionUtil.map(resultList, new CollectionUtil.MapIteratee<T, String>() {
            @Override
            public String convert(T item) throws Exception {
                return item.getId();
            }
        });
    }

    /**
     * 根据指定id查找所有子节点id
     * @param authorityId the id of authority
     * @return list of found id
     * @throws Exception when find children id
     */
    @Override
    public Set<String> findAllChildrenId(String authorityId) throws Exception {
        // With no children by default, every expansion that depends on this covers only the nodes
        // named directly. These include mergeAuthorityEntity, clearUserAuthority,
        // removeAuthorityValueOfChild and the id-set branch of
        // findUserDiffAuthorityAndFixUserIncompleteAuthorize.
        return new HashSet<String>();
    }

    public Set<String> findPartChildrenId(String authorityId) throws Exception {
        // setAuthorityValue and the fake-authority checks call this instead of findAllChildrenId.
        // Because it only delegates, a subclass can narrow this set without changing
        // findAllChildrenId.
        return findAllChildrenId(authorityId);
    }

    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId) throws Exception {
        return null;
    }

    @Override
    public SubQuery createAllManagerChildrenSubQuery(String managerUserId, String authorityId,
                                                     AuthorityType authorityType) throws Exception {
        // A null result makes clearAuthorityWithRoleRestriction limit its delete to authorityId
        // alone, instead of the manager's subtree.
        return null;
    }

    /**
     * 根据指定id查找所有父节点id
     * @param authorityId the id of authority
     * @exception Exception when find parent id
     */
    @Override
    @Deprecated
    public Set<String> findAllParentId(String authorityId) throws Exception {
        // Empty by default, so upFindAuthorityEntity answers false and createTreeRestriction adds
        // no exclusions until a subclass supplies ancestors.
        return new HashSet<String>();
    }

    @Override
    public void updateExpandData(BaseDataRecord expandRecord, int expandType) throws Exception {

    }

    /**
     * 根据指定id查找子节点
     * @param authorityId the id of authority
     * @param authorityCondition condition for find
     * @exception Exception when find children
     */
    @Override
    public List<T> findChildren(String authorityId, QueryCondition authorityCondition) throws Exception {
        return new ArrayList<T>();
    }

    /**
     * 根据指定id查找父节点
     * @param authorityId the id of authority
     * @exception Exception when find parents
     */
    @Override
    public T findParent(String authorityId) throws Exception {
        return null;
    }

    /**
     * 权限树查询，此处仅调用查询
     * @param queryCondition condition for query.
     * @throws Exception when find authority
     */
    @Override
    public List<T> findAuthorityTree(QueryCondition queryCondition) throws Exception {
        // No pruning to a tree shape happens here; the result is whatever find(queryCondition)
        // returns.
        return find(queryCondition);
    }

    /**
     * 删除包含子节点
     * @param queryCondition query condition for remove
     * @throws Exception when remove
     */
    @Override
    public void removeRecursive(QueryCondition queryCondition) throws Exception {
        // Removes only the records matched by the condition; nothing is done for descendants
        // unless a subclass overrides this.
        remove(queryCondition);
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id
     * @param userId userId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    @Override
    public Set<String> calculateIdByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Runs the batch calculation for one user without detail. The map values are therefore
        // null and nodes under the user's direct rejects are already removed, so only the key set
        // is kept.
        return new HashSet<String>(calculateIdByAuthorityTreeNodeWithAuthorityDetail(userId,
                authorityType, root, false).keySet());
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id
     * @param roleId roleId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    @Override
    public Set<String> calculateIdByDepRoleId(String roleId, AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Walks from roleId up through its ancestor department roles, collecting each level's
        // accepted nodes that no nearer level has rejected.
        Set<String> result = new HashSet<String>();
        Set<String> depRoleRejectSet = new HashSet<String>();
        // On each pass, this level's accept nodes lose the rejects gathered from nearer levels,
        // and then this level's rejects join that set. Example: role R rejects N, and its parent
        // role Q accepts P, the parent of N. R adds nothing and puts N's subtree into the reject
        // set. Q's accept map holds P's whole subtree, N's subtree is removed from it, so P and
        // its other descendants are collected.
        do {
            AcceptRejectNodes depRoleAcceptAndRejectSet = this.getAcceptAndRejectSet(roleId,
                    RoleType.DEP, authorityType, root.getAllNodeMapWithCache());
            Set<String> depRoleAcceptSet = new HashSet<String>(depRoleAcceptAndRejectSet.acceptNodes.keySet());
            depRoleAcceptSet.removeAll(depRoleRejectSet);
            depRoleRejectSet.addAll(depRoleAcceptAndRejectSet.rejectNodes.keySet());
            result.addAll(depRoleAcceptSet);
            // The walk ends when getParentIdByDepRoleId returns null for the current role.
            roleId = this.getParentIdByDepRoleId(roleId);
        } while (roleId != null);

        return result;
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id
     * @param roleId roleId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    @Override
    public Set<String> calculateIdByCustomRoleId(String roleId, AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Only this custom role's own records count. There is no parent chain, and its rejects
        // only trim its own accepts inside getSetByTreeNodeMap.
        return new HashSet<String>(this.getAcceptAndRejectSet(roleId, RoleType.CUSTOM, authorityType,
                root.getAllNodeMapWithCache()).acceptNodes.keySet());
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id
     * @param roleId roleId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    @Override
    public Set<String> calculateIdByPostId(String roleId, AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Same as the custom role case but with POST records: there is no inheritance, and a
        // reject only carves out part of an accept of the same post.
        return new HashSet<String>(this.getAcceptAndRejectSet(roleId, RoleType.POST, authorityType,
                root.getAllNodeMapWithCache()).acceptNodes.keySet());
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id以及权限来源
     * @param userId userId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    @Override
    public Map<String, CombinedAuthorityDetail> calculateIdByAuthorityTreeNodeWithAuthorityDetail(
            String userId, AuthorityType authorityType, AuthorityTreeNode root) throws Exception {
        // With detail on, both accepted and rejected nodes appear as keys. Each carries
        // CombinedAuthorityDetail entries that name the role and the configured node behind them,
        // and user rejects are not removed.
        return this.calculateIdByAuthorityTreeNodeWithAuthorityDetail(userId,
                authorityType, root, true);
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id
     * @param userIds userId集合.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return userId -> ids.
     * @throws Exception when find.
     */
    @Override
    public Map<String, Set<String>> calculateIdByAuthorityTreeNode(Set<String> userIds,
                                                                   AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Drops the detail values and keeps, per user, the key set of the non-detail calculation,
        // in which nodes under user-level rejects are already removed.
        return this.calculateIdByAuthorityTreeNodeWithAuthorityDetail(userIds, authorityType,
                root, false).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().keySet()));
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回id以及权限来源
     * @param userIds userId.
     * @param authorityType authority type.
     * @param withAuthorityDetail get authority detail
     * @param root AuthorityTreeNode.
     * @return ids.
     * @throws Exception when find.
     */
    Map<String, Map<String, CombinedAuthorityDetail>> calculateIdByAuthorityTreeNodeWithAuthorityDetail(
            Set<String> userIds, AuthorityType authorityType, AuthorityTreeNode root, boolean withAuthorityDetail) throws Exception {
        // Id-to-node map of the whole tree. It is used both to keep only records on this tree and
        // to expand each configured node to its subtree.
        Map<String, AuthorityTreeNode> treeNodeMap = root.getAllNodeMapWithCache();
        Map<String, Map<String, CombinedAuthorityDetail>> result = new HashMap<>();

        // classifyUserRole fills this map with each department role's ancestor role ids. The DEP
        // loop below passes depRole2ParentsCache.get(depRoleId) to addAll, so a department role
        // returned without an entry here would make that call throw NullPointerException.
        Map<String, LinkedHashSet<String>> depRole2ParentsCache = new HashMap<>();
        Map<String, Map<RoleType, Set<String>>> userRoles = classifyUserRole(userIds, new HashSet<>(), depRole2ParentsCache);
        // A single authority query covers every role of every requested user, limited to this
        // tree's node ids and the requested type, instead of one query per role.
        List<AuthorityEntity> authorityEntities = findAuthoritiesRecords(mergeAllRelationRoles(userRoles, depRole2ParentsCache),
                root.getAllNodeIdSet(), authorityType);
        // Records are grouped as role type, then role id, then that role's records, so each role's
        // records can be looked up later without another query.
        Map<RoleType, Map<String, Set<AuthorityEntity>>> allRoleAuthorities = classifyAuthorities(authorityEntities);
        // Per-role-type caches are shared across all users in the batch, so a custom role,
        // department role or post held by many users is expanded only once. They are kept separate
        // because the cache key is the role id alone.
        Map<String, AcceptRejectNodes> customRoleAuthorityCache = new HashMap<>(0);
        Map<String, AcceptRejectNodes> depRoleAuthorityCache = new HashMap<>(0);
        Map<String, AcceptRejectNodes> postAuthorityCache = new HashMap<>(0);

        for (Map.Entry<String, Map<RoleType, Set<String>>> userRolesEntry: userRoles.entrySet()) {
            String userId = userRolesEntry.getKey();
            Map<RoleType, Set<String>> roleTypeIds = userRolesEntry.getValue();
            Map<String, CombinedAuthorityDetail> userResult = new HashMap<>();

            // USER records are keyed by the user id itself.
            Map<String, Set<AuthorityEntity>> roleAuthorities = allRoleAuthorities.getOrDefault(RoleType.USER, new HashMap<>());
            AcceptRejectNodes userAcceptAndRejectNodes =
                    this.getAcceptAndRejectSet(roleAuthorities.get(userId), treeNodeMap);
            // Kept aside because, in non-detail mode, a user's direct reject overrides grants from
            // every role; see the removal after the role loops.
            Map<String, String> userRejectSet = userAcceptAndRejectNodes.rejectNodes;
            this.putAuthoritySource(userResult, authorityType, RoleType.USER, userId,
                    userAcceptAndRejectNodes.acceptNodes, userRejectSet, withAuthorityDetail);

            // Each custom role is applied independently. In non-detail mode putAuthoritySource
            // only adds accept keys, so a reject in one custom role does not cancel an accept from
            // another.
            roleAuthorities = allRoleAuthorities.getOrDefault(RoleType.CUSTOM, new HashMap<>());
            for (String customRoleId : roleTypeIds.getOrDefault(RoleType.CUSTOM, new HashSet<>())) {
                AcceptRejectNodes customRoleAcceptAndRejectSet
                        = this.getAcceptAndRejectSet(customRoleId, customRoleAuthorityCache, roleAuthorities, treeNodeMap);
                this.putAuthoritySource(userResult, authorityType, RoleType.CUSTOM, customRoleId,
                        customRoleAcceptAndRejectSet.acceptNodes, customRoleAcceptAndRejectSet.rejectNodes, withAuthorityDetail);
            }

            roleAuthorities = allRoleAuthorities.getOrDefault(RoleType.DEP, new HashMap<>());
            //父子关系的单独处理，用于判断父子关系上是否真实生效, 每一层之间需要去除和子层相同的.
            for (String depRoleId : roleTypeIds.getOrDefault(RoleType.DEP, new HashSet<>())) {
                // Holds the node ids already decided by a nearer level of this department chain; a
                // parent level's accept or reject on such a node is dropped. Example: R rejects N
                // and R's parent role Q accepts N. N enters this set at R, so Q's accept of N is
                // discarded and N is not granted.
                Set<String> childDepRoleExistedIds = new HashSet<>();
                List<String> depRoleAndParents = Lists.newArrayList(depRoleId);
                // The user's own department role comes first, followed by its ancestors in the
                // order classifyUserRole stored them.
                depRoleAndParents.addAll(depRole2ParentsCache.get(depRoleId));
                for (String targetDepRoleId: depRoleAndParents) {
                    AcceptRejectNodes depRoleAcceptAndRejectSet =
                            this.getAcceptAndRejectSet(targetDepRoleId, depRoleAuthorityCache, roleAuthorities, treeNodeMap);
                    Map<String, String> depRoleAcceptSet = new HashMap<>(depRoleAcceptAndRejectSet.acceptNodes);
                    Map<String, String> depRoleRejectSet = new HashMap<>(depRoleAcceptAndRejectSet.rejectNodes);
                    childDepRoleExistedIds.forEach(depRoleAcceptSet::remove);
                    childDepRoleExistedIds.forEach(depRoleRejectSet::remove);
                    childDepRoleExistedIds.addAll(depRoleAcceptSet.keySet());
                    childDepRoleExistedIds.addAll(depRoleRejectSet.keySet());
                    // Every level is recorded under depRoleId, the user's own department role,
                    // even when the records belong to an ancestor role.
                    this.putAuthoritySource(userResult, authorityType, RoleType.DEP, depRoleId,
                            depRoleAcceptSet, depRoleRejectSet, withAuthorityDetail);
                }
            }

            // Posts are handled like custom roles: one expansion per post, and no parent chain.
            roleAuthorities = allRoleAuthorities.getOrDefault(RoleType.POST, new HashMap<>());
            for (String postId : roleTypeIds.getOrDefault(RoleType.POST, new HashSet<>())) {
                AcceptRejectNodes postAcceptRejectSet = this.getAcceptAndRejectSet(postId, postAuthorityCache, roleAuthorities, treeNodeMap);
                this.putAuthoritySource(userResult, authorityType, RoleType.POST, postId,
                        postAcceptRejectSet.acceptNodes, postAcceptRejectSet.rejectNodes, withAuthorityDetail);
            }

            // Only in non-detail mode are nodes under the user's direct rejects removed, which
            // overrides any role grant. In detail mode those nodes stay, with REJECT entries among
            // their details.
            if (!withAuthorityDetail) {
                CollectionUtil.removeAll(userResult, userRejectSet.keySet());
            }
            result.put(userId, userResult);
        }
        return result;
    }

    Map<String, CombinedAuthorityDetail> calculateIdByAuthorityTreeNodeWithAuthorityDetail(
            String userId, AuthorityType authorityType, AuthorityTreeNode root, boolean withAuthorityDetail) throws Exception {
        // Wraps the batch form in a one-element set and returns this user's entry from the result.
        return this.calculateIdByAuthorityTreeNodeWithAuthorityDetail(Sets.newHashSet(userId),
                authorityType, root, withAuthorityDetail).get(userId);
    }

    private List<AuthorityEntity> findAuthoritiesRecords(Map<RoleType, Set<String>> roleTypeIds,
                                                         Set<String> nodeIds, AuthorityType ... authorityTypes) throws Exception {
        // Null types are removed first; if none remain, every AuthorityType is queried.
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        authorityTypes = ArrayUtils.isEmpty(authorityTypes) ? AuthorityType.getAllTypes().toArray(new AuthorityType[0]) : authorityTypes;
        // A single type uses eq, and several types use in.
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(authorityTypes.length > 1 ? RestrictionFactory.in("authorityType",
                        Sets.newHashSet(authorityTypes)) : RestrictionFactory.eq("authorityType", authorityTypes[0]));
        List<Restriction> roleRestrictions = new ArrayList<>();
        int roleCount = 0;
        // Builds one (roleType equals key AND roleId in ids) branch per role type that has ids,
        // skipping empty sets. It also counts the ids for the size check below.
        for (Map.Entry<RoleType, Set<String>> entry: roleTypeIds.entrySet()) {
            if (CollectionUtils.isEmpty(entry.getValue())) {
                continue;
            }
            roleRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", entry.getKey()),
                    RestrictionFactory.in("roleId", entry.getValue())));
            roleCount += entry.getValue().size();
        }
        // With more than 500 node ids, or more than 500 role ids, that restriction is left off the
        // query. The stream filter at the end applies both tests in memory, so the returned list
        // is the same either way. Example: a tree of 800 nodes queries every record of the type
        // and role set, then filters by node afterwards.
        if (nodeIds.size() <= 500) {
            queryCondition.addRestriction(RestrictionFactory.in("authorityEntityId", nodeIds));
        }
        if (roleCount <= 500) {
            queryCondition.addRestriction(RestrictionFactory.or(roleRestrictions));
        }
        List<AuthorityEntity> authorityEntities = this.getSession().getAuthorityDAO().find(queryCondition);
        // Keeps a record only if its node is in this tree and its role id is listed under its own
        // role type.
        return authorityEntities.stream().filter(e -> nodeIds.contains(e.getAuthorityEntityId())
                && roleTypeIds.containsKey(e.getRoleType()) && roleTypeIds.get(e.getRoleType()).contains(e.getRoleId()))
                .collect(Collectors.toList());
    }

    private Map<RoleType, Map<String,Set<AuthorityEntity>>> classifyAuthorities(List<AuthorityEntity> authorityEntities) {
        Map<RoleType, Map<String,Set<AuthorityEntity>>> result = new HashMap<>();
        for(AuthorityEntity entity: authorityEntities) {
            // Builds role type, then role id, then records, creating inner maps and sets on first
            // use.
            result.computeIfAbsent(entity.getRoleType(), id -> new HashMap<>())
                    .computeIfAbsent(entity.getRoleId(), id -> new HashSet<>()).add(entity);
        }
        return result;
    }

    private AcceptRejectNodes getAcceptAndRejectSet(String roleId, Map<String, AcceptRejectNodes> cache,
                                                    Map<String, Set<AuthorityEntity>> roleAuthorities,
                                                    Map<String, AuthorityTreeNode> root) {
        // Memoises by role id only, so each cache must hold a single role type. A role with no
        // records is cached as empty maps.
        return cache.computeIfAbsent(roleId, r -> this.getAcceptAndRejectSet(roleAuthorities.get(roleId), root));
    }

    private AcceptRejectNodes getAcceptAndRejectSet(Set<AuthorityEntity> roleAuthorities,
                                                    Map<String, AuthorityTreeNode> root) {
        // No records, or a null set, gives empty accept and reject maps.
        if (CollectionUtils.isEmpty(roleAuthorities)) {
            return new AcceptRejectNodes(new HashMap<>(), new HashMap<>());
        }
        Set<String> keySet = root.keySet();

        // Only ACCEPT and REJECT values are used; any other value is ignored.
        Set<String> acceptIdSet = roleAuthorities.stream()
                .filter(e -> e.getAuthority() == AuthorityValue.ACCEPT)
                .map(AuthorityEntity::getAuthorityEntityId)
                .collect(Collectors.toSet());
        Set<String> rejectIdSet = roleAuthorities.stream()
                .filter(e -> e.getAuthority() == AuthorityValue.REJECT)
                .map(AuthorityEntity::getAuthorityEntityId)
                .collect(Collectors.toSet());
        // Records on nodes outside this tree are dropped, because getSetByTreeNodeMap looks each
        // id up in the map and would otherwise get null.
        acceptIdSet.retainAll(keySet);
        rejectIdSet.retainAll(keySet);
        // Each accepted node expands to its subtree minus the subtrees of rejected nodes inside
        // it, and rejects expand the same way around accepts. Example: accept A, reject B under A,
        // accept C under B. Accepts become A's subtree minus B's subtree, mapped to A, plus C's
        // subtree, mapped to C. Rejects become B's subtree minus C's subtree, mapped to B.
        Map<String, String> accept = this.getSetByTreeNodeMap(acceptIdSet, rejectIdSet, root);
        Map<String, String> reject = this.getSetByTreeNodeMap(rejectIdSet, acceptIdSet, root);
        return new AcceptRejectNodes(accept, reject);
    }

    private void putAuthoritySource(Map<String, CombinedAuthorityDetail> authorityWithDetail,
                                    AuthorityType authorityType, RoleType roleType, String roleId,
                                    Map<String, String> acceptIds, Map<String, String> rejectIds,
                                    boolean withAuthorityDetail) {
        // With detail, every accepted and rejected node gets an entry naming the type, value, role
        // and the configured node that covered it, which is the map value.
        if (withAuthorityDetail) {
            for (Map.Entry<String, String> authorityId : acceptIds.entrySet()) {
                authorityWithDetail.computeIfAbsent(authorityId.getKey(),
                        id -> new CombinedAuthorityDetail()).add(authorityType, AuthorityValue.ACCEPT, roleType, roleId, authorityId.getValue());
            }
            for (Map.Entry<String, String> authorityId : rejectIds.entrySet()) {
                authorityWithDetail.computeIfAbsent(authorityId.getKey(),
                        id -> new CombinedAuthorityDetail()).add(authorityType, AuthorityValue.REJECT, roleType, roleId, authorityId.getValue());
            }
        } else {
            // Without detail, only accepted node ids are put, with null values. Rejects never
            // remove anything here, so cross-role overrides are left to the caller.
            acceptIds.keySet().forEach(id -> authorityWithDetail.put(id, null));
        }
    }

    /**
     * 根据指定条件和传入的AuthorityTreeNode，查找返回AuthorityTreeNode
     * @param userId userId.
     * @param authorityType authority type.
     * @param root AuthorityTreeNode.
     * @return AuthorityTreeNode.
     * @throws Exception when find.
     */
    @Override
    public AuthorityTreeNode calculateByAuthorityTreeNode(String userId, AuthorityType authorityType, AuthorityTreeNode root)
            throws Exception {
        // Marks every node the user is granted as ACCEPT directly on the given tree and returns
        // the same root; other nodes keep whatever value they already had.
        Map<String, AuthorityTreeNode> treeNodeMap = root.getAllNodeMapWithCache();
        Set<String> result = this.calculateIdByAuthorityTreeNode(userId, authorityType, root);
        for (String id : result) {
            treeNodeMap.get(id).setValue(AuthorityValue.ACCEPT);
        }
        return root;
    }

    @Override
    public Set<String> calculateAllOpenedAuthorityIds(AuthorityTreeNode treeNode) throws Exception {
        // Loads all ACCEPT records of this entity type whose role still exists, then reduces them
        // to nodes of this tree and groups them by node.
        List<AuthorityEntity> acceptEntities = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authority", AuthorityValue.ACCEPT))
                .addRestriction(this.createValidRoleRestriction()));
        acceptEntities.removeIf(e -> !treeNode.getAllNodeIdSet().contains(e.getAuthorityEntityId()));
        Map<String, List<AuthorityEntity>> acceptIdMap = new HashMap<>();
        for (AuthorityEntity entity : acceptEntities) {
            acceptIdMap.computeIfAbsent(entity.getAuthorityEntityId(), id -> new ArrayList<>()).add(entity);
        }
        // Does the same for REJECT records.
        List<AuthorityEntity> rejectEntities = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("authority", AuthorityValue.REJECT))
                .addRestriction(this.createValidRoleRestriction()));
        rejectEntities.removeIf(e -> !treeNode.getAllNodeIdSet().contains(e.getAuthorityEntityId()));
        Map<String, List<AuthorityEntity>> rejectIdMap = new HashMap<>();
        for (AuthorityEntity entity : rejectEntities) {
            rejectIdMap.computeIfAbsent(entity.getAuthorityEntityId(), id -> new ArrayList<>()).add(entity);
        }
        // Builds a reduced tree of configured nodes only: each attaches to its nearest configured
        // ancestor, or becomes a root if it has none. Example: A and C are configured, and C sits
        // under unconfigured B, which sits under A; C becomes a child of A.
        List<AuthorityTreeNode> configTreeRoots = new ArrayList<>();
        Set<String> configIds = Sets.union(acceptIdMap.keySet(), rejectIdMap.keySet());
        Map<String, AuthorityTreeNode> configIdNodes = new HashMap<>();
        for (String id : configIds) {
            AuthorityTreeNode node = configIdNodes.computeIfAbsent(id, AuthorityTreeNode::new);
            // Climbing uses the full tree's pid links. The loop ends at a configured ancestor or
            // at a node whose pid is null.
            String pid = treeNode.getAllNodeMapWithCache().get(id).getPid();
            while (true) {
                if (pid == null) {
                    configTreeRoots.add(node);
                    break;
                }
                if (configIds.contains(pid)) {
                    configIdNodes.computeIfAbsent(pid, AuthorityTreeNode::new).addChild(node);
                    break;
                }
                pid = treeNode.getAllNodeMapWithCache().get(pid).getPid();
            }
        }
        // Roots are processed top-down, so deeper configuration overrides the decision already
        // made for an ancestor's subtree.
        Set<String> openedIds = new HashSet<>();
        for (AuthorityTreeNode configTreeRoot : configTreeRoots) {
            this.calculateOpenIdsByConfigTree(configTreeRoot, treeNode.getAllNodeMapWithCache(),
                    openedIds, acceptIdMap, rejectIdMap);
        }
        return openedIds;
    }

    @Override
    public UserDiffAuthorityRecord findUserDiffAuthorityAndFixUserIncompleteAuthorize(String entityId, RoleType roleType,
                                                               String roleId, Map<AuthorityType, AuthorityValue> authorityValues) throws Exception {
        // Only user-level records of this entity type are inspected; the role arguments only
        // decide which users are looked at.
        List<Restriction> baseRestrictions = Lists.newArrayList(RestrictionFactory.eq("authorityEntityType",
                        this.getAuthorityEntityType()), RestrictionFactory.eq("roleType", RoleType.USER));

        Set<String> userIds = new HashSet<>();
        Restriction userRoleRestriction;
        // Chooses the membership rows: the custom role itself, every department role that has this
        // post, or the roles from subQueryAllChildIdsByDepRoleId(roleId, true) for a department
        // role.
        switch (roleType) {
            case CUSTOM:
                userRoleRestriction = RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM),
                        RestrictionFactory.eq("roleId", roleId));
                break;
            case POST:
                userRoleRestriction = RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP),
                        RestrictionFactory.inQuery("roleId", this.createDistinctSubQuery("id", DepRoleEntity.class,
                                RestrictionFactory.eq("postId", roleId))));
                break;
            case DEP:
                userRoleRestriction = RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP),
                        RestrictionFactory.inQuery("roleId", this.subQueryAllChildIdsByDepRoleId(roleId, true)));
                break;
            default:
                // Any other role type yields an empty record without querying.
                return new UserDiffAuthorityRecord();
        }
        // Users come from the user-role middle rows matched above, and their ids are the roleId of
        // USER records.
        baseRestrictions.add(RestrictionFactory.inQuery("roleId",
                this.createDistinctSubQuery("userId", UserRoleMiddleEntity.class, userRoleRestriction)));
        // Adds one branch per requested type, matching that type with a stored value different
        // from the requested one.
        List<Restriction> diffAuthorityRestrictions = new ArrayList<>();
        for (Map.Entry<AuthorityType, AuthorityValue> entry: authorityValues.entrySet()) {
            diffAuthorityRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("authorityType", entry.getKey()),
                    RestrictionFactory.neq("authority", entry.getValue())));
        }

        Map<String, Set<String>> userDiffAuthorityIds = new HashMap<>();
        Map<String, Set<String>> userIncompleteAuthorizeIds = new HashMap<>();
        List<AuthorityEntity> authorityEntities = new LinkedList<>();
        // The first pass finds differing records on the descendants of entityId, as given by
        // subQueryAllChildrenId or, when that is null, findAllChildrenId. An id set larger than
        // 500 is filtered in memory.
        SubQuery entityIdSq = this.subQueryAllChildrenId(entityId);
        if (entityIdSq != null) {
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.and(baseRestrictions))
                    .addRestriction(RestrictionFactory.or(diffAuthorityRestrictions))
                    .addRestriction(RestrictionFactory.inQuery("authorityEntityId", entityIdSq));
            authorityEntities.addAll(this.getSession().getAuthorityDAO().find(queryCondition));
        } else {
            Set<String> allChildrenId = this.findAllChildrenId(entityId);
            if (allChildrenId.size() > 500) {
                authorityEntities
                        .addAll(this.getSession().getAuthorityDAO().find(QueryFactory.create()
                                .addRestriction(RestrictionFactory.and(baseRestrictions))
                                .addRestriction(RestrictionFactory.or(diffAuthorityRestrictions)))
                                .stream().filter(e -> allChildrenId.contains(e.getAuthorityEntityId())).collect(Collectors.toSet()));
            } else {
                authorityEntities.addAll(this.getSession().getAuthorityDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(baseRestrictions))
                        .addRestriction(RestrictionFactory.or(diffAuthorityRestrictions))
                        .addRestriction(RestrictionFactory.in("authorityEntityId", allChildrenId))));
            }
        }
        // Every differing descendant record marks that node as differing for its user.
        authorityEntities.forEach(e -> userDiffAuthorityIds
                .computeIfAbsent(e.getRoleId(), id -> new HashSet<>()).add(e.getAuthorityEntityId()));
        // A REJECT authorize record among them also flags the user as having incomplete authorize
        // rights on that node.
        authorityEntities.stream().filter(
                e -> e.getAuthorityType() == AuthorizeAuthorityType.TYPE && e.getAuthority() == AuthorityValue.REJECT)
                .forEach(e -> userIncompleteAuthorizeIds
                        .computeIfAbsent(e.getRoleId(), id -> new HashSet<>()).add(e.getAuthorityEntityId()));

        // The second pass covers the entity and its ancestors, nearest first, loading records of
        // all requested types whatever their value.
        LinkedHashSet<String> selfAndParentIds = new LinkedHashSet<>();
        selfAndParentIds.add(entityId);
        selfAndParentIds.addAll(this.findParentIds(entityId));
        authorityEntities = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.and(baseRestrictions))
                .addRestriction(RestrictionFactory.in("authorityType", authorityValues.keySet()))
                .addRestriction(RestrictionFactory.in("authorityEntityId", selfAndParentIds)));
        Map<String, Set<AuthorityEntity>> userAuthorities = new HashMap<>();
        for (AuthorityEntity entity : authorityEntities) {
            userAuthorities.computeIfAbsent(entity.getRoleId(), e -> new HashSet<>()).add(entity);
        }
        for (Map.Entry<String, Set<AuthorityEntity>> entry : userAuthorities.entrySet()) {
            Map<String, Set<AuthorityDetail>> entityAuthorityDetails = new HashMap<>();
            for (AuthorityEntity authorityEntity : entry.getValue()) {
                entityAuthorityDetails.computeIfAbsent(authorityEntity.getAuthorityEntityId(), a -> new HashSet<>()).add(
                        new AuthorityDetail().authorityType(authorityEntity.getAuthorityType()).authorityValue(authorityEntity.getAuthority()));
            }
            Set<AuthorityType> userDirectAuthorityTypes = new HashSet<>();
            // Per user, levels are walked nearest first. Any level whose records disagree with the
            // requested values marks entityId as differing, and the walk stops once all requested
            // types have been seen. Example: requested {X: ACCEPT, Y: ACCEPT}; the entity has X
            // ACCEPT and its parent has Y REJECT. The entity level matches, the parent level
            // differs, so entityId is added and the walk stops with both types seen.
            for (String id : selfAndParentIds) {
                Set<AuthorityDetail> details = entityAuthorityDetails.get(id);
                if (details == null) {
                    continue;
                }
                // Assumes one record per type per node for a user; a second record of the same
                // type makes toMap throw IllegalStateException.
                Map<AuthorityType, AuthorityValue> parentAuthorityValues = details
                        .stream().collect(Collectors.toMap(d -> d.getAuthorityType(), d -> d.getAuthorityValue()));
                userDirectAuthorityTypes.addAll(parentAuthorityValues.keySet());
                if (!equals(entityAuthorityDetails.get(id), authorityValues)) {
                    userDiffAuthorityIds.computeIfAbsent(entry.getKey(), u -> new HashSet<>()).add(entityId);
                }
                if (userDirectAuthorityTypes.size() >= authorityValues.size()) {
                    break;
                }
            }
            // A direct authorize record on the entity or an ancestor clears the user's incomplete
            // flag, whatever its value.
            if (userDirectAuthorityTypes.contains(AuthorizeAuthorityType.TYPE)) {
                userIncompleteAuthorizeIds.remove(entry.getKey());
            }
        }
        UserDiffAuthorityRecord result = new UserDiffAuthorityRecord();
        // Both user id sets are resolved in one lookup through the UserController, and users that
        // are not found are dropped from both result maps.
        Map<String, User> users = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider()
                .unWrap(UserController.class)
                .findIn("id", Sets.union(userDiffAuthorityIds.keySet(), userIncompleteAuthorizeIds.keySet()), QueryFactory.create())
                .stream().collect(Collectors.toMap(u -> u.getId(), u -> u));
        result.setUserDiffAuthorityIds(userDiffAuthorityIds.entrySet().stream()
                .filter(e -> users.containsKey(e.getKey()))
                .collect(Collectors.toMap(e -> users.get(e.getKey()), e -> e.getValue())));
        result.setUserIncompleteAuthorizeIds(userIncompleteAuthorizeIds.entrySet().stream()
                .filter(e -> users.containsKey(e.getKey()))
                .collect(Collectors.toMap(e -> users.get(e.getKey()), e -> e.getValue())));
        return result;
    }

    /**
     * Returns true only if each detail's value equals the requested value for its type. A type
     * missing from the map compares against null and counts as different, and an empty set counts
     * as equal.
     */
    private boolean equals(Set<AuthorityDetail> authorityDetails, Map<AuthorityType, AuthorityValue> authorityValues) {
        for (AuthorityDetail detail: authorityDetails) {
            if (!detail.getAuthorityValue().equals(authorityValues.get(detail.getAuthorityType()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<AuthorityDetail> findAuthorityIfUserRecovery(String entityId, String userId, QueryCondition condition) throws Exception {
        condition = condition != null ? condition.convertRestrictionColumnNames(new HashMap<>()) : QueryFactory.create();
        Set<String> customRoleIds = new HashSet<>();
        Set<String> depRoleIds = new HashSet<>();
        Set<String> postIds = new HashSet<>();
        // classifyUserRole gathers the user's role ids into the three sets.
        classifyUserRole(userId, customRoleIds, depRoleIds, postIds);
        // Adds an id restriction for the single entity; no match returns an empty list.
        List<T> t = this.find(condition.addRestriction(RestrictionFactory.eq("id", entityId)));
        if (CollectionUtils.isEmpty(t)) {
            return new ArrayList<>();
        }
        // Uses all types, no fake details, and ignoreUserCurrentEntityId set to true. The user's
        // own records on the entity itself are skipped and that lookup starts at its parent, while
        // role records still count from the entity upward.
        attachUserAuthorityDetail(t, AuthorityType.getAllTypes().toArray(new AuthorityType[0]),
                userId, customRoleIds, depRoleIds, postIds, false, true);
        // Only the first found entity's detail list is returned.
        return t.get(0).getAuthorityDetailList();
    }

    private void calculateOpenIdsByConfigTree(AuthorityTreeNode configNode, Map<String, AuthorityTreeNode> allTreeNodes,
                                              Set<String> openedIds, Map<String, List<AuthorityEntity>> acceptIdEntities,
                                              Map<String, List<AuthorityEntity>> rejectIdEntities) {
        // Starts from this node's own accepts. The list object stays in the shared map and
        // inherited accepts are appended to it, so this node's children inherit the combined list.
        List<AuthorityEntity> acceptEntities = acceptIdEntities.computeIfAbsent(configNode.getId(), i -> new ArrayList<>());
        // A config node with a pid inherits that entry's accepts, minus those this node rejects
        // for the same type, role type and role id (see retain). The parent's list already holds
        // everything the parent inherited.
        if (configNode.getPid() != null) {
            acceptEntities.addAll(this.retain(acceptIdEntities.get(configNode.getPid()), rejectIdEntities.get(configNode.getId())));
        }
        // With no effective accept, the node's whole subtree is closed; otherwise it is opened.
        // Children run afterwards and override within their own subtrees. Example: role R accepts
        // A and rejects C below it. A opens its subtree, C's inherited accept from R is cancelled
        // by R's reject, and C's subtree is closed again.
        if (acceptEntities.isEmpty()) {
            openedIds.removeAll(allTreeNodes.get(configNode.getId()).getAllNodeIdSet());
        } else {
            openedIds.addAll(allTreeNodes.get(configNode.getId()).getAllNodeIdSet());
        }
        for (AuthorityTreeNode child : configNode.getChildren()) {
            this.calculateOpenIdsByConfigTree(child, allTreeNodes, openedIds, acceptIdEntities, rejectIdEntities);
        }
    }

    /**
     * Keeps the accepts that no reject matches on authority type, role type and role id. Returns
     * an empty list when the accept list is null or empty.
     */
    private List<AuthorityEntity> retain(List<AuthorityEntity> acceptEntities, List<AuthorityEntity> rejectEntities) {
        ArrayList<AuthorityEntity> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(acceptEntities)) {
            return result;
        }
        for (AuthorityEntity accept : acceptEntities) {
            if (CollectionUtils.isEmpty(rejectEntities) || rejectEntities.stream().noneMatch(reject -> accept.getAuthorityType() == reject.getAuthorityType() &&
                    accept.getRoleType() == reject.getRoleType() && accept.getRoleId().equals(reject.getRoleId()))) {
                result.add(accept);
            }
        }
        return result;
    }

    /**
     * Only records whose role still exists in its own table count. Department roles, custom roles
     * and users are always checked this way; posts are included only when post authority is turned
     * on, so POST records are otherwise left out entirely.
     */
    private Restriction createValidRoleRestriction() {
        List<Restriction> roleOrRestrictions = new ArrayList<>();
        roleOrRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.DEP),
                RestrictionFactory.inQuery("roleId", this.createDistinctSubQuery("id", DepRoleEntity.class))));
        roleOrRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.CUSTOM),
                RestrictionFactory.inQuery("roleId", this.createDistinctSubQuery("id", CustomRoleEntity.class))));
        roleOrRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.USER),
                RestrictionFactory.inQuery("roleId", this.createDistinctSubQuery("id", UserEntity.class))));
        if (PlatformScaffold.getAuthorityConfigProvider().isPostAuthority()) {
            roleOrRestrictions.add(RestrictionFactory.and(RestrictionFactory.eq("roleType", RoleType.POST),
                    RestrictionFactory.inQuery("roleId", this.createDistinctSubQuery("id", PostEntity.class))));
        }
        return RestrictionFactory.or(roleOrRestrictions);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUser(String userId, QueryCondition authorityCondition) throws Exception {
        // Passes a null type, which later expands to every type.
        return findByUser(userId, null, authorityCondition);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityType authority type.
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, QueryCondition authorityCondition)
            throws Exception {
        // Defaults to attaching details.
        return findByUser(userId, authorityType, true, authorityCondition);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityType authority type.
     * @param withAuthorityDetail whether need attach authority detail
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition)
            throws Exception {
        // Defaults to including fake authority.
        return findByUser(userId, authorityType, withAuthorityDetail, true, authorityCondition);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityType authority type.
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUserWithFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        // Gives the same result as findByUser(userId, authorityType, authorityCondition).
        return findByUser(userId, authorityType, true, true, authorityCondition);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityType authority type.
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUserWithoutFakeAuthority(String userId, AuthorityType authorityType, QueryCondition authorityCondition) throws Exception {
        return findByUser(userId, authorityType, true, false, authorityCondition);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityType authority type.
     * @param withAuthorityDetail whether need attach authority detail
     * @param withFakeAuthority whether open authority should contains fake authority
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUser(String userId, AuthorityType authorityType, boolean withAuthorityDetail, boolean withFakeAuthority, QueryCondition authorityCondition)
            throws Exception {
        return findByUser(userId, withAuthorityDetail, withFakeAuthority, authorityCondition, authorityType);
    }

    /**
     * 查找指定用户名下的有权限的权限节点
     * @param userId user id
     * @param authorityTypes authority types.
     * @param withAuthorityDetail whether need attach authority detail
     * @param withFakeAuthority whether open authority should contains fake authority
     * @param authorityCondition query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByUser(String userId, boolean withAuthorityDetail, boolean withFakeAuthority,
                              QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception {
        // Null types are dropped, and an empty array means every type.
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        if (ArrayUtils.isEmpty(authorityTypes)) {
            authorityTypes = AuthorityType.getAllTypes().toArray(new AuthorityType[0]);
        }
        QueryCondition condition = authorityCondition != null ?
                authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();

        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        Set<String> postIdSet = new HashSet<String>();
        // classifyUserRole fills the three sets with the user's custom role, department role and
        // post ids.
        classifyUserRole(userId, customRoleIdSet, depRoleIdSet, postIdSet);

        // If the caller did not already pin ids, the query is limited to the ids the user can
        // reach, computed in memory from user, custom role and department role records. Post
        // records are not part of this narrowing.
        if (needAddChildIdSet(condition)) {
            List<AuthorityEntity> userAuthorityEntityList = findRoleAuthorityEntityList(userId,
                    RoleType.USER, authorityTypes);
            List<AuthorityEntity> customAuthorityEntityList =
                    findCustomAuthorityEntityByRoleIdSet(customRoleIdSet, authorityTypes);
            List<AuthorityEntity> depAuthorityEntityList =
                    findDepAuthorityEntityByRoleIdSet(depRoleIdSet, authorityTypes);
            Set<String> authorityEntityIdSet =
                    mergeAuthorityEntity4User(userAuthorityEntityList, customAuthorityEntityList, depAuthorityEntityList);
            condition.addRestriction(RestrictionFactory.in("id", authorityEntityIdSet));
        }
        List<T> resultList = this.find(condition);
        if (withAuthorityDetail) {
            // Details include the user's own records on each entity itself, because
            // ignoreUserCurrentEntityId is false.
            attachUserAuthorityDetail(resultList, authorityTypes, userId,
                    customRoleIdSet, depRoleIdSet, postIdSet, withFakeAuthority, false);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by user (userId={},condition={})",
                resultList.size(), userId, authorityCondition);
        return resultList;
    }

    /**
     * 查找指定自定义角色名下的有权限的权限节点
     * @param customRoleId customRole id
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByCustomRole(String customRoleId, QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, null, authorityCondition);
    }

    /**
     * 查找指定自定义角色名下的有权限的权限节点
     * @param customRoleId customRole id
     * @param authorityType the authorityType
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, QueryCondition authorityCondition)
            throws Exception {
        return findByCustomRole(customRoleId, authorityType, true, authorityCondition);
    }

    /**
     * 查找指定自定义角色名下的有权限的权限节点
     * @param customRoleId customRole id
     * @param authorityType the authorityType
     * @param withAuthorityDetail whether need attach authority detail
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByCustomRole(String customRoleId, AuthorityType authorityType, boolean withAuthorityDetail,
                                    QueryCondition authorityCondition) throws Exception {
        return findByCustomRole(customRoleId, withAuthorityDetail, true, authorityCondition, authorityType);
    }

    /**
     * 查找指定自定义角色名下的有权限的权限节点
     * @param customRoleId customRole id
     * @param withAuthorityDetail whether need attach authority detail
     * @param withFakeAuthority whether open authority should contains fake authority
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByCustomRole(
            String customRoleId, boolean withAuthorityDetail, boolean withFakeAuthority,
            QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception {
        QueryCondition condition = authorityCondition != null ?
                authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        if (ArrayUtils.isEmpty(authorityTypes)) {
            authorityTypes = AuthorityType.getAllTypes().toArray(new AuthorityType[0]);
        }
        // When the id set is computed here, the results are the role's accepted nodes and their
        // non-rejected descendants, and fake detail is switched off.
        if (needAddChildIdSet(condition)) {
            List<AuthorityEntity> authorityEntityList =
                    findRoleAuthorityEntityList(customRoleId, RoleType.CUSTOM, authorityTypes);
            condition.addRestriction(getExtraRestriction(authorityEntityList));
            withFakeAuthority = false;
        }
        List<T> resultList = this.find(condition);
        // Loaded once and reused for every result's detail.
        CustomRoleEntity customRoleEntity = this.getSession().getCustomRoleDAO().getById(customRoleId);
        if (withAuthorityDetail) {
            for (T t : resultList) {
                this.attachCustomAuthorityDetail(t, Sets.newHashSet(authorityTypes),
                        customRoleEntity, withFakeAuthority);
            }
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by custom role (customRoleId={},condition={})",
                resultList.size(), customRoleId, authorityCondition);
        return resultList;
    }

    /**
     * 查找指定岗位名下的有权限的权限节点
     * @param postId post id
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByPost(String postId, QueryCondition authorityCondition) throws Exception {
        return findByPost(postId, null, true, authorityCondition);
    }

    /**
     * 查找指定岗位名下的有权限的权限节点
     * @param postId post id
     * @param authorityType the authorityType
     * @param withAuthorityDetail whether need attach authority detail
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByPost(String postId, AuthorityType authorityType, boolean withAuthorityDetail, QueryCondition authorityCondition) throws Exception {
        return findByPost(postId, withAuthorityDetail, true, authorityCondition, authorityType);
    }

    /**
     * 查找指定岗位名下的有权限的权限节点
     * @param postId post id
     * @param withAuthorityDetail whether need attach authority detail
     * @param withFakeAuthority whether need fake authority
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByPost(String postId, boolean withAuthorityDetail, boolean withFakeAuthority,
                              QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception {
        QueryCondition condition = authorityCondition != null ?
                authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        if (ArrayUtils.isEmpty(authorityTypes)) {
            authorityTypes = AuthorityType.getAllTypes().toArray(new AuthorityType[0]);
        }
        // Applies the same narrowing as for custom roles, using POST records; fake detail is then
        // switched off.
        if (needAddChildIdSet(condition)) {
            List<AuthorityEntity> authorityEntities = this.findRoleAuthorityEntityList(postId, RoleType.POST, authorityTypes);
            condition.addRestriction(getExtraRestriction(authorityEntities));
            withFakeAuthority = false;
        }
        List<T> results = this.find(condition);
        // Loaded once for all results.
        PostEntity postEntity = this.getSession().getPostDAO().getById(postId);
        if (withAuthorityDetail) {
            for (T t: results) {
                this.attachPostAuthorityDetail(t, Sets.newHashSet(authorityTypes), postEntity, withFakeAuthority);
            }
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by post role (postId={},condition={})",
                results.size(), postId, authorityCondition);
        return results;
    }

    /**
     * 查找指定部门和岗位下的有权限的权限节点
     * @param departmentId department id
     * @param postId post id
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, QueryCondition authorityCondition)
            throws Exception {
        return findByDepartmentAndPost(departmentId, postId, null, authorityCondition);
    }

    /**
     * 查找指定部门和岗位下的有权限的权限节点
     * @param departmentId department id
     * @param postId post id
     * @param authorityType authorityType
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, AuthorityType authorityType,
                                           QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, postId, true, authorityCondition, authorityType);
    }

    /**
     * 查找指定部门和岗位下的有权限的权限节点
     * @param departmentId department id
     * @param postId post id
     * @param withFakeAuthority whether need fake authority
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByDepartmentAndPost(String departmentId, String postId, boolean withFakeAuthority,
                                           QueryCondition authorityCondition, AuthorityType ... authorityTypes) throws Exception {
        // A null department or post id is refused, while empty strings pass through to
        // findDepRoleEntity.
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        if (ArrayUtils.isEmpty(authorityTypes)) {
            authorityTypes = AuthorityType.getAllTypes().toArray(new AuthorityType[0]);
        }
        QueryCondition condition = authorityCondition != null ?
                authorityCondition.convertRestrictionColumnNames(new HashMap<String, String>()) : QueryFactory.create();
        // No matching department role means no results; when several match, only the first is
        // used.
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return new ArrayList<T>();
        }
        DepRoleEntity depRoleEntity = depRoleEntityList.get(0);
        if (needAddChildIdSet(condition)) {
            // Uses this department role's records, or those of its nearest ancestor department
            // role that has any.
            List<AuthorityEntity> authorityEntityList =
                    findAuthorityEntityOfDepTree(depRoleEntity, authorityTypes);
            condition.addRestriction(getExtraRestriction(authorityEntityList));
            withFakeAuthority = false;
        }
        List<T> resultList = this.find(condition);
        //brief cache adaption to increase query performance
        Map<String, DepartmentEntity> departmentEntityCache = new HashMap<>();
        // Department, parent-role and post lookups are cached across all results of this call,
        // while the reject-node map is fresh for each result.
        Map<String, DepRoleEntity> depRoleParentCache = new HashMap<>();
        Map<String, PostEntity> postCache = new HashMap<>();
        for (T t : resultList) {
            // Details are always attached on this path; there is no withAuthorityDetail flag here.
            this.attachDepAuthorityDetail(t, Sets.newHashSet(authorityTypes), depRoleEntity, departmentEntityCache,
                    depRoleParentCache, postCache, new HashMap<>(), withFakeAuthority);
        }
        FineLoggerFactory.getLogger().debug("Found {} authorities by department and post (departmentId={},postId={},acondition={})",
                resultList.size(), departmentId, postId, authorityCondition);
        return resultList;
    }

    /**
     * 查找指定部门下的有权限的权限节点
     * @param departmentId department id
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByDepartment(String departmentId, QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost(departmentId, "", authorityCondition);
    }

    /**
     * 查找根节点的权限详情
     * @param authorityCondition the query condition
     * @return list of authority entity
     */
    @Override
    public List<T> findByRootDepartment(QueryCondition authorityCondition) throws Exception {
        return findByDepartmentAndPost("", "", authorityCondition);
    }

    /**
     * 设置指定用户名下指定权限节点的状态
     * @param userId user id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue value, String authorityId, AuthorityType type)
            throws Exception {
        // Defaults to also clearing this user's records on the node's descendants.
        setUserAuthorityValue(userId, value, authorityId, type, true);
    }

    /**
     * 设置指定用户名下指定权限节点的状态
     * @param userId user id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     * @param clearChildrenAuthority whether clear children authority
     */
    @Override
    public void setUserAuthorityValue(String userId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority)
            throws Exception {
        setAuthorityValue(RoleType.USER, userId, value, authorityId, type, clearChildrenAuthority);
        FineLoggerFactory.getLogger().debug("Updated authority of user {} with authority {} {} {}",
                userId, authorityId, type, value);
    }

    /**
     * 清除指定用户名下权限
     * @param userId user id
     */
    @Override
    public void clearUserAuthorityValue(String userId) throws Exception {
        // Removes the user's records for every authority entity type, not only this controller's,
        // since no authorityEntityType restriction is added.
        this.getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.USER))
                        .addRestriction(RestrictionFactory.eq("roleId", userId)));
        FineLoggerFactory.getLogger().debug("Removed all authority of user {}", userId);
    }

    /**
     * 清除指定用户名下指定权限节点的权限信息
     * @param userId user id
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void clearUserAuthorityValue(String userId, String authorityId, AuthorityType type)
            throws Exception {
        // clearChildren is false, so only records on authorityId itself are collected.
        // deleteAuthorityBatch then deletes those of the given type and of this entity type.
        Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
        clearAuthorityValue(RoleType.USER, userId, authorityId, false, roleCollectMap);
        deleteAuthorityBatch(roleCollectMap, type);
        FineLoggerFactory.getLogger().debug("Removed authority of user {} with authority {} {}",
                userId, authorityId, type);
    }

    /**
     * 设置指定自定义角色名下指定权限的状态
     * @param customRoleId customRole id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue value, String authorityId, AuthorityType type)
            throws Exception {
        setCustomAuthorityValue(customRoleId, value, authorityId, type, true);
    }

    /**
     * 设置指定自定义角色名下指定权限的状态
     * @param customRoleId customRole id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     * @param clearChildrenAuthority whether clear children authority
     */
    @Override
    public void setCustomAuthorityValue(String customRoleId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority)
            throws Exception {
        setAuthorityValue(RoleType.CUSTOM, customRoleId, value, authorityId, type, clearChildrenAuthority);
        FineLoggerFactory.getLogger().debug("Updated authority of custom role {} with authority {} {} {}",
                customRoleId, authorityId, type, value);
    }

    /**
     * 清除指定自定义角色名下所有权限
     * @param customRoleId customRole id
     */
    @Override
    public void clearCustomAuthorityValue(String customRoleId) throws Exception {
        // Like clearUserAuthorityValue(userId), this spans every authority entity type.
        this.getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.CUSTOM))
                .addRestriction(RestrictionFactory.eq("roleId", customRoleId)));
        FineLoggerFactory.getLogger().debug("Removed all authority of custom role {}", customRoleId);
    }

    /**
     * 清除指定自定义角色名下指定权限节点的权限信息
     * @param customRoleId customRole id
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void clearCustomAuthorityValue(String customRoleId, String authorityId, AuthorityType type)
            throws Exception {
        Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
        clearAuthorityValue(RoleType.CUSTOM, customRoleId, authorityId, false, roleCollectMap);
        deleteAuthorityBatch(roleCollectMap, type);
        FineLoggerFactory.getLogger().debug("Removed authority of custom role {} with authority {} {}",
                customRoleId, authorityId, type);
    }

    /**
     * 设置指定岗位名下指定部门指定权限的状态
     * @param departmentId department id
     * @param postId post id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId, AuthorityType type)
            throws Exception {
        setDepAuthorityValue(departmentId, postId, value, authorityId, type, true);
    }

    /**
     * 设置指定岗位名下指定部门指定权限的状态
     * @param departmentId department id
     * @param postId post id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     * @param clearChildrenAuthority whether clear children authority
     */
    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId, AuthorityType type, boolean clearChildrenAuthority)
            throws Exception {
        setDepAuthorityValue(departmentId, postId, value, authorityId, type, clearChildrenAuthority, false);
    }

    @Override
    public void setDepAuthorityValue(String departmentId, String postId, AuthorityValue value, String authorityId,
                                     AuthorityType type, boolean clearChildrenAuthority,
                                     boolean clearChildrenDep) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = this.findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        // Only the first matching department role is updated. When clearChildrenAuthority is true,
        // setAuthorityValue also clears child department roles' records on the node's subtree.
        setAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), value, authorityId, type, clearChildrenAuthority);
        FineLoggerFactory.getLogger().info("Updated authority of department {} and post {} with authority {} {} {}",
                departmentId, postId, authorityId, type, value);
    }

    /**
     * 设置指定岗位名下指定权限的状态
     * @param postId post id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void setPostAuthorityValue(String postId, AuthorityValue value, String authorityId, AuthorityType type)
            throws Exception {
        setPostAuthorityValue(postId, value, authorityId, type, true);
    }

    /**
     * 设置指定岗位名下指定权限的状态
     * @param postId post id
     * @param value authority value
     * @param authorityId the authority id
     * @param type the authority type
     * @param clearChildrenAuthority whether clear children
     */
    @Override
    public void setPostAuthorityValue(String postId, AuthorityValue value, String authorityId, AuthorityType type,
                                      boolean clearChildrenAuthority) throws Exception {
        setAuthorityValue(RoleType.POST, postId, value, authorityId, type, clearChildrenAuthority);
    }

    /**
     * 清除指定岗位名下指定部门的权限
     * @param departmentId department id
     * @param postId post id
     */
    @Override
    public void clearDepAuthorityValue(String departmentId, String postId) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = this.findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        // Spans every authority entity type for this department role, since no entity type
        // restriction is added.
        this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.eq("roleId", depRoleEntityList.get(0).getId())));
        FineLoggerFactory.getLogger().debug("Removed all authority of department {} and post {}",
                departmentId, postId);
    }

    /**
     * 清除指定岗位名下指定部门指定权限的权限信息
     * @param departmentId department id
     * @param postId post id
     * @param authorityId the authority id
     * @param type the authority type
     */
    @Override
    public void clearDepAuthorityValue(String departmentId, String postId, String authorityId, AuthorityType type)
            throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = this.findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        Map<RoleEntry, Set<String>> roleCollectMap = new HashMap<RoleEntry, Set<String>>();
        clearAuthorityValue(RoleType.DEP, depRoleEntityList.get(0).getId(), authorityId, false, roleCollectMap);
        deleteAuthorityBatch(roleCollectMap, type);
        FineLoggerFactory.getLogger().info("Removed authority of department {} and post {} with authority {} {}",
                departmentId, postId, authorityId, type);
    }

    @Override
    public void clearAuthorityWithRoleRestriction(Restriction roleRestriction, String managerUserId, RoleType roleType,
                                                  String authorityId, Set<AuthorityType> types) throws Exception {
        // Scopes the delete to the nodes under authorityId that the manager may authorize; a null
        // subquery limits it to authorityId alone.
        SubQuery managerChildrenSubQuery = this.createAllManagerChildrenSubQuery(managerUserId,
                authorityId, AuthorizeAuthorityType.TYPE);
        Restriction managerChildrenRestriction = managerChildrenSubQuery != null ?
                RestrictionFactory.inQuery("authorityEntityId", managerChildrenSubQuery) :
                RestrictionFactory.eq("authorityEntityId", authorityId);
        this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("roleType", roleType))
                        .addRestriction(roleRestriction).addRestriction(RestrictionFactory.eq("authorityEntityType",
                        this.getAuthorityEntityType())).addRestriction(managerChildrenRestriction)
                        .addRestriction(RestrictionFactory.in("authorityType", types)));
    }

    @Override
    public void clearAuthorityRecord(QueryCondition condition) throws Exception {
        // Adds the entity-type restriction to the caller's condition object itself before
        // removing.
        this.getSession().getAuthorityDAO().remove(condition.addRestriction(RestrictionFactory.eq(
                "authorityEntityType", this.getAuthorityEntityType())));
    }

    /**
     * 判断用户对entityId是否有权限
     * @param userId user id
     * @param authorityId the authority id
     * @param type the authority type
     * @return whether the user has ACCEPT authority
     * @throws Exception when find authority
     */
    @Override
    public boolean doesUserHaveAuthority(String userId, String authorityId, AuthorityType type) throws Exception {
        // Stays false when nothing is found at the node or at any ancestor.
        boolean result = false;
        // A node-to-parent cache is shared by the user lookup and every role lookup in this call,
        // so each parent is resolved once.
        Map<String, String> cacheParentIdMap = new HashMap<String, String>();

        // Gets the user's records on the node or, failing that, on the nearest ancestor with any
        // record of this type.
        List<AuthorityEntity> authorityEntities = findAuthorityByRoleId(userId, RoleType.USER, authorityId, type, cacheParentIdMap);

        //user authority take precedence over default authority
        if (!authorityEntities.isEmpty()) {
            // User records decide alone when present; with several at the same level, the last one
            // in list order wins.
            for (AuthorityEntity authorityEntity : authorityEntities) {
                if (authorityEntity.getAuthority() == AuthorityValue.ACCEPT) {
                    result = true;
                }
                if (authorityEntity.getAuthority() == AuthorityValue.REJECT) {
                    result = false;
                }
            }
        } else {
            Set<String> customRoleIds = new HashSet<String>();
            Set<String> depRoleIds = new HashSet<String>();
            Set<String> postIds = new HashSet<String>();
            classifyUserRole(userId, customRoleIds, depRoleIds, postIds);

            //custom role
            if (!customRoleIds.isEmpty()) {
                // Roles are tried in the order custom, department, post, and the first ACCEPT ends
                // the search. A REJECT in one role only stops that role from granting.
                result = this.doesCustomRoleHaveAuthority(customRoleIds, authorityId, type, cacheParentIdMap);
            }

            //dep role
            if (!result && !depRoleIds.isEmpty()) {
                result = this.doesDepRoleHaveAuthority(depRoleIds, authorityId, type, cacheParentIdMap);
            }

            //post
            if (!result && !postIds.isEmpty()) {
                result = this.doesPostHaveAuthority(postIds, authorityId, type, cacheParentIdMap);
            }
        }

        if (result) {
            FineLoggerFactory.getLogger().debug("Found ACCEPT authority {} {} of user {}",
                    authorityId, type, userId);
        } else {
            FineLoggerFactory.getLogger().debug("Found REJECT authority or could not find authority {} {} of user {}",
                    authorityId, type, userId);
        }
        return result;
    }

    private boolean doesCustomRoleHaveAuthority(Set<String> customRoleIds, String authorityId, AuthorityType type, Map<String, String> cacheParentIdMap) throws Exception {
        // Each role looks at its nearest level with records; an ACCEPT there grants regardless of
        // the other roles.
        for (String customRoleId : customRoleIds) {
            List<AuthorityEntity> customRoleAuthority = findAuthorityByRoleId(customRoleId, RoleType.CUSTOM, authorityId, type, cacheParentIdMap);
            if (!customRoleAuthority.isEmpty()) {
                for (AuthorityEntity entity : customRoleAuthority) {
                    //reject only takes effects within current role.
                    if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean doesDepRoleHaveAuthority(Set<String> depRoleIds, String authorityId, AuthorityType type, Map<String, String> cacheParentIdMap) throws Exception {
        // A department-role-to-parent cache is shared by all of the user's department roles in
        // this call.
        Map<String,String> cacheDepRoleParentIdMap = new HashMap<String, String>();
        for (String depId : depRoleIds) {
            List<AuthorityEntity> depRoleAuthority = findAuthorityByDepRoleId(depId,
                    authorityId, type, cacheParentIdMap, cacheDepRoleParentIdMap);
            if (!depRoleAuthority.isEmpty()) {
                for (AuthorityEntity entity : depRoleAuthority) {
                    //reject only takes effects within current role.
                    if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean doesPostHaveAuthority(Set<String> postIds, String authorityId, AuthorityType type, Map<String, String> cacheParentIdMap) throws Exception {
        List<AuthorityEntity> postAuthorities;
        for (String postId : postIds) {
            postAuthorities = findAuthorityByRoleId(postId, RoleType.POST, authorityId, type, cacheParentIdMap);
            for (AuthorityEntity entity : postAuthorities) {
                if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<AuthorityEntity> findAuthorityByDepRoleId(String depRoleId, String authorityId, AuthorityType type, Map<String, String> cacheParentIdMap, Map<String, String> cacheDepRoleParentIdMap) throws Exception {
        // When neither the node nor its ancestors have records for this department role, the same
        // lookup repeats for its parent department role. Only non-null parents are cached, so a
        // top-level role's parent is asked again on each call.
        List<AuthorityEntity> depRoleAuthority = findAuthorityByRoleId(depRoleId, RoleType.DEP, authorityId, type, cacheParentIdMap);
        if (depRoleAuthority.isEmpty()) {
            // inherit parent department role authority if exits.
            String parent;
            if (cacheDepRoleParentIdMap.containsKey(depRoleId)) {
                parent = cacheDepRoleParentIdMap.get(depRoleId);
            } else {
                parent = getParentIdByDepRoleId(depRoleId);
            }
            if (parent != null) {
                cacheDepRoleParentIdMap.put(depRoleId, parent);
                return findAuthorityByDepRoleId(parent, authorityId, type, cacheParentIdMap, cacheDepRoleParentIdMap);
            }
        }
        return depRoleAuthority;
    }

    private List<AuthorityEntity> findAuthorityByRoleId(String roleId, RoleType roleType, String authorityId, AuthorityType type, Map<String, String> cacheParentIdMap) throws Exception {
        // Matches exactly on role, node, type and entity type; an empty result moves the search to
        // the parent node.
        List<AuthorityEntity> authorityEntities = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityType", type))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.eq("roleType", roleType)));
        if (authorityEntities.isEmpty()) {
            //find parent authority
            String parent;
            // Parents found through findParentId are cached by child id, and the recursion ends at
            // a node without a parent. Example: only the grandparent has a record, so the node and
            // parent queries come back empty and the grandparent's records are returned.
            if (cacheParentIdMap.containsKey(authorityId)) {
                parent = cacheParentIdMap.get(authorityId);
            } else {
                parent = findParentId(authorityId);
            }
            if (parent != null) {
                cacheParentIdMap.put(authorityId, parent);
                return findAuthorityByRoleId(roleId, roleType, parent, type, cacheParentIdMap);
            }
        }
        return authorityEntities;
    }

    /**
     * 查询指定的权限节点的权限记录
     * @param authorityIdList list of authority id
     * @return Map with authority id as key, value is the authority records
     */
    @Override
    public Map<String, List<AuthorityRecord>> findAuthorityRecord(List<String> authorityIdList) throws Exception {
        // Ids are queried in slices of at most 1000, so 2500 ids give slices of 1000, 1000 and
        // 500. Ids without records get no key, and the LinkedHashMap keeps the order in which ids
        // first appear in the results.
        Map<String, List<AuthorityRecord>> resultMap = new LinkedHashMap<String, List<AuthorityRecord>>();
        int skip = 0;
        int leftCount = 0;
        while (skip < authorityIdList.size()) {
            leftCount = authorityIdList.size() - skip;
            if (leftCount > 1000) {
                leftCount = 1000;
            }
            findAuthorityRecordInBatch(authorityIdList.subList(skip, skip + leftCount), resultMap);
            skip += leftCount;
        }
        return resultMap;
    }

    /**
     * 查询指定权限节点的权限记录
     * @param authorityId id of authority
     * @return list of authority records
     */
    @Override
    public List<AuthorityRecord> findAuthorityRecord(String authorityId) throws Exception {
        List<AuthorityEntity> entityList = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityId", authorityId))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
        return CollectionUtil.map(entityList, new CollectionUtil.MapIteratee<AuthorityEntity, AuthorityRecord>() {
            @Override
            public AuthorityRecord convert(AuthorityEntity item) throws Exception {
                return EntityConvertUtil.toAuthorityRecord(item);
            }
        });
    }

    /**
     * 查询指定角色的权限
     * @param roleId roleId
     * @param roleType RoleType
     * @return list of authority records
     */
    @Override
    public List<AuthorityRecord> findAuthorityRecordByRoleId(String roleId,
                                                             RoleType roleType,
                                                             Integer[] expandTypes) throws Exception {
        QueryCondition queryCondition = QueryFactory.create();
        // With expand types, only nodes whose AuthorityObjectEntity expandType is in the set are
        // included; an empty array leaves nodes unrestricted.
        if (ArrayUtils.isNotEmpty(expandTypes)) {
            Set<Integer> types = new HashSet<Integer>(Arrays.asList(expandTypes));
            SubQuery subQuery = this.createDistinctSubQuery("id", AuthorityObjectEntity.class,
                    RestrictionFactory.in("expandType", types));
            queryCondition.addRestriction(RestrictionFactory.inQuery("authorityEntityId", subQuery));
        }
        List<AuthorityEntity> entityList = this.getSession().getAuthorityDAO().find(queryCondition
                .addRestriction(RestrictionFactory.eq("roleId", roleId))
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
        return CollectionUtil.map(entityList, new CollectionUtil.MapIteratee<AuthorityEntity, AuthorityRecord>() {
            @Override
            public AuthorityRecord convert(AuthorityEntity item) throws Exception {
                return EntityConvertUtil.toAuthorityRecord(item);
            }
        });
    }

    /**
     * 查询符合条件的权限节点的权限信息
     * @param condition the query condition
     * @return list of authority records
     */
    @Override
    public List<AuthorityRecord> findAuthorityRecord(QueryCondition condition) throws Exception {
        // A null condition becomes an empty one; otherwise the entity-type restriction is added to
        // the caller's object.
        condition = condition != null ? condition : QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("authorityEntityType", getAuthorityEntityType()));
        return this.getSession().getAuthorityDAO().find(condition).stream()
                .map(EntityConvertUtil::toAuthorityRecord).collect(Collectors.toList());
    }

    /**
     * 覆盖指定权限节点的所有权限信息
     * @param authorityId the authority id
     * @param authorityRecords the authority records
     * @throws Exception when the authority or a role is not found
     */
    @Override
    public void overwriteAuthorityRecord(String authorityId, List<AuthorityRecord> authorityRecords)
            throws Exception {
        // Fails before any delete if the node, or any referenced user, custom role or department
        // role, does not exist. Records of other role types are written without this check.
        T o = this.getById(authorityId);
        if (o == null) {
            throw new IllegalArgumentException("Authority with id " + authorityId + " not found");
        }
        Set<String> userRoleIdSet = new HashSet<String>();
        Set<String> customRoleIdSet = new HashSet<String>();
        Set<String> depRoleIdSet = new HashSet<String>();
        List<Object> idList = null;
        for (AuthorityRecord record : authorityRecords) {
            if (record.getRoleType() == RoleType.USER) {
                userRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.CUSTOM) {
                customRoleIdSet.add(record.getRoleId());
            } else if (record.getRoleType() == RoleType.DEP) {
                depRoleIdSet.add(record.getRoleId());
            }
        }
        //validate
        if (userRoleIdSet.size() > 0) {
             // Ids returned by the projection are removed from the set; anything left is missing
             // and is listed in the exception.
             idList = this.getSession().getUserDAO().findInProjection(QueryFactory.create().addRestriction(
                    RestrictionFactory.in("id", userRoleIdSet)), "id");
            userRoleIdSet.removeAll(idList);
            if (userRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("User with ids (" + formatStringSet(userRoleIdSet) + ") not found");
            }
        }
        if (customRoleIdSet.size() > 0) {
            idList = this.getSession().getCustomRoleDAO().findInProjection(QueryFactory.create().addRestriction(
                    RestrictionFactory.in("id", customRoleIdSet)), "id");
            customRoleIdSet.removeAll(idList);
            if (customRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Custom role with ids (" + formatStringSet(customRoleIdSet) + ") not found");
            }
        }
        if (depRoleIdSet.size() > 0) {
            idList = this.getSession().getDepRoleDAO().findInProjection(QueryFactory.create().addRestriction(
                    RestrictionFactory.in("id", depRoleIdSet)), "id");
            depRoleIdSet.removeAll(idList);
            if (depRoleIdSet.size() > 0) {
                throw new IllegalArgumentException("Dep role with ids (" + formatStringSet(depRoleIdSet) + ") not found");
            }
        }

        // All existing records for the node of this entity type are removed before the new ones
        // are added, so records not in the list are gone afterwards.
        this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("authorityEntityId", authorityId)).addRestriction(
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
        for (AuthorityRecord record : authorityRecords) {
            // A record without an id gets a new UUID, and the node id and entity type are
            // overwritten on the caller's record objects.
            if (StringUtils.isEmpty(record.getId())) {
                record.setId(UUIDUtil.generate());
            }
            record.setAuthorityEntityId(authorityId);
            record.setAuthorityEntityType(getAuthorityEntityType());
            this.getSession().getAuthorityDAO().add(EntityConvertUtil.toAuthorityEntity(record));
        }
    }

    /**
     * 查询符合条件的权限节点的权限信息数
     * @param condition the query condition
     * @return the count of result
     */
    @Override
    public long getAuthorityCount(QueryCondition condition) throws Exception {
        // Counts with the caller's condition as given; unlike the find methods, no entity-type
        // restriction is added.
        return this.getSession().getAuthorityDAO().count(condition);
    }

    /**
     * 清除用户在当前类型下的权限
     * @param userId userId.
     * @param entityIds entityIds.
     */
    @Override
    public void clearUserAuthority(String userId, String ... entityIds) throws Exception {
        // A null type set means every type.
        this.clearUserAuthority(userId, null, entityIds);
    }

    /**
     * 清除用户在当前类型下对指定类型的权限
     * @param userId userId.
     * @param authorityTypes authorityTypes.
     * @param entityIds entityIds.
     */
    @Override
    public void clearUserAuthority(String userId,
                                   Set<AuthorityType> authorityTypes,
                                   String ... entityIds) throws Exception {
        Restriction baseRestriction = RestrictionFactory.and(
                RestrictionFactory.eq("roleId", userId),
                RestrictionFactory.eq("roleType", RoleType.USER),
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        if (!CollectionUtils.isEmpty(authorityTypes)) {
            baseRestriction = RestrictionFactory.and(baseRestriction,
                    RestrictionFactory.in("authorityType", authorityTypes));
        }
        // With no entity ids, all of the user's records of this entity type are removed, limited
        // to the given types if any.
        if (ArrayUtils.isEmpty(entityIds)) {
            this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(baseRestriction));
            return;
        }
        // Whether subqueries are available is decided from the first id only and then used for
        // every id; each id contributes its self-and-descendants subquery to one OR.
        SubQuery subQuery = subQueryAllChildrenIdWithSelf(entityIds[0]);
        if (subQuery != null) {
            List<Restriction> orRestrictions = new ArrayList<>();
            for (String entityId : entityIds) {
                orRestrictions.add(RestrictionFactory.inQuery("authorityEntityId",
                        this.subQueryAllChildrenIdWithSelf(entityId)));
            }
            this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(baseRestriction)
                    .addRestriction(RestrictionFactory.or(orRestrictions)));
        } else {
            // Fallback: the given ids plus all their children are deleted in chunks of 500.
            Set<String> ids = Sets.newHashSet(entityIds);
            for (String entityId : entityIds) {
                ids.addAll(findAllChildrenId(entityId));
            }
            for (Set<String> idSet : CollectionUtil.splitSet(ids, 500)) {
                this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(baseRestriction)
                        .addRestriction(RestrictionFactory.in("authorityEntityId", idSet)));
            }
        }
    }

    /**
     * 清除指定自定义角色的权限
     * @param customId customId.
     */
    @Override
    public void clearCustomAuthority(String customId) throws Exception {
        // Unlike clearCustomAuthorityValue, this delete is limited to this controller's entity
        // type.
        this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleId", customId)).addRestriction(
                RestrictionFactory.eq("roleType", RoleType.CUSTOM)).addRestriction(
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
    }

    /**
     * 清除指定部门指定岗位的权限
     * @param departmentId departmentId.
     * @param postId postId.
     */
    @Override
    public void clearDepAuthority(String departmentId, String postId) throws Exception {
        if (departmentId == null || postId == null) {
            throw new IllegalArgumentException("departmentId and postId could not be null");
        }
        List<DepRoleEntity> depRoleEntityList = this.findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            return;
        }
        String depRoleId = depRoleEntityList.get(0).getId();
        QueryCondition queryCondition = QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleType", RoleType.DEP)).addRestriction(
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        // Covers the role ids from subQueryAllChildIdsByDepRoleId(depRoleId, true), or only
        // depRoleId when that subquery is null.
        SubQuery subQuery = this.subQueryAllChildIdsByDepRoleId(depRoleId, true);
        if (subQuery != null) {
            queryCondition.addRestriction(RestrictionFactory.inQuery("roleId", subQuery));
        } else {
            queryCondition.addRestriction(RestrictionFactory.eq("roleId", depRoleId));
        }
        this.getSession().getAuthorityDAO().remove(queryCondition);
    }

    /**
     * 找出部门下交叉权限并修正
     * @param depRoleId dep role id
     * @param entityId the authority entity id
     * @param authorityTypeValues new authority values by type
     * @return authorize records that were not fixed
     */
    @Override
    public List<AuthorityRecord> fixAuthorityIfExistedCrossAuthority(String depRoleId, String entityId,
                                                                     Map<AuthorityType, AuthorityValue> authorityTypeValues) throws Exception {
        // Ancestors of the entity, nearest first, without the entity itself.
        LinkedHashSet<String> parentIds = findParentIds(entityId);
        SubQuery depRoleChildrenSubQuery = subQueryAllChildIdsByDepRoleId(depRoleId, false);
        // Loads DEP records of the roles from subQueryAllChildIdsByDepRoleId(depRoleId, false) on
        // those ancestors, for the requested types, then groups them as role, then node, then
        // records.
        List<AuthorityEntity> authorityEntityList = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()))
                .addRestriction(RestrictionFactory.in("authorityEntityId", parentIds))
                .addRestriction(RestrictionFactory.inQuery("roleId", depRoleChildrenSubQuery))
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP))
                .addRestriction(RestrictionFactory.in("authorityType", authorityTypeValues.keySet())));
        Map<String, Map<String, Set<AuthorityEntity>>> role2Authorities = new HashMap<>();
        for (AuthorityEntity entity : authorityEntityList) {
            role2Authorities.computeIfAbsent(entity.getRoleId(), id -> new HashMap<>())
                    .computeIfAbsent(entity.getAuthorityEntityId(), id -> new HashSet<>()).add(entity);
        }

        List<AuthorityEntity> diffAuthorityRecords = new ArrayList<>();
        List<AuthorityRecord> unFixedAuthorizeRecords = new ArrayList<>();
        // Per role, ancestors are walked nearest first until every requested type has appeared on
        // some level.
        for (Map.Entry<String, Map<String, Set<AuthorityEntity>>> role2AuthorityEntry : role2Authorities.entrySet()) {
            Set<AuthorityType> fixedAuthorityTypes = new HashSet<>();
            for (String parentId: parentIds) {
                Set<AuthorityEntity> authorityEntities = role2AuthorityEntry.getValue().get(parentId);
                if (authorityEntities == null) {
                    continue;
                }
                for (AuthorityEntity entity: authorityEntities) {
                    AuthorityValue newAuthorityValue = authorityTypeValues.get(entity.getAuthorityType());
                    fixedAuthorityTypes.add(entity.getAuthorityType());
                    // Records that already hold the new value need nothing.
                    if (newAuthorityValue == entity.getAuthority()) {
                        continue;
                    }
                    // A change of authorize to REJECT is not written; the old record is returned
                    // as unfixed instead.
                    if (entity.getAuthorityType() == AuthorizeAuthorityType.TYPE && newAuthorityValue == AuthorityValue.REJECT) {
                        unFixedAuthorizeRecords.add(EntityConvertUtil.toAuthorityRecord(entity));
                        continue;
                    }
                    // Otherwise the role gets a new record with the new value directly on
                    // entityId, and the original record goes into the diff list. Example: new
                    // values {X: ACCEPT}, and a child role rejects X on the parent, so an X ACCEPT
                    // record for that role is added on entityId.
                    diffAuthorityRecords.add(entity);
                    this.getSession().getAuthorityDAO().add(new AuthorityEntity()
                            .id(UUIDUtil.generate())
                            .authority(authorityTypeValues.get(entity.getAuthorityType()))
                            .authorityType(entity.getAuthorityType())
                            .roleType(RoleType.DEP)
                            .roleId(entity.getRoleId())
                            .authorityEntityType(getAuthorityEntityType())
                            .authorityEntityId(entityId));
                }
                if (fixedAuthorityTypes.size() >= authorityTypeValues.size()) {
                    break;
                }
            }
        }
        if (!diffAuthorityRecords.isEmpty()) {
            // The event is fired, asynchronously, only when something was written, and it carries
            // the original differing records.
            EventDispatcher.asyncFire(CrossAuthorityFixEvent.KEY, new CrossAuthorityFixData(
                    depRoleId, getAuthorityEntityType(), entityId, authorityTypeValues, diffAuthorityRecords));
        }
        return unFixedAuthorizeRecords;
    }

    private List<AuthorityEntity> findRoleAuthorityEntityList(
            String roleId, RoleType roleType, AuthorityType ... authorityTypes)
            throws Exception {
        // Null types are dropped; see addAuthorityTypeRestriction for how the remaining types
        // narrow the query.
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        QueryCondition queryCondition = QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleType", roleType)).addRestriction(RestrictionFactory.eq(
                "roleId", roleId)).addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        return this.getSession().getAuthorityDAO().find(addAuthorityTypeRestriction(queryCondition, authorityTypes));
    }

    private List<AuthorityEntity> findCustomAuthorityEntityByRoleIdSet(
            Set<String> roleIdSet, AuthorityType ... authorityTypes) throws Exception {
        // An empty set returns an empty list without querying.
        if (roleIdSet.size() == 0) {
            return new ArrayList<AuthorityEntity>();
        }
        QueryCondition qc = QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleType", RoleType.CUSTOM)).addRestriction(
                RestrictionFactory.in("roleId", roleIdSet)).addRestriction(
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        return this.getSession().getAuthorityDAO().find(addAuthorityTypeRestriction(qc, authorityTypes));
    }

    private List<AuthorityEntity> findDepAuthorityEntity(
            List<DepRoleEntity> depRoleEntityList, AuthorityType ... authorityTypes) throws Exception {
        List<AuthorityEntity> resultAuthorityEntityList = new ArrayList<AuthorityEntity>();
        // Concatenates each department role's effective records; duplicates across roles are kept.
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            List<AuthorityEntity> aeList =
                    findAuthorityEntityOfDepTree(depRoleEntity, authorityTypes);
            resultAuthorityEntityList.addAll(aeList);
        }
        return resultAuthorityEntityList;
    }

    private QueryCondition addAuthorityTypeRestriction(QueryCondition condition, AuthorityType ... authorityTypes) {
        // No types, or all types, add no restriction; one type uses eq, and a partial set uses in.
        // Example: three types out of five gives an in over those three.
        if (ArrayUtils.isNotEmpty(authorityTypes)) {
            if (authorityTypes.length == 1) {
                condition.addRestriction(RestrictionFactory.eq("authorityType",
                        authorityTypes[0]));
            } else if (authorityTypes.length != AuthorityType.getAllTypes().size()) {
                condition.addRestriction(RestrictionFactory.in("authorityType",
                        Sets.newHashSet(authorityTypes)));
            }
        }
        return condition;
    }

    private List<AuthorityEntity> findDepAuthorityEntityByRoleIdSet(
            Set<String> roleIdSet, AuthorityType ... authorityTypes) throws Exception {
        List<DepRoleEntity> depRoleEntityList = new ArrayList<DepRoleEntity>();
        if (roleIdSet.size() > 0) {
            depRoleEntityList = this.getSession().getDepRoleDAO().find(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id",
                            roleIdSet)));
        }
        return findDepAuthorityEntity(depRoleEntityList, authorityTypes);
    }

    private List<AuthorityEntity> findAuthorityEntityOfDepTree(
            DepRoleEntity entity, AuthorityType ... authorityTypes) throws Exception {
        authorityTypes = ArrayUtils.removeAllOccurences(authorityTypes, null);
        Map<String, AuthorityEntity> resultAcceptMap = new HashMap<String, AuthorityEntity>();
        Map<String, AuthorityEntity> resultRejectMap = new HashMap<String, AuthorityEntity>();
        Map<String, DepartmentEntity> cachedDepEntityMap = new HashMap<String, DepartmentEntity>();
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<String, DepRoleEntity>();
        findAuthorityEntityOfEachDep(entity, resultAcceptMap, resultRejectMap,
                cachedDepEntityMap, cachedParentDepRoleEntityIdMap, authorityTypes);
        // Accepted records come first, then rejected ones.
        List<AuthorityEntity> rList = new ArrayList<AuthorityEntity>(resultAcceptMap.values());
        rList.addAll(resultRejectMap.values());
        return rList;
    }

    private void findAuthorityEntityOfEachDep(DepRoleEntity entity,
            Map<String, AuthorityEntity> resultAcceptMap,
            Map<String, AuthorityEntity> resultRejectMap,
            Map<String, DepartmentEntity> cachedDepEntityMap,
            Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap,
            AuthorityType ... authorityTypes) throws Exception {
        QueryCondition qc = QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleId", entity.getId())).addRestriction(
                RestrictionFactory.eq("roleType", RoleType.DEP)).addRestriction(
                RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        List<AuthorityEntity> authorityEntityList = this.getSession().getAuthorityDAO().find(addAuthorityTypeRestriction(qc, authorityTypes));
        // The search moves to the parent department role only when this role has no records of the
        // types. The merged records therefore come from a single level: the first one that has
        // any.
        if (authorityEntityList.isEmpty()) {
            DepRoleEntity parent = getParentDepRole(entity, cachedDepEntityMap,
                    cachedParentDepRoleEntityIdMap);
            if (parent != null) {
                findAuthorityEntityOfEachDep(parent, resultAcceptMap, resultRejectMap,
                        cachedDepEntityMap, cachedParentDepRoleEntityIdMap, authorityTypes);
            }
        }
        mergeAuthorityEntityMap(resultAcceptMap, resultRejectMap,  authorityEntityList);
    }

    private void setAuthorityValue(RoleType roleType, String roleId,
            AuthorityValue value, String authorityId, AuthorityType type,
            boolean clearChildren) throws Exception {
        // The role's existing record of this type on authorityId itself is removed first, so the
        // add below leaves one such record for the role, type and node.
        removeAuthorityValueIfExist(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("roleType", roleType))
                        .addRestriction(RestrictionFactory.eq("roleId", roleId))
                        .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()))
                        .addRestriction(RestrictionFactory.eq("authorityType", type)), authorityId);
        // With clearChildren, records on the node's subtree are removed as well. For DEP roles the
        // subquery also reaches child department roles, while other role types only touch their
        // own role id.
        if (clearChildren) {
            Restriction roleRestriction = null;
            // Computed for every role type but only used for DEP.
            SubQuery roleSubQuery = this.subQueryAllChildIdsByDepRoleId(roleId, true);
            if (roleType == RoleType.DEP && roleSubQuery != null) {
                roleRestriction = RestrictionFactory.inQuery("roleId", roleSubQuery);
            } else {
                roleRestriction = RestrictionFactory.eq("roleId", roleId);
            }
            SubQuery authoritySubQuery = this.subQueryAllChildrenIdWithSelf(authorityId);
            QueryCondition queryCondition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleType", roleType))
                    .addRestriction(roleRestriction)
                    .addRestriction(RestrictionFactory.eq("authorityEntityType",
                            this.getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("authorityType", type));
            if (authoritySubQuery != null) {
                removeAuthorityValueIfExist(queryCondition.addRestriction(RestrictionFactory.inQuery("authorityEntityId",
                        authoritySubQuery)));
            } else {
                // Fallback id set: findPartChildrenId plus the node itself.
                Set<String> selfAndChildrenId = new HashSet<String>(this.findPartChildrenId(authorityId));
                selfAndChildrenId.add(authorityId);
                removeAuthorityValueIfExist(queryCondition, selfAndChildrenId.toArray(new String[0]));
            }
        }
        // The new record gets a fresh UUID.
        this.getSession().getAuthorityDAO().add(new AuthorityEntity()
                .id(UUIDUtil.generate())
                .authority(value)
                .authorityType(type)
                .authorityEntityId(authorityId)
                .authorityEntityType(this.getAuthorityEntityType())
                .roleId(roleId)
                .roleType(roleType));
    }

    /**
     * Package-level entry to the same deletion; an empty set removes everything the condition
     * matches.
     */
    void removeAuthorityValue(QueryCondition extraCondition, Set<String> entityIds) throws Exception {
        removeAuthorityValueIfExist(extraCondition, entityIds.toArray(new String[0]));
    }

    private void removeAuthorityValueIfExist(QueryCondition condition, String... entityIds)
            throws Exception {
        Set<String> entityIdSet = new HashSet<String>();
        // Empty entityIds leaves the condition unchanged, so every record it matches is deleted.
        if (!ArrayUtils.isEmpty(entityIds)) {
            entityIdSet.addAll(Arrays.asList(entityIds));
            // Up to 500 ids are sent as an IN restriction; beyond that the query runs without it,
            // and rows are filtered below by their entity id.
            if (entityIdSet.size() <= 500) {
                condition.addRestriction(RestrictionFactory.in("authorityEntityId", entityIdSet));
            }
        }
        // Only id and authorityEntityId are projected, and matching record ids are deleted by id
        // in chunks of 500. Note that the restriction above modifies the caller's condition
        // object.
        Set<String> authorityEntityIds = this.getSession().getAuthorityDAO().findInProjection(
                condition, "id", "authorityEntityId").stream().filter(fields -> entityIdSet.isEmpty() ||
                        entityIdSet.contains(((Object[]) fields)[1].toString()))
                .map(fields -> ((Object[]) fields)[0].toString()).collect(Collectors.toSet());
        for (Set<String> ids : CollectionUtil.splitSet(authorityEntityIds, 500)) {
            this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                    RestrictionFactory.in("id", ids)));
        }
    }

    private void clearAuthorityValue(RoleType roleType, String roleId,
            String authorityId, boolean clearChildren,
            Map<RoleEntry, Set<String>> roleCollectMap) throws Exception {
        // Nothing is deleted here; the ids are collected under the role entry for
        // deleteAuthorityBatch.
        Set<String> idSet = new HashSet<String>();
        idSet.add(authorityId);
        CollectionUtil.addToSetMap(new RoleEntry(roleId, roleType), idSet, roleCollectMap);
        if (clearChildren) {
            removeAuthorityValueOfChild(roleType, roleId, authorityId,
                    roleCollectMap);
        }
    }

    private void removeAuthorityValueOfChild(RoleType roleType, String roleId,
            String parentAuthorityId, Map<RoleEntry, Set<String>> roleCollectMap)
            throws Exception {
        Set<String> child = this.findAllChildrenId(parentAuthorityId);
        if (child.size() > 0) {
            CollectionUtil.addToSetMap(new RoleEntry(roleId, roleType), child, roleCollectMap);
        }
    }

    private Set<String> mergeAuthorityEntity(
            List<AuthorityEntity> authorityEntityList) throws Exception {
        // Returns accepted node ids plus descendants that are not rejected for every type accepted
        // on their ancestor; this is the id list used to narrow custom role, post and department
        // queries.
        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(authorityEntityList, acceptRoleMap, rejectRoleMap);
        Set<String> mergedIdSet = new HashSet<String>(acceptRoleMap.keySet());
        for (String entityId : acceptRoleMap.keySet()) {
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId),
                    acceptRoleMap, rejectRoleMap, mergedIdSet);
        }
        return mergedIdSet;
    }

    private Set<String> mergeAuthorityEntity4User(
            List<AuthorityEntity> userAuthorityEntityList,
            List<AuthorityEntity> customAuthorityEntityList,
            List<AuthorityEntity> depAuthorityEntityList) throws Exception {
        // User records keep both accepts and rejects per node, while for custom and department
        // roles a node accepted by any role has its rejects dropped.
        Map<String, Set<AuthorityType>> acceptUserRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectUserRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValue(userAuthorityEntityList, acceptUserRoleMap, rejectUserRoleMap);
        Map<String, Set<AuthorityType>> acceptCustomRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectCustomRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValueMultiRole(customAuthorityEntityList, acceptCustomRoleMap, rejectCustomRoleMap);
        Map<String, Set<AuthorityType>> acceptDepRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectDepRoleMap = new HashMap<String, Set<AuthorityType>>();
        classifyByAuthorityValueMultiRole(depAuthorityEntityList, acceptDepRoleMap, rejectDepRoleMap);

        Map<String, Set<AuthorityType>> acceptRoleMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectRoleMap = new HashMap<String, Set<AuthorityType>>();
        // Takes the union of all accepts, then removes the user's reject types per node, so a user
        // reject overrides a role accept of the same type. Example: a custom role accepts N for X
        // and the user rejects N for X; N loses X and, with nothing left, its key.
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptUserRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptCustomRoleMap);
        CollectionUtil.addToSetMapAll(acceptRoleMap, acceptDepRoleMap);
        removeFromMap(acceptRoleMap, rejectUserRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectUserRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectCustomRoleMap);
        CollectionUtil.addToSetMapAll(rejectRoleMap, rejectDepRoleMap);
        removeFromMap(rejectRoleMap, acceptRoleMap);

        // Descendants are judged against the per-source maps, not the combined ones.
        Set<String> mergedIdSet = new HashSet<String>(acceptRoleMap.keySet());
        for (String entityId : acceptRoleMap.keySet()) {
            findChildAcceptableAuthorityEntityId(entityId, acceptRoleMap.get(entityId),
                    acceptUserRoleMap, rejectUserRoleMap,
                    acceptDepRoleMap, rejectDepRoleMap,
                    acceptCustomRoleMap, rejectCustomRoleMap,
                    mergedIdSet);
        }
        return mergedIdSet;
    }

    private void removeFromMap(Map<String, Set<AuthorityType>> map1,
            Map<String, Set<AuthorityType>> map2) {
        // For keys present in both maps, map1's set loses map2's types, and a key left with no
        // types is removed; map1 and its sets change in place. Example: {N: [X, Y]} minus {N: [X]}
        // gives {N: [Y]}.
        for (String key : map2.keySet()) {
            Set<AuthorityType> set = map1.get(key);
            Set<AuthorityType> rSet = map2.get(key);
            if (set != null && rSet != null) {
                set.removeAll(rSet);
                if (set.size() == 0) {
                    map1.remove(key);
                }
            }
        }
    }

    private void findChildAcceptableAuthorityEntityId(
            String authorityId,
            Set<AuthorityType> authorityTypeSet,
            Map<String, Set<AuthorityType>> acceptRoleMap,
            Map<String, Set<AuthorityType>> rejectRoleMap,
            Set<String> outIdSet) throws Exception {
        // Descendants that are accepted themselves, or already in the output, are skipped.
        Set<String> childIdSet = this.findAllChildrenId(authorityId);
        Set<AuthorityType> rejectAuthorityTypeSet;
        Set<String> rejectChildSet = new HashSet<String>();
        for (String childId : childIdSet) {
            if (acceptRoleMap.containsKey(childId) || outIdSet.contains(childId)) {
                continue;
            }
            rejectAuthorityTypeSet = rejectRoleMap.get(childId);
            // A descendant rejected for every type accepted at authorityId is not output, and its
            // own descendants are collected for removal.
            if (rejectAuthorityTypeSet != null && rejectAuthorityTypeSet.containsAll(authorityTypeSet)) {
                rejectChildSet.addAll(this.findAllChildrenId(childId));
                continue;
            }
            outIdSet.add(childId);
        }
        // Collected descendants are removed from the output unless they are accepted themselves.
        // Example: A is accepted for X, B under A rejects X, and C sits under B. B is skipped, C
        // may be added in the loop, and then C is removed again here.
        rejectChildSet.removeAll(acceptRoleMap.keySet());
        outIdSet.removeAll(rejectChildSet);
    }

    private void findChildAcceptableAuthorityEntityId(
            String authorityId,
            Set<AuthorityType> authorityTypeSet,
            Map<String, Set<AuthorityType>> acceptUserRoleMap,
            Map<String, Set<AuthorityType>> rejectUserRoleMap,
            Map<String, Set<AuthorityType>> acceptDepRoleMap,
            Map<String, Set<AuthorityType>> rejectDepRoleMap,
            Map<String, Set<AuthorityType>> acceptCustomRoleMap,
            Map<String, Set<AuthorityType>> rejectCustomRoleMap,
            Set<String> outIdSet) throws Exception {
        Set<AuthorityType> userRejectTypeSet;
        Set<AuthorityType> depRejectTypeSet;
        Set<AuthorityType> customRejectTypeSet;
        // Records which sources accept the parent, so that a grant from one source on the parent
        // can beat a reject from a different source on the child.
        boolean hasParentUserAccept = acceptUserRoleMap.containsKey(authorityId);
        boolean hasParentDepAccept = acceptDepRoleMap.containsKey(authorityId);
        boolean hasParentCustomAccept = acceptCustomRoleMap.containsKey(authorityId);
        Set<String> childIdSet = this.findAllChildrenId(authorityId);
        for (String childId : childIdSet) {
            // Descendants accepted by any source are skipped here, because they are output by
            // their own pass.
            if (acceptUserRoleMap.containsKey(childId)
                    || acceptDepRoleMap.containsKey(childId)
                    || acceptCustomRoleMap.containsKey(childId)) {
                continue;
            }
            if (outIdSet.contains(childId)) {
                continue;
            }
            userRejectTypeSet = rejectUserRoleMap.get(childId);
            depRejectTypeSet = rejectDepRoleMap.get(childId);
            customRejectTypeSet = rejectCustomRoleMap.get(childId);

            // A descendant is left out in four cases: the user rejects all accepted types;
            // department roles reject them all, the child has no custom reject, and neither custom
            // roles nor the user accept the parent; the mirror case for custom roles; or both
            // department and custom roles reject them all. Example: a parent accepted by the user
            // with a child rejected only by a department role matches none of these, so the child
            // is output.
            if ((userRejectTypeSet != null && userRejectTypeSet.containsAll(authorityTypeSet)) // User Reject
                || (depRejectTypeSet != null && depRejectTypeSet.containsAll(authorityTypeSet) // Dep Reject
                    && customRejectTypeSet == null // Custom role only take effects within current role.
                    && !hasParentCustomAccept //parent Accept, then closed by children.
                    && !hasParentUserAccept //parent Accept, then closed by children.
                ) || (customRejectTypeSet != null && customRejectTypeSet.containsAll(authorityTypeSet) // Custom Reject
                    && depRejectTypeSet == null // Dep role only take effects within current role.
                    && !hasParentDepAccept //parent Accept, then closed by children.
                    && !hasParentUserAccept //parent Accept, then closed by children.
                ) || (depRejectTypeSet != null && depRejectTypeSet.containsAll(authorityTypeSet) // Dep Reject
                    && customRejectTypeSet != null && customRejectTypeSet.containsAll(authorityTypeSet) // Custom Reject
                )
            ) {
                //user may not have rights to view this authority any more. do nothing.
                continue;
            }
            // Unlike the single-map variant, descendants of a left-out child are not removed as a
            // group; each is judged on its own records.
            outIdSet.add(childId);
        }
    }

    private Restriction getExtraRestriction(List<AuthorityEntity> authorityEntityList) throws Exception {
        // Narrows a find to the merged accepted ids.
        Set<String> authorityEntityIdSet = mergeAuthorityEntity(authorityEntityList);
        return RestrictionFactory.in("id", authorityEntityIdSet);
    }

    private void mergeAuthorityEntityMap(Map<String, AuthorityEntity> resultAcceptMap,
            Map<String, AuthorityEntity> resultRejectMap,
            List<AuthorityEntity> current) throws Exception {
        // Null or empty lists change nothing.
        if (current == null || current.size() == 0) {
            return;
        }
        List<AuthorityEntity> acceptList = new ArrayList<AuthorityEntity>();
        List<AuthorityEntity> rejectList = new ArrayList<AuthorityEntity>();
        for (AuthorityEntity ae : current) {
            if (ae.getAuthority() == AuthorityValue.ACCEPT) {
                acceptList.add(ae);
            }
            if (ae.getAuthority() == AuthorityValue.REJECT) {
                rejectList.add(ae);
            }
        }
        String aeKey = null;
        // Each accept drops earlier rejects on nodes below it (according to findAllParentId) and
        // is stored under its node, entity type and type key. On the findAuthorityEntityOfDepTree
        // path the maps start empty and a single list is merged, so no earlier rejects exist at
        // that point.
        for (AuthorityEntity ae : acceptList) {
            aeKey = combineAuthorityInfoAsKey(ae);
            Set<String> delIdSet = new HashSet<String>();
            for (Map.Entry<String, AuthorityEntity> rEntry : resultRejectMap.entrySet()) {
                if (upFindAuthorityEntity(rEntry.getValue().getAuthorityEntityId(),
                        ae.getAuthorityEntityId())) {
                    delIdSet.add(rEntry.getKey());
                }
            }
            for (String delId : delIdSet) {
                resultRejectMap.remove(delId);
            }
            resultAcceptMap.put(aeKey, ae);
        }
        // A reject replaces an accept stored under the same key.
        for (AuthorityEntity ae : rejectList) {
            aeKey = combineAuthorityInfoAsKey(ae);
            resultAcceptMap.remove(aeKey);
            resultRejectMap.put(aeKey, ae);
        }
    }

    private boolean upFindAuthorityEntity(String entityId, String targetEntityId) throws Exception {
        // True when targetEntityId is an ancestor of entityId according to findAllParentId, which
        // is empty by default.
        Set<String> parentIds = this.findAllParentId(entityId);
        return parentIds.contains(targetEntityId);
    }

    private List<AuthorityEntity> findAuthorityEntityRecursive(
            String roleId, final String currentAuthorityId,  RoleType roleType,
            Set<AuthorityType> typeSet) throws Exception {
        return findAuthorityEntityRecursive(roleId, currentAuthorityId, roleType, typeSet, false);
    }

    /**
     * find authority entity of specific role up to the tree root
     * @param roleId user id, custom role id, post id, dep role id etc
     * @param currentAuthorityId entity id of a node which stays in a tree
     * @param roleType type of role
     * @param typeSet TYPE set
     * @param ignoreCurrentAuthorityId where authority of #currentAuthorityId will be ignored.
     * @return list of authority entity
     * @throws Exception could not find parent id
     */
    private List<AuthorityEntity> findAuthorityEntityRecursive(
            String roleId, String currentAuthorityId,  RoleType roleType,
            Set<AuthorityType> typeSet, boolean ignoreCurrentAuthorityId) throws Exception {
        List<AuthorityEntity> result = new ArrayList<AuthorityEntity>();
        // Skipping the current node starts the walk at its parent; a root yields an empty list.
        if (ignoreCurrentAuthorityId) {
            currentAuthorityId = findParentId(currentAuthorityId);
            if (currentAuthorityId == null) {
                return result;
            }
        }
        // Holds the types still unresolved. Each level only adds records of these types and then
        // removes the types it found, so a nearer level shadows farther ones. Example: types {X,
        // Y}; the node has X ACCEPT and its parent has X REJECT and Y ACCEPT, so the result is the
        // node's X ACCEPT plus the parent's Y ACCEPT.
        Set<AuthorityType> authorityTypes = new HashSet<>(typeSet);
        List<AuthorityEntity> authorityEntities;
        do {
            authorityEntities = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("roleType", roleType))
                    .addRestriction(RestrictionFactory.eq("roleId", roleId))
                    .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()))
                    .addRestriction(RestrictionFactory.eq("authorityEntityId", currentAuthorityId))
                    .addRestriction(RestrictionFactory.in("authorityType", typeSet))).stream().filter(e ->
                    authorityTypes.contains(e.getAuthorityType())
            ).collect(Collectors.toList());
            result.addAll(authorityEntities);
            authorityTypes.removeAll(authorityEntities.stream().map(e->e.getAuthorityType()).collect(Collectors.toSet()));
            currentAuthorityId = findParentId(currentAuthorityId);
        } while (currentAuthorityId != null && authorityTypes.size() > 0);
        return result;
    }

    private List<AuthorityEntity> getChildrenAcceptAuthority(String roleId, Set<String> authorityIds, SubQuery subQuery, RoleType roleType,
            Set<AuthorityType> typeSet
    ) throws Exception{
        return getChildrenAuthority(roleId, authorityIds, subQuery, roleType, typeSet, AuthorityValue.ACCEPT);
    }

    private List<AuthorityEntity> getChildrenAuthority(String roleId, Set<String> authorityIds, SubQuery subQuery, RoleType roleType,
                                                       Set<AuthorityType> typeSet, AuthorityValue value) throws Exception {
        List<AuthorityEntity> result = new ArrayList<AuthorityEntity>();
        List<Restriction> restrictions = new ArrayList<>();
        restrictions.add(RestrictionFactory.eq("roleType", roleType));
        restrictions.add(RestrictionFactory.eq("roleId", roleId));
        restrictions.add(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        restrictions.add(RestrictionFactory.in("authorityType", typeSet));
        // A null value returns both accepts and rejects.
        if (value != null) {
            restrictions.add(RestrictionFactory.eq("authority", value));
        }
        // With a subquery, one query is run; otherwise the id set is sent in chunks of 500.
        if (subQuery != null) {
            restrictions.add(RestrictionFactory.inQuery("authorityEntityId", subQuery));
            result = this.getSession().getAuthorityDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.and(restrictions)));
        } else {
            List<Set<String>> splitAuthorityIdSets = CollectionUtil.splitSet(authorityIds, 500);
            for (Set<String> set: splitAuthorityIdSets) {
                result.addAll(this.getSession().getAuthorityDAO().find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.and(restrictions))
                        .addRestriction(RestrictionFactory.in("authorityEntityId", set))));
            }
        }
        return result;
    }

    private void attachCustomAuthorityDetail(T t, Set<AuthorityType> typeSet,
                                             CustomRoleEntity customRoleEntity, boolean withFakeAuthority) throws Exception {

        // Gets records of this custom role on the entity or its nearest ancestors, one level per
        // type.
        List<AuthorityEntity> customAuthorityEntityList = findAuthorityEntityRecursive(
                customRoleEntity.getId(), t.getId(), RoleType.CUSTOM, typeSet);
        // Details are appended to the entity's own list, which may already hold details from other
        // sources.
        List<AuthorityDetail> dList = t.getAuthorityDetailList();
        for (AuthorityEntity entity : customAuthorityEntityList) {
            dList.add(new AuthorityDetail()
                    .authorityType(entity.getAuthorityType())
                    .authorityValue(entity.getAuthority())
                    .authoritySource(new AuthoritySource()
                            .roleType(RoleType.CUSTOM)
                            .customRole(EntityConvertUtil.toCustomRole(customRoleEntity))
                            .entityId(entity.getAuthorityEntityId())));
        }
        // Fake detail is only looked for when the list has no ACCEPT detail yet, counting details
        // that other sources added earlier.
        if (withFakeAuthority & hasNoAcceptAuthority(dList)) {
            Set<String> ids = new HashSet<>();
            // Descendants are passed either as a subquery or, when that is null, as the
            // findPartChildrenId set.
            SubQuery subQuery = subQueryAllChildrenId(t.getId());
            if (subQuery == null) {
                ids = this.findPartChildrenId(t.getId());
            }
            // No user rejects are passed, so every accepted descendant counts.
            this.dealWithCustomRoleFakeAuthority(customRoleEntity.getId(), typeSet, dList, new ArrayList<>(0), subQuery, ids);
        }
    }

    private void attachPostAuthorityDetail(T t, Set<AuthorityType> typeSet, PostEntity post, boolean withFakeAuthority) throws Exception {
        List<AuthorityEntity> postAuthorityEntities = findAuthorityEntityRecursive(
                post.getId(), t.getId(), RoleType.POST, typeSet);
        List<AuthorityDetail> details = t.getAuthorityDetailList();
        for (AuthorityEntity entity : postAuthorityEntities) {
            details.add(new AuthorityDetail()
                    .authorityType(entity.getAuthorityType())
                    .authorityValue(entity.getAuthority())
                    .authoritySource(new AuthoritySource()
                            .roleType(RoleType.POST)
                            .post(EntityConvertUtil.toPost(post))
                            .entityId(entity.getAuthorityEntityId())
                    ));
        }
        // Applies the same fake check as for custom roles, using POST records.
        if (withFakeAuthority & hasNoAcceptAuthority(details)) {
            Set<String> ids = new HashSet<>();
            SubQuery subQuery = subQueryAllChildrenId(t.getId());
            if (subQuery == null) {
                ids = this.findPartChildrenId(t.getId());
            }
            this.dealWithPostFakeAuthority(post.getId(), typeSet, details, new ArrayList<>(0), subQuery, ids);
        }
    }

    private void attachDepAuthorityDetail(
            T t,
            Set<AuthorityType> authorityTypes,
            DepRoleEntity depRoleEntity,
            Map<String, DepartmentEntity> cachedDepartmentEntityMap,
            Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap,
            Map<String, PostEntity> cachedPostEntityMap,
            Map<String, Map<String, Set<AuthorityType>>> cacheDepRoleRejectNodeIds,
            boolean withFakeAuthority
    ) throws Exception {
        // Holds the types still to resolve; a type found at one department role level is not
        // looked up again at its parent roles.
        Set<AuthorityType> typeSet = new HashSet<>(authorityTypes);
        List<AuthorityDetail> dList = t.getAuthorityDetailList();
        DepRoleEntity dreT = depRoleEntity;
        List<AuthorityEntity> depAuthorityEntityList;
        do {
            // Per level, gets this department role's records from the entity upward.
            depAuthorityEntityList = findAuthorityEntityRecursive(
                    dreT.getId(), t.getId(), RoleType.DEP, typeSet);
            for (AuthorityEntity entity : depAuthorityEntityList) {
                typeSet.remove(entity.getAuthorityType());
                // The department and post in the source come from the starting department role,
                // even when the record belongs to an ancestor role.
                dList.add(new AuthorityDetail()
                        .authorityType(entity.getAuthorityType())
                        .authorityValue(entity.getAuthority())
                        .authoritySource(new AuthoritySource()
                                .roleType(RoleType.DEP)
                                .departmentPost(
                                        EntityConvertUtil.toDepartment(getDepartmentEntityWithCache(
                                                    depRoleEntity.getDepartmentId(), cachedDepartmentEntityMap)),
                                        EntityConvertUtil.toPost(getPostEntityWithCache(
                                                depRoleEntity.getPostId(), cachedPostEntityMap)))
                                .entityId(entity.getAuthorityEntityId())));

                // Rejects are remembered per department role and node, so the fake search does not
                // grant access below them.
                if (entity.getAuthority() == AuthorityValue.REJECT) {
                    cacheDepRoleRejectNodeIds.computeIfAbsent(dreT.getId(), id -> new HashMap<>())
                            .computeIfAbsent(entity.getAuthorityEntityId(), id -> new HashSet<>()).add(entity.getAuthorityType());
                }
            }
            if (typeSet.size() == 0) {
                break;
            }
            // Moves to the parent department role; the loop ends at the top or once all types are
            // resolved.
            dreT = getParentDepRole(dreT, cachedDepartmentEntityMap, cachedParentDepRoleEntityIdMap);
        } while (dreT != null);
        if (withFakeAuthority && hasNoAcceptAuthority(dList)) {
            Set<String> ids = new HashSet<>();
            SubQuery subQuery = subQueryAllChildrenId(t.getId());
            if (subQuery == null) {
                ids = this.findPartChildrenId(t.getId());
            }
            // The fake search uses all requested types, not only the unresolved ones.
            this.dealWithDepRoleFakeAuthority(depRoleEntity, authorityTypes, dList, subQuery, ids, new ArrayList<>(0),
                    cacheDepRoleRejectNodeIds, cachedDepartmentEntityMap, cachedParentDepRoleEntityIdMap);
        }
    }

    private void attachUserAuthorityDetail(
            List<T> aList,
            AuthorityType[] authorityTypes,
            String userId,
            Set<String> customRoleIdSet,
            Set<String> depRoleIdSet,
            Set<String> postIdSet,
            boolean withFakeAuthority,
            boolean ignoreUserCurrentEntityId
    ) throws Exception {
        // Caches and role entities are loaded once and shared by every entity in aList.
        Map<String, DepartmentEntity> cachedDepartmentEntityMap = new HashMap<>();
        Map<String, PostEntity> cachedPostEntityMap = new HashMap<>();
        Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap = new HashMap<>();
        List<CustomRoleEntity> creList = new ArrayList<CustomRoleEntity>();
        if (!customRoleIdSet.isEmpty()) {
            creList = this.getSession().getCustomRoleDAO().find(
                    QueryFactory.create().addRestriction(
                            RestrictionFactory.in("id", customRoleIdSet)));
        }
        List<DepRoleEntity> dreList = new ArrayList<DepRoleEntity>();
        if (!depRoleIdSet.isEmpty()) {
            dreList = this.getSession().getDepRoleDAO().find(
                    QueryFactory.create().addRestriction(
                            RestrictionFactory.in("id", depRoleIdSet)));
        }
        List<PostEntity> postList = new ArrayList<PostEntity>();
        if (!postIdSet.isEmpty()) {
            postList = this.getSession().getPostDAO().find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.in("id", postIdSet)));
        }
        List<AuthorityEntity> userAuthorityEntityList;
        for (T t : aList) {
            // typeSet shrinks by the types the user sets directly, so custom role, post and
            // department details are only added for the remaining types, while fakeType keeps them
            // all.
            Set<AuthorityType> typeSet = Sets.newHashSet(authorityTypes);
            Set<AuthorityType> fakeType = new HashSet<>(typeSet);
            List<AuthorityDetail> dList = t.getAuthorityDetailList();
            // ignoreUserCurrentEntityId applies only to the user's own records.
            userAuthorityEntityList = findAuthorityEntityRecursive(
                    userId, t.getId(), RoleType.USER, typeSet, ignoreUserCurrentEntityId);

            for (AuthorityEntity entity : userAuthorityEntityList) {
                typeSet.remove(entity.getAuthorityType());
                dList.add(new AuthorityDetail()
                        .authorityType(entity.getAuthorityType())
                        .authorityValue(entity.getAuthority())
                        .authoritySource(new AuthoritySource()
                                .roleType(RoleType.USER)
                                .entityId(entity.getAuthorityEntityId())));
            }

            // Custom roles and posts receive the same remaining type set, since their attach
            // methods do not shrink it.
            for (CustomRoleEntity customRoleEntity : creList) {
                this.attachCustomAuthorityDetail(t, typeSet, customRoleEntity, false);
            }

            for (PostEntity postEntity : postList) {
                this.attachPostAuthorityDetail(t, typeSet, postEntity, false);
            }

            // Created fresh per entity, so it only collects the department rejects found for this
            // entity.
            Map<String, Map<String, Set<AuthorityType>>> cacheDepRoleRejectNodeIds = new HashMap<>();
            for (DepRoleEntity depRoleEntity : dreList) {
                this.attachDepAuthorityDetail(t, typeSet, depRoleEntity,
                        cachedDepartmentEntityMap, cachedParentDepRoleEntityIdMap, cachedPostEntityMap, cacheDepRoleRejectNodeIds, false);
            }
            // Only an entity with no ACCEPT detail from any source gets a fake search.
            if (withFakeAuthority & hasNoAcceptAuthority(dList)) {
                Set<String> ids = new HashSet<>();
                SubQuery subQuery = subQueryAllChildrenId(t.getId());
                if (subQuery == null) {
                    ids = this.findPartChildrenId(t.getId());
                }
                this.dealWithUserRoleFakeAuthority(userId, fakeType, dList, subQuery, ids,
                        creList, postList, dreList, cacheDepRoleRejectNodeIds, cachedDepartmentEntityMap, cachedParentDepRoleEntityIdMap);
            }
        }
    }

    private boolean dealWithCustomRoleFakeAuthority(String customRoleId, Set<AuthorityType> fakeType,
                                                    List<AuthorityDetail> dList, List<String> userRejectNodeIds,
                                                    SubQuery subQuery, Set<String> ids) throws Exception {
        // Gets ACCEPT records of this custom role on the entity's descendants.
        List<AuthorityEntity> authorityEntities = getChildrenAcceptAuthority(
                customRoleId, ids, subQuery, RoleType.CUSTOM, fakeType);
        Set<AuthorityType> types = new HashSet<>();
        for (AuthorityEntity entity : authorityEntities) {
            // A descendant counts only if neither it nor any of its ancestors is in
            // userRejectNodeIds.
            if (!userRejectNodeIds.contains(entity.getAuthorityEntityId()) &&
                    !this.findParentIds(entity.getAuthorityEntityId()).stream().anyMatch(userRejectNodeIds::contains)) {
                types.add(entity.getAuthorityType());
            }
        }
        // Any counted type replaces all current details with one source-less FAKE detail per type,
        // and the method reports success.
        if (!types.isEmpty()) {
            dList.clear();
            dList.addAll(types.stream().map(t -> new AuthorityDetail()
                    .authorityType(t).authorityValue(AuthorityValue.FAKE)).collect(Collectors.toList()));
            return true;
        }
        return false;
    }

    private boolean dealWithPostFakeAuthority(String postId, Set<AuthorityType> typeSet, List<AuthorityDetail> dList,
                                              List<String> userRejectNodeIds, SubQuery subQuery, Set<String> ids) throws Exception {
        // Follows the same rules as dealWithCustomRoleFakeAuthority, using POST records.
        List<AuthorityEntity> authorityEntities = getChildrenAcceptAuthority(postId, ids, subQuery, RoleType.POST, typeSet);
        Set<AuthorityType> types = new HashSet<>();
        for (AuthorityEntity entity : authorityEntities) {
            if (!userRejectNodeIds.contains(entity.getAuthorityEntityId()) &&
                    !this.findParentIds(entity.getAuthorityEntityId()).stream().anyMatch(userRejectNodeIds::contains)) {
                types.add(entity.getAuthorityType());
            }
        }
        if (!types.isEmpty()) {
            dList.clear();
            dList.addAll(types.stream().map(t -> new AuthorityDetail()
                    .authorityType(t).authorityValue(AuthorityValue.FAKE)).collect(Collectors.toList()));
            return true;
        }
        return false;
    }

    private boolean dealWithDepRoleFakeAuthority(DepRoleEntity dreT,
                                                 Set<AuthorityType> fakeType,
                                                 List<AuthorityDetail> dList,
                                                 SubQuery subQuery, Set<String> ids,
                                                 List<String> userDirectRejectIds,
                                                 Map<String, Map<String, Set<AuthorityType>>> depRoleRejectParentNodeIds,
                                                 Map<String, DepartmentEntity> cachedDepEntityMap,
                                                 Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap
    ) throws Exception {
        // Nodes the user rejects directly block every type, for themselves and their descendants.
        Map<String, Set<AuthorityType>> depRoleRejectIdTypes = new HashMap<>();
        for (String userRejectId : userDirectRejectIds) {
            depRoleRejectIdTypes.put(userRejectId, new HashSet<>(fakeType));
        }
        do {
            // Both values are loaded for this level: accepts may yield fake detail, and all of the
            // level's records then block its parent roles.
            List<AuthorityEntity> authorityEntities = getChildrenAuthority(
                    dreT.getId(), ids, subQuery, RoleType.DEP, fakeType, null);
            Set<AuthorityType> types = new HashSet<>();
            for (AuthorityEntity entity: authorityEntities.stream().filter(
                    e -> e.getAuthority() == AuthorityValue.ACCEPT).collect(Collectors.toList())) {
                // An accept counts unless a reject for the same type sits on that node or on an
                // ancestor.
                if (!contain(depRoleRejectIdTypes, entity.getAuthorityEntityId(), entity.getAuthorityType()) &&
                        !this.findParentIds(entity.getAuthorityEntityId()).stream().anyMatch(
                                pid -> contain(depRoleRejectIdTypes, pid, entity.getAuthorityType()))) {
                    types.add(entity.getAuthorityType());
                }
            }
            if (!types.isEmpty()) {
                dList.clear();
                dList.addAll(types.stream().map(t -> new AuthorityDetail()
                        .authorityType(t).authorityValue(AuthorityValue.FAKE)).collect(Collectors.toList()));
                return true;
            }
            // Before moving to the parent role, this level's cached rejects and every record of
            // this level are added to the blocking map, so a parent role cannot show fake access
            // under nodes a nearer role configured. putAll replaces the type set of a node id
            // already present.
            depRoleRejectIdTypes.putAll(depRoleRejectParentNodeIds.getOrDefault(dreT.getId(), new HashMap<>(0)));
            for (AuthorityEntity entity : authorityEntities) {
                depRoleRejectIdTypes.computeIfAbsent(
                        entity.getAuthorityEntityId(), id -> new HashSet<>()).add(entity.getAuthorityType());
            }
            dreT = getParentDepRole(dreT, cachedDepEntityMap, cachedParentDepRoleEntityIdMap);
        } while (dreT != null);
        return false;
    }

    private boolean contain(Map<String, Set<AuthorityType>> depRoleRejectIdTypes,
                            String entityId, AuthorityType authorityType) {
        // A node with no entry blocks nothing.
        return depRoleRejectIdTypes.getOrDefault(entityId, new HashSet<>()).contains(authorityType);
    }

    private void dealWithUserRoleFakeAuthority(String userId, Set<AuthorityType> fakeType, List<AuthorityDetail> dList,
                                               SubQuery subQuery, Set<String> ids, List<CustomRoleEntity> creList,
                                               List<PostEntity> postList, List<DepRoleEntity> dreList,
                                               Map<String, Map<String, Set<AuthorityType>>> cacheDepRoleRejectNodeIds,
                                               Map<String, DepartmentEntity> cachedDepEntityMap,
                                               Map<String, DepRoleEntity> cachedParentDepRoleEntityIdMap) throws Exception {
        // Maps each type to the source of the user's REJECT detail; with two details for the same
        // type, the later one wins.
        Map<AuthorityType, AuthoritySource> userDirectRejectTypes = dList.stream()
                .filter(d -> d.getAuthoritySource().getRoleType() == RoleType.USER
                        && d.getAuthorityValue() == AuthorityValue.REJECT)
                .collect(Collectors.toMap(d -> d.getAuthorityType(), d -> d.getAuthoritySource(), (k1, k2) -> k2));
        // Collects the nodes of every USER detail; since this only runs when no detail is ACCEPT,
        // none of these are user accepts.
        List<String> userRejectIds = dList.stream().filter(d -> d.getAuthoritySource().getRoleType() == RoleType.USER)
                .map(d -> d.getAuthoritySource().getEntityId()).collect(Collectors.toList());
        // Loads the user's own records, of any value, on the entity's descendants.
        List<AuthorityEntity> authorityEntities = getChildrenAuthority(
                userId, ids, subQuery, RoleType.USER, fakeType, null);
        List<AuthorityEntity> accept = authorityEntities.stream().filter(
                e -> e.getAuthority() == AuthorityValue.ACCEPT).collect(Collectors.toList());
        // A user accept below the entity wins: one FAKE detail per type, carrying the source of
        // the user's direct reject of that type when there is one.
        if (!accept.isEmpty()) {
            dList.clear();
            Set<AuthorityType> types = new HashSet<>();
            for (AuthorityEntity entity : accept) {
                if (!types.contains(entity.getAuthorityType())) {
                    AuthorityDetail detail = new AuthorityDetail()
                            .authorityType(entity.getAuthorityType()).authorityValue(AuthorityValue.FAKE);
                    if (userDirectRejectTypes.containsKey(entity.getAuthorityType())) {
                        detail.authoritySource(userDirectRejectTypes.get(entity.getAuthorityType()));
                    }
                    dList.add(detail);
                    types.add(entity.getAuthorityType());
                }
            }
            return;
        }
        // Roles are only tried when the user has no record on the entity or its ancestors. In that
        // case the user's rejects below the entity block role accepts, and custom roles, posts and
        // department roles are tried in that order until one yields fake detail.
        if (userRejectIds.isEmpty()) {
            userRejectIds.addAll(authorityEntities.stream().filter(
                    e -> e.getAuthority() == AuthorityValue.REJECT).map(e -> e.getAuthorityEntityId())
                    .collect(Collectors.toList()));

            for (CustomRoleEntity customRoleEntity : creList) {
                if (dealWithCustomRoleFakeAuthority(customRoleEntity.getId(), fakeType, dList, userRejectIds, subQuery, ids)) {
                    return;
                }
            }
            for (PostEntity post : postList) {
                if (dealWithPostFakeAuthority(post.getId(), fakeType, dList, userRejectIds, subQuery, ids)) {
                    return;
                }
            }
            for (DepRoleEntity dre : dreList) {
                if (dealWithDepRoleFakeAuthority(dre, fakeType, dList, subQuery, ids, userRejectIds,
                        cacheDepRoleRejectNodeIds, cachedDepEntityMap, cachedParentDepRoleEntityIdMap)) {
                    return;
                }
            }
        }
    }

    private boolean hasNoAcceptAuthority(List<AuthorityDetail> dList) {
        // FAKE details do not count as ACCEPT, and an empty list counts as having none.
        return dList.stream().noneMatch(d -> d.getAuthorityValue() == AuthorityValue.ACCEPT);
    }

    private void deleteAuthorityBatch(Map<RoleEntry, Set<String>> roleCollectMap, AuthorityType type)
            throws Exception {
        // Nothing collected means no delete.
        if (roleCollectMap.isEmpty()) {
            return;
        }
        Set<RoleEntry> keySet = new HashSet<RoleEntry>(roleCollectMap.keySet());
        Set<String> set;
        long totalCount = 0;
        // Empty sets are dropped, and the total id count is gathered for the average.
        for (RoleEntry r : keySet) {
            set = roleCollectMap.get(r);
            if (set == null || set.isEmpty()) {
                roleCollectMap.remove(r);
            } else {
                totalCount += set.size();
            }
        }
        // Integer average of ids per role; for example, 30 and 4 ids over 2 roles give 17.
        long avg = totalCount / roleCollectMap.size();
        long authorityCount = this.getSession().getAuthorityDAO().count(QueryFactory.create());
        Set<String> authEntityIdSet = null;
        // For a table under 10000 records (counted across all entity types) with an average over
        // 10, all node ids that have any record are loaded once and each set is cut down to them.
        // This can drop roles from the delete altogether.
        if (authorityCount < 10000 &&  avg > 10) {
            List<Object> authorityEntityIdList = this.getSession().getAuthorityDAO().findInProjection(
                    QueryFactory.create(), "authorityEntityId");
            authEntityIdSet = CollectionUtil.mapToSet(authorityEntityIdList, new CollectionUtil.SafeMapIteratee<Object, String>() {
                @Override
                public String convert(Object item) {
                    return (String) item;
                }
            });
        }

        // Builds one (roleType, roleId, node in set) branch per role and sends them as an OR in
        // groups of 1000 branches; each delete is limited to this entity type and the single given
        // type.
        List<Restriction> orList = new ArrayList<Restriction>();
        for (RoleEntry r : roleCollectMap.keySet()) {
            set = roleCollectMap.get(r);
            if (authEntityIdSet != null) {
                set.retainAll(authEntityIdSet);
            }
            if (set.isEmpty()) {
                continue;
            }
            orList.add(RestrictionFactory.and(
                    RestrictionFactory.eq("roleType", r.getRoleType()),
                    RestrictionFactory.eq("roleId", r.getRoleId()),
                    RestrictionFactory.in("authorityEntityId", set)));
        }
        if (orList.isEmpty()) {
            return;
        }
        int idx = 0;
        int endIdx = 0;
        List<Restriction> sub;
        while (idx < orList.size()) {
            endIdx = idx + 1000;
            if (endIdx > orList.size()) {
                endIdx = orList.size();
            }
            sub = orList.subList(idx, endIdx);
            this.getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                    RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())).
                    addRestriction(RestrictionFactory.eq("authorityType", type)).addRestriction(
                    RestrictionFactory.or(sub)));
            idx = endIdx;
        }
    }

    private void findAuthorityRecordInBatch(
            List<String> authorityIdList, Map<String, List<AuthorityRecord>> outMap) throws Exception {
        // Loads records of this entity type for one slice and appends them to per-node lists in
        // outMap.
        List<AuthorityEntity> entityList = this.getSession().getAuthorityDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.in("authorityEntityId",
                        new HashSet<String>(authorityIdList))).addRestriction(
                        RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType())));
        List<AuthorityRecord> list;
        for (AuthorityEntity entity : entityList) {
            list = outMap.get(entity.getAuthorityEntityId());
            if (list == null) {
                list = new ArrayList<AuthorityRecord>();
                outMap.put(entity.getAuthorityEntityId(), list);
            }
            list.add(EntityConvertUtil.toAuthorityRecord(entity));
        }
    }

    private static void classifyByAuthorityValue(
            List<AuthorityEntity> authorityEntityList,
            Map<String, Set<AuthorityType>> outAcceptMap,
            Map<String, Set<AuthorityType>> outRejectMap) throws Exception {
        // ACCEPT and REJECT records go into their maps as node to types; other values are skipped.
        for (AuthorityEntity entity : authorityEntityList) {
            if (entity.getAuthority() == AuthorityValue.ACCEPT) {
                CollectionUtil.addToSetMap(entity.getAuthorityEntityId(),
                        entity.getAuthorityType(), outAcceptMap);
            } else if (entity.getAuthority() == AuthorityValue.REJECT) {
                CollectionUtil.addToSetMap(entity.getAuthorityEntityId(),
                        entity.getAuthorityType(), outRejectMap);
            }
        }
    }

    private static void classifyByAuthorityValueMultiRole(
            List<AuthorityEntity> authorityEntityList,
            Map<String, Set<AuthorityType>> outAcceptMap,
            Map<String, Set<AuthorityType>> outRejectMap) throws Exception {
        Map<String, Set<AuthorityType>> acceptMap = new HashMap<String, Set<AuthorityType>>();
        Map<String, Set<AuthorityType>> rejectMap = new HashMap<String, Set<AuthorityType>>();
        // Across several roles of one kind, a node accepted by any of them loses its whole reject
        // entry, not only the matching types. Example: one role accepts N for X and another
        // rejects N for Y, so N keeps no reject.
        classifyByAuthorityValue(authorityEntityList, acceptMap, rejectMap);
        for (String key : acceptMap.keySet()) {
            rejectMap.remove(key);
        }
        CollectionUtil.addToSetMapAll(outAcceptMap, acceptMap);
        CollectionUtil.addToSetMapAll(outRejectMap, rejectMap);
    }

    private static String combineAuthorityInfoAsKey(AuthorityEntity entity) {
        // Concatenates node id, entity type and the type's integer with no separator; a null type
        // leaves the last part off.
        String key = entity.getAuthorityEntityId() + entity.getAuthorityEntityType();
        if (entity.getAuthorityType() != null) {
            key = key + entity.getAuthorityType().toInteger();
        }
        return key;
    }

    private static String formatStringSet(Set<String> set) {
        // Joins the ids with commas for exception messages.
        StringBuilder builder = new StringBuilder();
        boolean f = true;
        for (String s : set) {
            if (f) {
                f = false;
            } else {
                builder.append(",");
            }
            builder.append(s);
        }
        return builder.toString();
    }

    private boolean needAddChildIdSet(QueryCondition condition) {
        // Only the root restriction's direct children are checked: an eq, in or not-in on column
        // id among them means the caller already chose ids. A missing or childless root
        // restriction returns true.
        if (condition.getRestriction() == null) {
            return true;
        }
        List<Restriction> restrictions = condition.getRestriction().getChildRestrictions();
        if (restrictions ==null || restrictions.isEmpty()) {
            return true;
        }
        for (Restriction restriction : restrictions) {
            if (ComparatorUtils.equals(restriction.getColumnName(), "id")) {
                if (restriction instanceof InRestriction ||
                        restriction instanceof NotInRestriction ||
                        restriction instanceof EqRestriction ) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True only for a non-empty list in which every detail is REJECT.
     */
    private boolean totalReject(List<AuthorityDetail> dList) {
        if (dList.isEmpty()) {
            return false;
        }
        int count = 0;
        for (AuthorityDetail detail : dList) {
            if (detail.getAuthorityValue() == AuthorityValue.REJECT) {
                count++;
            }
        }
        return count == dList.size();
    }

    /**
     * For each in id, builds its subtree minus the subtrees of not-in ids lying under it, and ORs
     * these across in ids. Example: in {A} and not-in {B} under A gives (in subtree of A) AND (not
     * in subtree of B). Without subqueries these shrink to eq A and neq B, and an empty in set
     * returns null.
     */
    Restriction createTreeRestriction(Set<String> inIdSet, Set<String> notInIdSet, String columnName) throws Exception {
        List<Restriction> orRestrictions = new ArrayList<>();
        for (String inId : inIdSet) {
            List<Restriction> andRestrictions = new ArrayList<>();
            for (String notInId : notInIdSet) {
                Set<String> parentIds = this.findAllParentId(notInId);
                if (parentIds.contains(inId)) {
                    SubQuery notInSubQuery = this.subQueryAllChildrenIdWithSelf(notInId);
                    if (notInSubQuery != null) {
                        andRestrictions.add(RestrictionFactory.notInQuery(columnName, notInSubQuery));
                    } else {
                        andRestrictions.add(RestrictionFactory.neq(columnName, notInId));
                    }
                }
            }
            SubQuery inSubQuery = this.subQueryAllChildrenIdWithSelf(inId);
            if (inSubQuery != null) {
                andRestrictions.add(RestrictionFactory.inQuery(columnName, inSubQuery));
            } else {
                andRestrictions.add(RestrictionFactory.eq(columnName, inId));
            }
            if (!andRestrictions.isEmpty()) {
                orRestrictions.add(RestrictionFactory.and(andRestrictions));
            }
        }
        return orRestrictions.isEmpty() ? null : RestrictionFactory.or(orRestrictions);
    }

    private Map<String, String> getSetByTreeNodeMap(Set<String> inIdSet,
                                                      Set<String> notInIdSet,
                                                      Map<String, AuthorityTreeNode> treeNodeMap) {
        // Maps each node of an in id's subtree back to that in id, after cutting out the subtrees
        // of not-in ids found inside it; a not-in id above the in id cuts nothing. If in ids
        // overlap, which one a shared node maps to depends on set iteration order.
        Map<String, String> result = new HashMap<>();
        for (String inId : inIdSet) {
            Set<String> ids = new HashSet<>(treeNodeMap.get(inId).getAllNodeIdSet());
            for (String notInId : notInIdSet) {
                if (ids.contains(notInId)) {
                    ids.removeAll(new HashSet<>(treeNodeMap.get(notInId).getAllNodeIdSet()));
                }
            }
            result.putAll(Maps.asMap(ids, id -> inId));
        }
        return result;
    }

    private AcceptRejectNodes getAcceptAndRejectSet(String roleId, RoleType roleType, AuthorityType authorityType,
                                                    Map<String, AuthorityTreeNode> treeNodeMap) throws Exception {
        // Performs the same expansion as the record-based variant, but queries this role's records
        // for one type here.
        Set<String> keySet = treeNodeMap.keySet();

        Set<String> acceptIdSet = new HashSet<>();
        Set<String> rejectIdSet = new HashSet<>();
        this.classifyAuthority(roleId, roleType, authorityType, acceptIdSet, rejectIdSet);

        acceptIdSet.retainAll(keySet);
        rejectIdSet.retainAll(keySet);
        Map<String, String> accept = this.getSetByTreeNodeMap(acceptIdSet, rejectIdSet, treeNodeMap);
        Map<String, String> reject = this.getSetByTreeNodeMap(rejectIdSet, acceptIdSet, treeNodeMap);
        return new AcceptRejectNodes(accept, reject);
    }

    private void classifyAuthority(String id, RoleType roleType, AuthorityType authorityType,
                                   Set<String> acceptIdSet, Set<String> rejectIdSet) throws Exception {
        AuthorityValue authorityValue;
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", roleType))
                .addRestriction(RestrictionFactory.eq("roleId", id))
                .addRestriction(RestrictionFactory.eq("authorityType", authorityType))
                .addRestriction(RestrictionFactory.eq("authorityEntityType", this.getAuthorityEntityType()));
        List<AuthorityEntity> authorityEntities = this.getSession().getAuthorityDAO().find(queryCondition);
        // A null DAO result leaves both sets empty.
        if (authorityEntities == null) {
            return;
        }
        for (AuthorityEntity entity: authorityEntities) {
            authorityValue = entity.getAuthority();
            if (authorityValue == AuthorityValue.ACCEPT) {
                acceptIdSet.add(entity.getAuthorityEntityId());
            } else if (authorityValue == AuthorityValue.REJECT) {
                rejectIdSet.add(entity.getAuthorityEntityId());
            }
        }
    }

    Restriction createUserRejectRestriction(String columnName, Class clazz, Restriction userReject) {
        // Returns null when no subquery is produced, otherwise a not-in on the column.
        SubQuery userRoleRejectSubQuery = createDistinctSubQuery(columnName, clazz, userReject);
        return userRoleRejectSubQuery != null ? RestrictionFactory.notInQuery(columnName, userRoleRejectSubQuery) : null;
    }

    /**
     * Maps each node id to the id of the configured node whose record covers it, separately for
     * one role's accepts and rejects.
     */
    private static class AcceptRejectNodes {

        private Map<String, String> acceptNodes;

        private Map<String, String> rejectNodes;

        public AcceptRejectNodes(Map<String, String> acceptNodes, Map<String, String> rejectNodes) {
            this.acceptNodes = acceptNodes;
            this.rejectNodes = rejectNodes;
        }
    }
}
