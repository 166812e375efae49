/*
 * Manages departments and their DepRole rows (one root DepRole per department with an empty post
 * id, plus one per department-post pair) through the session's DAOs. Each row stores a fullPath of
 * ancestor ids joined by "-_-", and most tree queries and moves work by prefix matching on that
 * string rather than by following parentId links. Adding a department writes the department and
 * its root DepRole together. Removals delete user-role links and authority rows before the DepRole
 * and department rows, because the subqueries that select them read the DepRole table. Deletions
 * then announce the removed ids through asynchronous cascade events.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.DepItem;
import com.fr.decision.authority.data.Department;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.tool.AuthorityFullPathCheckerUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * @see {@link Department 部门}
 */
public class DepartmentControllerImpl extends AbstractController<Department> implements DepartmentController {

    public DepartmentControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * Delegates to the full-path checker, first for departments and then for DepRoles, so the
     * DepRole pass runs after department paths have been checked.
     */
    @Override
    public void updateDepartmentFullPath() throws Exception {
        AuthorityFullPathCheckerUtils.checkDepartmentFullPath(getSession());
        AuthorityFullPathCheckerUtils.checkDepRoleFullPath(getSession());
    }

    /**
     * A department's fullPath lists its ancestors only, so its descendants share the prefix
     * fullPath + "-_-" + id, or just the id when fullPath is null. Descendant departments and
     * DepRoles are fetched by that prefix before the department's own path changes; fetched
     * afterwards, the prefix would no longer match them. Each descendant then has its old prefix
     * swapped for the new one by getReplacedFullPath. A missing department, or a target parent
     * equal to the department itself, leaves everything untouched.
     */
    @Override
    public void moveDepartment(String depId, String pid) throws Exception {
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(depId));
        if (department == null || StringUtils.equals(department.getId(), pid)) {
            return;
        }
        String originFullPath = department.getFullPath();
        String childStartPath = originFullPath == null ? department.getId() : originFullPath + "-_-" + department.getId();
        List<DepartmentEntity> childDepartments = getSession().getDepartmentDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.startWith("fullPath", childStartPath)));
        List<DepRoleEntity> childDepRoles = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.startWith("fullPath", childStartPath)));
        // A null pid makes the department top-level, with no parent and a null fullPath. Otherwise
        // the new parent id is set before the path is recomputed, and later lines read
        // department.getFullPath() as the new path.
        if (pid == null) {
            department.fullPath(null).parentId(null);
        } else {
            initDepartmentFullPath(department.parentId(pid));
        }
        getSession().getDepartmentDAO().update(EntityConvertUtil.toDepartmentEntity(department));
        for (DepartmentEntity currentDepartment : childDepartments) {
            String currentPath = getReplacedFullPath(currentDepartment.getFullPath(), originFullPath, department.getFullPath());
            getSession().getDepartmentDAO().update(currentDepartment.fullPath(currentPath));
        }
        for (DepRoleEntity depRole : childDepRoles) {
            String currentPath = getReplacedFullPath(depRole.getFullPath(), originFullPath, department.getFullPath());
            getSession().getDepRoleDAO().update(depRole.fullPath(currentPath));
        }
        // The department's own DepRoles do not match the child prefix, so they are updated
        // separately. The root DepRole (empty postId) copies the department's path. Post DepRoles
        // get the department's path plus the department's id, or only the department id at top
        // level. For example, department D under path "R" gives post DepRoles the path "R-_-D".
        List<DepRoleEntity> selfDepRoles = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(RestrictionFactory.eq("departmentId", department.getId())));
        for (DepRoleEntity depRole : selfDepRoles) {
            if (StringUtils.isEmpty(depRole.getPostId())) {
                depRole.setFullPath(department.getFullPath());
            } else if (department.getFullPath() == null) {
                depRole.setFullPath(depRole.getDepartmentId());
            } else {
                depRole.setFullPath(department.getFullPath() + "-_-" + department.getId());
            }
            getSession().getDepRoleDAO().update(depRole);
        }
    }

    /**
     * Rewrites one descendant path after its ancestor prefix changed from originSubPath to
     * currentSubPath; null stands for "no ancestors". Old null, new "S": "D-_-X" becomes
     * "S-_-D-_-X". Old "R-_-P", new null: the text after "R-_-P-_-" is kept, so "R-_-P-_-D-_-X"
     * becomes "D-_-X". Both set: the first match of the old prefix is replaced, so with new "S"
     * the same path becomes "S-_-D-_-X".
     */
    private String getReplacedFullPath(String originFullPath, String originSubPath, String currentSubPath) {
        String currentFullPath = null;
        if (originSubPath == null) {
            currentFullPath = currentSubPath == null ? originFullPath : currentSubPath + "-_-" + originFullPath;
        } else if (currentSubPath == null) {
            int startIndex = originFullPath.indexOf(originSubPath);
            // When the old prefix is not found, currentFullPath stays null, so the caller writes a
            // null path.
            if (startIndex >= 0) {
                currentFullPath = originFullPath.substring(startIndex + (originSubPath + "-_-").length());
            }
        } else {
            currentFullPath = originFullPath.replaceFirst(originSubPath, currentSubPath);
        }
        return currentFullPath;
    }

    /**
     * Finds every DepRole for the post, collects the distinct department ids, and loads those
     * departments narrowed further by the caller's condition.
     */
    @Override
    public List<Department> findByPost(String postId, QueryCondition departmentCondition) throws Exception {
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("postId", postId))
        );
        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);
        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);
        FineLoggerFactory.getLogger().debug("Found {} departments by post (postId={},condition={})", resultList.size(), postId, departmentCondition);
        return resultList;
    }

    @Override
    public List<Department> findChildren(String departmentId, QueryCondition departmentCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition).addRestriction(
                        RestrictionFactory.eq("parentId", departmentId)
                )
        );
        List<Department> resultList = CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                return EntityConvertUtil.toDepartment(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} child departments (departmentId={},condition={})", resultList.size(), departmentId, departmentCondition);
        return resultList;
    }

    /**
     * Returns DepRoles under a department by prefix match on fullPath, which covers the
     * department's own post DepRoles and every DepRole of its descendants, but not its root
     * DepRole. For the id "decision-dep-root" it instead returns every DepRole except the one with
     * id "decision-dep-role-root".
     */
    @Override
    public List<DepRole> findAllChildren(String departmentId, QueryCondition departmentCondition) throws Exception{
        if (departmentId.equals("decision-dep-root")) {
            return getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.neq("id", "decision-dep-role-root"))))
                    .stream().map(EntityConvertUtil::toDepRole).collect(Collectors.toList());
        }
        List<DepRole> res = new ArrayList<>();
        // The department's root DepRole is the one with an empty postId, and its path plus the
        // department id forms the prefix. The method requires that this root DepRole exists.
        DepRoleEntity targetEntity = getSession().getDepRoleDAO().findOne(QueryFactory.create().addRestriction(RestrictionFactory.and(
                RestrictionFactory.eq("departmentId", departmentId),
                RestrictionFactory.eq("postId", ""))));
        String startPath = targetEntity.getFullPath() == null ? targetEntity.getDepartmentId() :
                targetEntity.getFullPath() + "-_-" + targetEntity.getDepartmentId();
        getSession().getDepRoleDAO().find(QueryFactory.create().addRestriction(RestrictionFactory.and(RestrictionFactory.startWith("fullPath", startPath))))
                .stream().map(EntityConvertUtil::toDepRole).forEach(res::add);
        return res;
    }

    @Override
    public boolean hasChildren(String departmentId, QueryCondition departmentCondition) throws Exception {
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().findOne(
                toDepartmentEntityQueryCondition(departmentCondition).addRestriction(
                        RestrictionFactory.eq("parentId", departmentId)));
        return departmentEntity != null;
    }

    /**
     * Despite the parameter name, the id is the child's. The child row is loaded first and its
     * parentId is then looked up, so the result is null when either the child or its parent row is
     * missing.
     */
    @Override
    public Department findParent(String departmentId) throws Exception {
        DepartmentEntity parentDep = getSession().getDepartmentDAO().getById(departmentId);
        Department department = null;
        if (parentDep != null) {
            department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(parentDep.getParentId()));
        }
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found parent department (departmentId={})", departmentId);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find parent department (departmentId={})", departmentId);
        }
        return department;
    }

    /**
     * Follows user to DepRole to department: middle rows of type DEP give role ids, those DepRoles
     * give department ids, and the departments are then filtered by the condition.
     */
    @Override
    public List<Department> findByUser(String userId, QueryCondition departmentCondition) throws Exception {
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.eq("userId", userId)
                ).addRestriction(
                        RestrictionFactory.eq("roleType", RoleType.DEP)
                )
        );
        Set<String> roleIdSet = CollectionUtil.mapToSet(
                userRoleMiddleEntityList,
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
                    @Override
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                }
        );
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.in("id", roleIdSet)
                )
        );
        Set<String> departmentIdSet = getDepartmentIdSetByDepRole(depRoleEntityList);
        List<Department> resultList = findByDepartmentEntityIdSetAndQuery(departmentIdSet, departmentCondition);
        FineLoggerFactory.getLogger().debug("Found {} departments by user (userId={},condition={})", resultList.size(), userId, departmentCondition);
        return resultList;
    }

    @Override
    public List<DepRole> findDepRoleByUser(String userId) throws Exception {
        return super.findDepRoleByUser(userId);
    }

    /**
     * Passing a null class leaves the authority entity type to getAuthorityEntityType's handling
     * of null.
     */
    @Override
    public List<DepRole> findByAuthority(String authorityId, QueryCondition depRoleCondition) throws Exception {
        return findByAuthority(authorityId, null, depRoleCondition);
    }

    /**
     * calculateRoleAuthorityDetail fills the accept and reject maps and a detail cache. These are
     * turned into a subquery of DepRole ids, and each matched DepRole gets its authority details
     * attached. A null authorityId yields an empty list, as does a null subquery, which is how
     * createDepRoleSubQuery signals no matching roles.
     */
    @Override
    public List<DepRole> findByAuthority(String authorityId, Class cls, QueryCondition depRoleCondition, AuthorityType... authorityTypes) throws Exception {
        List<DepRole> resultList = new ArrayList<>();
        if (authorityId != null) {
            QueryCondition condition = toDepRoleEntityQueryCondition(depRoleCondition);
            Map<String, Set<AuthorityType>> acceptRoleIds = new HashMap<>();
            Map<String, Set<AuthorityType>> rejectRoleIds = new HashMap<>();
            Map<String, List<AuthorityDetail>> roleAuthorityDetailCache  = new HashMap<>();
            int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(cls);
            calculateRoleAuthorityDetail(authorityId, cls, authorityEntityType, RoleType.DEP, acceptRoleIds, rejectRoleIds,
                    roleAuthorityDetailCache, authorityTypes);
            SubQuery subQuery = createDepRoleSubQuery(acceptRoleIds, rejectRoleIds);
            if (subQuery == null) {
                return new ArrayList<>();
            }
            List<DepRoleEntity> depRoleEntities = getSession().getDepRoleDAO().find(
                    condition.addRestriction(
                            RestrictionFactory.inQuery("id", subQuery)
                    )
            );
            // Shared across all entities in the mapping below, so the parent lookups made while
            // resolving details can be reused between DepRoles.
            Map<String, String> depRoleParentCache  = new HashMap<>();
            resultList = CollectionUtil.map(depRoleEntities,
                    (CollectionUtil.MapIteratee<DepRoleEntity, DepRole>) item -> {
                        // Empty or absent authorityTypes mean all authority types; otherwise only
                        // the given types are considered.
                        Set<AuthorityType> authorityTypeSet = ArrayUtils.isEmpty(authorityTypes) ? AuthorityType.getAllTypes() : Sets.newHashSet(authorityTypes);
                        List<AuthorityDetail> details = findDepRoleAuthorityDetail(item.getId(), rejectRoleIds, roleAuthorityDetailCache, depRoleParentCache, authorityTypeSet);
                        return EntityConvertUtil.toDepRole(item, details);
                    }
            );
        }
        FineLoggerFactory.getLogger().debug("Found {} DepRole by authority (authorityId={},condition={})", resultList.size(), authorityId, depRoleCondition);
        return resultList;
    }

    /**
     * A null record is rejected with IllegalArgumentException. A blank or otherwise invalid id is
     * replaced by a generated UUID, which is also written back into the record. The alias is
     * derived from the name, and the fullPath is initialised before insertion because the root
     * DepRole below copies it.
     */
    @Override
    public void add(Department record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("Department could not be null");
        }
        String id = record.getId();
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }
        record.setAlias(AliasUtils.getAlias(record.getName()));
        initDepartmentFullPath(record);
        getSession().getDepartmentDAO().add(EntityConvertUtil.toDepartmentEntity(record));
        // 增加一个"root"岗位, 用来和userRole绑定
        getSession().getDepRoleDAO().add(
                new DepRoleEntity().id(UUIDUtil.generate())
                        .departmentId(id)
                        .postId("")
                        .creationType(record.getCreationType())
                        .lastOperationType(record.getLastOperationType())
                        .fullPath(record.getFullPath()));
        FineLoggerFactory.getLogger().info("Added department {}", record);
    }

    @Override
    public Department getById(String id) throws Exception {
        Department department = EntityConvertUtil.toDepartment(getSession().getDepartmentDAO().getById(id));
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find department by id (id={})", id);
        }
        return department;
    }

    /**
     * Recomputes the alias from the current name before writing, so a rename also refreshes the
     * alias. fullPath and parent are written as given and are not recalculated here;
     * moveDepartment is the path-aware way to change a parent.
     */
    @Override
    public void update(Department record) throws Exception {
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getDepartmentDAO().update(EntityConvertUtil.toDepartmentEntity(record));
        FineLoggerFactory.getLogger().info("Updated department {}", record);
    }

    /**
     * Collects all descendants first and adds the id itself, so the whole subtree is removed in
     * one batch pass.
     */
    @Override
    public void remove(String id) throws Exception {
        Set<String> ids = getAllChildIdsByDepartmentId(id);
        ids.add(id);
        removeByDepartmentIdSet(ids);
        FineLoggerFactory.getLogger().info("Removed department by id (id={})", id);
    }

    /**
     * Every matched department is expanded to its full subtree. A match already collected as a
     * descendant of an earlier match is skipped, which saves a repeated descendant lookup. The set
     * also removes duplicates.
     */
    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> targetDepartmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(queryCondition)
        );
        Set<String> departmentIdSet = new HashSet<String>();
        for (DepartmentEntity entity : targetDepartmentEntityList) {
            String id = entity.getId();
            if (departmentIdSet.contains(id)) {
                continue;
            }
            departmentIdSet.addAll(getAllChildIdsByDepartmentId(id));
            departmentIdSet.add(id);
        }
        removeByDepartmentIdSet(departmentIdSet);
        FineLoggerFactory.getLogger().info("Removed department by query condition (condition={})", queryCondition);
    }

    /**
     * Removes only the departments the condition matches, together with their DepRoles and links;
     * their descendants are not collected.
     */
    @Override
    public void removeWithoutChildren(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> targetDepartmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(queryCondition)
        );
        removeByDepartmentIdSet(
                CollectionUtil.mapToSet(
                        targetDepartmentEntityList,
                        new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
                            @Override
                            public String convert(DepartmentEntity item) {
                                return item.getId();
                            }
                        }
                ));
    }

    @Override
    public SubQuery subQueryAllChildIdsWithSelfByDepRoleId(String depRoleId) throws Exception {
        return subQueryAllChildIdsByDepRoleId(depRoleId, true);
    }

    /**
     * Converts the DepRoles back to entities and resolves their ancestors from fullPath; the
     * result maps each DepRole to an ordered set of parent ids.
     */
    @Override
    public Map<String, LinkedHashSet<String>> findAllParentDepRoles(Set<DepRole> depRoles) throws Exception {
       return getAllDepRoleParentIdsByFullPath(depRoles.stream().map(EntityConvertUtil::toDepRoleEntity).collect(Collectors.toSet()));
    }

    @Override
    public String getParentDepRoleId(String depRoleId) throws Exception {
        DepRoleEntity depRoleEntity = getParentByDepRoleId(depRoleId);
        return depRoleEntity == null ? null : depRoleEntity.getId();
    }

    @Override
    public Set<String> getAllChildIdsByDepRoleId(String id) throws Exception {
        return super.getAllChildIdsByDepRoleId(id);
    }

    @Override
    public List<Department> find(QueryCondition queryCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(queryCondition)
        );
        List<Department> resultList = CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) {
                return EntityConvertUtil.toDepartment(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} departments (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    /**
     * Returns the first department matching the mapped condition, or null when none matches.
     */
    @Override
    public Department findOne(QueryCondition queryCondition) throws Exception {
        Department department = EntityConvertUtil.toDepartment(
                getSession().getDepartmentDAO().findOne(toDepartmentEntityQueryCondition(queryCondition))
        );
        if (department != null) {
            FineLoggerFactory.getLogger().debug("Found department by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find department by condition {}", queryCondition);
        }
        return department;
    }

    /**
     * Converts the page of entities while keeping the DAO's total count, so paging callers see the
     * overall size and not the page size.
     */
    @Override
    public DataList<Department> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        DataList<DepartmentEntity> departmentEntityDataList = getSession().getDepartmentDAO().findWithTotalCount(
                toDepartmentEntityQueryCondition(queryCondition)
        );
        List<Department> resultList = CollectionUtil.map(departmentEntityDataList.getList(), new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) {
                return EntityConvertUtil.toDepartment(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} departments (condition={}) total count {}", resultList.size(), queryCondition, departmentEntityDataList.getTotalCount());
        return new DataList<Department>().list(resultList).totalCount(departmentEntityDataList.getTotalCount());
    }

    /**
     * The caller's condition applies to DepRoles and is translated into two distinct subqueries,
     * one over departmentId and one over postId. These load only the departments and posts
     * referenced by matching DepRoles, which buildDepItemTree then combines with the DepRoles
     * themselves.
     */
    @Override
    public List<DepItem> findDepTree(QueryCondition depRoleCondition) throws Exception {
        depRoleCondition = toDepRoleEntityQueryCondition(depRoleCondition);
        // 所有符合条件的部门
        QueryCondition departmentCondition = QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("id",
                        createDistinctSubQuery(
                                "departmentId",
                                DepRoleEntity.class,
                                depRoleCondition.getRestriction()
                        )
                )
        );
        // 所有符合条件的岗位
        QueryCondition postCondition = QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("id",
                        createDistinctSubQuery(
                                "postId",
                                DepRoleEntity.class,
                                depRoleCondition.getRestriction()
                        )
                )
        );

        Map<String, DepartmentEntity> departmentEntityMap = CollectionUtil.convertToMap(
                getSession().getDepartmentDAO().find(departmentCondition),
                BaseCombinedIdEntity::getId
        );
        Map<String, PostEntity> postEntityMap = CollectionUtil.convertToMap(
                getSession().getPostDAO().find(postCondition),
                BaseCombinedIdEntity::getId
        );
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(depRoleCondition);
        List<DepItem> resultList = buildDepItemTree(depRoleEntityList, departmentEntityMap, postEntityMap);
        FineLoggerFactory.getLogger().debug("Found {} dep tree items (condition={})", resultList.size(), depRoleCondition);
        return resultList;
    }

    /**
     * A null condition returns an empty list, not every department. The matched departments are
     * seeded into a map by id, and each one's ancestor chain is then pulled in, so the result
     * forms a connected tree up to the top level.
     */
    @Override
    public List<Department> findDepartmentTree(QueryCondition departmentCondition) throws Exception {
        if (departmentCondition == null) {
            return new ArrayList<Department>();
        }
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition)
        );
        Map<String, DepartmentEntity> parentDepartmentMap = CollectionUtil.convertToMap(
                departmentEntityList,
                new CollectionUtil.SafeMapIteratee<DepartmentEntity, String>() {
                    @Override
                    public String convert(DepartmentEntity item) {
                        return item.getId();
                    }
                }
        );
        for (DepartmentEntity entity : departmentEntityList) {
            findParentDepartmentEntity(entity.getParentId(), parentDepartmentMap);
        }
        List<Department> resultList = CollectionUtil.map(parentDepartmentMap.values(), new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                // A top-level department's null parentId is replaced by "" on the entity before
                // conversion, so callers see an empty string rather than null for roots.
                if (item.getParentId() == null) {
                    item.setParentId("");
                }
                return EntityConvertUtil.toDepartment(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} department tree items  (condition={})", resultList.size(), departmentCondition);
        return resultList;
    }

    /**
     * When several rows match the department-post pair, only the first is returned; none yields
     * null.
     */
    @Override
    public DepRole getDepRole(String departmentId, String postId) throws Exception {
        List<DepRoleEntity> depRoleEntityList = findDepRoleEntity(departmentId, postId);
        if (depRoleEntityList.size() == 0) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by (departmentId={}, postId={})", departmentId, postId);
            return null;
        } else {
            FineLoggerFactory.getLogger().debug("Found DepRole by (departmentId={}, postId={})", departmentId, postId);
            return EntityConvertUtil.toDepRole(depRoleEntityList.get(0));
        }
    }

    @Override
    public DepRole getDepRoleById(String depRoleId) throws Exception {
        // A null id is rejected with IllegalArgumentException before any lookup; an unknown id
        // returns null.
        if (depRoleId == null) {
            throw new IllegalArgumentException("depRoleId should not be null");
        }

        DepRoleEntity entity = getSession().getDepRoleDAO().getById(depRoleId);
        if (entity == null) {
            FineLoggerFactory.getLogger().debug("Could not find DepRole by id {}", depRoleId);
            return null;
        }

        FineLoggerFactory.getLogger().debug("Found DepRole by id {}", depRoleId);
        return EntityConvertUtil.toDepRole(entity);
    }

    @Override
    public List<DepRole> findDepRole(QueryCondition depRoleCondition) throws Exception {
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO().find(toDepRoleEntityQueryCondition(depRoleCondition));
        return CollectionUtil.map(depRoleEntityList, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });
    }


    /**
     * The condition is handed to the DAO unchanged, without the column-name mapping used by
     * findDepRole.
     */
    @Override
    public DataList<DepRole> findDepRoleWithTotalCount(QueryCondition condition) throws Exception {
        DataList<DepRoleEntity> depRoleEntityDataList = getSession().getDepRoleDAO().findWithTotalCount(condition);
        List<DepRole> depRoles = CollectionUtil.map(depRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
            @Override
            public DepRole convert(DepRoleEntity item) throws Exception {
                return EntityConvertUtil.toDepRole(item);
            }
        });
        return new DataList<DepRole>().list(depRoles).totalCount(depRoleEntityDataList.getTotalCount());
    }

    /**
     * User-role links and authority rows are removed while the DepRoles still exist, because
     * depRoleSubQuery selects from the DepRole table and would match nothing afterwards. The ids
     * are also read before deletion so they can be sent in the cascade event.
     */
    @Override
    public void removeDepRole(QueryCondition depRoleCondition) throws Exception {
        depRoleCondition = toDepRoleEntityQueryCondition(depRoleCondition);
        // 删除黑名单与白名单
        SubQuery depRoleSubQuery = createDistinctSubQuery(
                "id",
                DepRoleEntity.class,
                depRoleCondition.getRestriction()
        );
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery("roleId", depRoleSubQuery),
                                RestrictionFactory.eq("roleType", RoleType.DEP)
                        )
                )
        );
        getSession().getAuthorityDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery("roleId", depRoleSubQuery),
                                RestrictionFactory.eq("roleType", RoleType.DEP)
                        )
                )
        );
        // 删除role
        List<Object> ids = getSession().getDepRoleDAO().findInProjection(depRoleCondition, "id");
        // With no matching DepRoles there is nothing to delete and no event is fired.
        if (ids.isEmpty()) {
            return;
        }
        // 防止全表删除
        if (!depRoleCondition.isRestrictionValid()) {
            // The added restriction matches rows whose id is not null.
            depRoleCondition.addRestriction(RestrictionFactory.neq("id", null));
        }
        getSession().getDepRoleDAO().remove(depRoleCondition);
        EventDispatcher.asyncFire(CascadeDeleteEvent.DEP_ROLE, ids.stream().map(Objects::toString).collect(Collectors.toSet()));
    }

    /**
     * Removes only the user-role links before deleting the DepRoles; authority rows are left in
     * place and no cascade event is fired.
     */
    @Override
    public void removeDepRoleWithoutAuthority(QueryCondition depRoleCondition) throws Exception {
        depRoleCondition = toDepRoleEntityQueryCondition(depRoleCondition);
        SubQuery depRoleSubQuery = createDistinctSubQuery(
                "id",
                DepRoleEntity.class,
                depRoleCondition.getRestriction()
        );
        getSession().getUserRoleMiddleDAO().remove(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery("roleId", depRoleSubQuery),
                                RestrictionFactory.eq("roleType", RoleType.DEP)
                        )
                )
        );
        getSession().getDepRoleDAO().remove(depRoleCondition);
    }

    /**
     * Returns departments that are the parent of at least one department matching childCondition,
     * by taking distinct parentIds of the matches. When ids is non-empty, only those ids are
     * searched.
     */
    @Override
    public List<Department> findHasChild(Set<String> ids, QueryCondition childCondition)throws Exception {
        childCondition = toDepartmentEntityQueryCondition(childCondition);
        SubQuery departmentSq = createDistinctSubQuery("parentId", DepartmentEntity.class, childCondition.getRestriction());
        QueryCondition condition = QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("id", departmentSq)
        );
        if (isEmpty(ids)){
            return find(condition);
        }
        return findIn("id", ids, condition);
    }

    /**
     * A post condition with child restrictions selects DepRoles whose post matches it. Otherwise
     * any DepRole with a non-empty postId counts, so every department owning at least one post
     * qualifies. Departments are then found through the distinct departmentIds of those DepRoles.
     */
    @Override
    public List<Department> findHasPost(Set<String> ids, QueryCondition postCondition) throws Exception{
        Restriction postRestriction = postCondition != null && !isEmpty(postCondition.getRestriction().getChildRestrictions()) ?
                RestrictionFactory.inQuery("postId",
                createDistinctSubQuery("id", PostEntity.class, toPostRestriction(postCondition.getRestriction())))
                : RestrictionFactory.neq("postId", "");
        if (isEmpty(ids)){
            return find(QueryFactory.create().addRestriction(RestrictionFactory.inQuery(
                    "id",
                    createDistinctSubQuery("departmentId", DepRoleEntity.class, postRestriction)
            )));
        } else {
            List<Department> departments = new ArrayList<>();
            // Given ids are processed in chunks of 500, each chunk running its own query, and the
            // results are appended in chunk order.
            for (Set<String> idSet : CollectionUtil.splitSet(ids, 500)) {
                Restriction depRoleRestrictions = RestrictionFactory.and(
                        postRestriction,
                        RestrictionFactory.in("departmentId", idSet)
                );
                QueryCondition condition = QueryFactory.create().addRestriction(
                        RestrictionFactory.inQuery(
                                "id",
                                createDistinctSubQuery("departmentId", DepRoleEntity.class, RestrictionFactory.and(
                                        depRoleRestrictions
                                ))
                        )
                );
                departments.addAll(find(condition));
            }
            return departments;
        }
    }

    /**
     * An empty parameter set or blank column returns an empty list without touching the condition.
     * Otherwise the caller's condition object is reused: its original restriction is removed,
     * combined with each 500-element IN chunk, cleared again, and restored at the end. The
     * caller's condition must therefore be non-null and is left as it was on normal return.
     */
    @Override
    public List<DepRole> findDepRoleIn(String column, Set<String> inParams, QueryCondition condition) throws Exception{
        if (isEmpty(inParams) || StringUtils.isEmpty(column)) {
            return new ArrayList<>();
        } else {
            List<DepRole> depRoles = new ArrayList<>();
            Restriction origin = condition.getRestriction();
            condition.clearRestrictions();
            List<Set<String>> paramsList = CollectionUtil.splitSet(inParams, 500);
            for (Set<String> params : paramsList) {
                List<DepRoleEntity> entities = getSession().getDepRoleDAO().find(
                        condition.addRestriction(RestrictionFactory.and(RestrictionFactory.in(column, params), origin))
                );
                depRoles.addAll(CollectionUtil.map(entities, new CollectionUtil.MapIteratee<DepRoleEntity, DepRole>() {
                    @Override
                    public DepRole convert(DepRoleEntity item) {
                        return EntityConvertUtil.toDepRole(item);
                    }
                }));
                condition.clearRestrictions();
            }
            condition.addRestriction(origin);
            return depRoles;
        }
    }

    private static boolean isEmpty(Collection<?> c) {
        return CollectionUtils.isEmpty(c);
    }

    /**
     * Recomputes and stores the alias of every department matching the condition, one update per
     * row. The condition is used without column-name mapping.
     */
    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        List<DepartmentEntity> entities = getSession().getDepartmentDAO().find(condition);
        for (DepartmentEntity entity : entities) {
            getSession().getDepartmentDAO().update(entity.alias(AliasUtils.getAlias(entity.getName())));
        }
    }

    @Override
    public long getDepartmentCount(QueryCondition condition) throws Exception {
        return getSession().getDepartmentDAO().count(condition);
    }

    /**
     * A null condition becomes a fresh empty query, so callers can pass null to mean "no filter".
     * Otherwise column names are translated with the department mapper.
     */
    private QueryCondition toDepartmentEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(EntityMapper.DEPARTMENT_MAPPER.getMap()) : QueryFactory.create();
    }

    /**
     * Same as the department variant, but using the DepRole column mapping.
     */
    private QueryCondition toDepRoleEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(EntityMapper.DEP_ROLE_MAPPER.getMap()) : QueryFactory.create();
    }

    private Restriction toDepartmentRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.DEPARTMENT_MAPPER_FOR_SEARCH.getMap());
    }

    private Restriction toPostRestriction(Restriction restriction) {
        return restriction.convertColumnNames(EntityMapper.POST_MAPPER_FOR_SEARCH.getMap());
    }

    private Set<String> findDepRoleIdByDepIdSet(Set<String> depIDSet) throws Exception {
        List<DepRoleEntity> list = getSession().getDepRoleDAO().find(
                QueryFactory.create().addRestriction(
                        RestrictionFactory.in("departmentId", depIDSet)
                )
        );
        // 部门对应角色
        return CollectionUtil.mapToSet(list, new CollectionUtil.MapIteratee<DepRoleEntity, String>() {
            @Override
            public String convert(DepRoleEntity item) throws Exception {
                return item.getId();
            }
        });
    }

    /**
     * Works in chunks of 500 department ids. Each chunk deletes, in this order, user-role links of
     * its DepRoles, authority rows that reference those DepRoles as role (type DEP) or as
     * authority entity (type 1), then the DepRoles and the departments. The first two steps read
     * DepRole ids through a subquery, so they must run before the DepRoles are deleted. Cascade
     * events for departments and DepRoles fire once, after all chunks, and only for non-empty id
     * sets.
     */
    private void removeByDepartmentIdSet(Set<String> departmentIds) throws Exception {
        List<Set<String>> departmentIdSets = CollectionUtil.splitSet(departmentIds, 500);
        Set<String> depRoleIds = new HashSet<>();
        for (Set<String> departmentIdSet : departmentIdSets) {
            // 需要删除的部门对应的DepRole
            SubQuery depRoleSubQuery = createDistinctSubQuery(
                    "id",
                    DepRoleEntity.class,
                    RestrictionFactory.in("departmentId", departmentIdSet)
            );
            // 删除对应的UserRole
            getSession().getUserRoleMiddleDAO().remove(
                    QueryFactory.create().addRestriction(
                            RestrictionFactory.inQuery(
                                    "roleId",
                                    depRoleSubQuery)).addRestriction(
                            RestrictionFactory.eq("roleType", RoleType.DEP)
                    )
            );
            // 删除对应的白名单和黑名单
            getSession().getAuthorityDAO().remove(
                    QueryFactory.create().addRestriction(
                            RestrictionFactory.or(
                                    RestrictionFactory.and(RestrictionFactory.inQuery("roleId", depRoleSubQuery), RestrictionFactory.eq("roleType", RoleType.DEP)),
                                    RestrictionFactory.and(RestrictionFactory.inQuery(
                                            "authorityEntityId", depRoleSubQuery
                                    ), RestrictionFactory.eq("authorityEntityType", 1)))
                    )
            );
            //记录删除的部门对应的角色ID
            List<Object> depRoleIdList = getSession().getDepRoleDAO().findInProjection(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("departmentId", departmentIdSet)), "id");
            // DepRole ids are captured before the DepRole delete below, because afterwards they
            // can no longer be queried.
            depRoleIds.addAll(depRoleIdList.stream().map(Object::toString).collect(Collectors.toSet()));
            // 删除对应的DepRole
            getSession().getDepRoleDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("departmentId", departmentIdSet))
            );
            // 删除部门
            getSession().getDepartmentDAO().remove(
                    QueryFactory.create().addRestriction(RestrictionFactory.in("id", departmentIdSet))
            );
        }
        if (!departmentIds.isEmpty()) {
            EventDispatcher.asyncFire(CascadeDeleteEvent.DEPARTMENT, departmentIds);
        }
        if (!depRoleIds.isEmpty()) {
            EventDispatcher.asyncFire(CascadeDeleteEvent.DEP_ROLE, depRoleIds);
        }
    }

    /**
     * Applies the caller's mapped condition and adds an IN restriction on the given ids.
     */
    private List<Department> findByDepartmentEntityIdSetAndQuery(final Set<String> departmentIdSet,
                                                                 QueryCondition departmentCondition) throws Exception {
        List<DepartmentEntity> departmentEntityList = getSession().getDepartmentDAO().find(
                toDepartmentEntityQueryCondition(departmentCondition).addRestriction(
                        RestrictionFactory.in("id", departmentIdSet)
                )
        );
        return CollectionUtil.map(departmentEntityList, new CollectionUtil.MapIteratee<DepartmentEntity, Department>() {
            @Override
            public Department convert(DepartmentEntity item) throws Exception {
                return EntityConvertUtil.toDepartment(item);
            }
        });
    }

    /**
     * Builds a flat list of tree nodes. Post DepRoles become post items keyed by post id, carrying
     * the owning department id. Root DepRoles (empty postId) add their department as an item keyed
     * by department id. In both cases the ancestor departments are added as further items. The
     * department map is copied, so departments fetched during the walk are cached without changing
     * the caller's map.
     */
    private List<DepItem> buildDepItemTree(List<DepRoleEntity> depRoleEntityList,
                                           Map<String, DepartmentEntity> departmentEntityMap,
                                           Map<String, PostEntity> postEntityMap) throws Exception {
        Map<String, Set<DepItem>> depItemMap = new HashMap<String, Set<DepItem>>();
        Map<String, DepartmentEntity> cachedDepartmentMap = new HashMap<String, DepartmentEntity>(departmentEntityMap);
        for (DepRoleEntity depRoleEntity : depRoleEntityList) {
            String departmentId = depRoleEntity.getDepartmentId();
            String postId = depRoleEntity.getPostId();
            if (StringUtils.isNotEmpty(postId)) {
                PostEntity postEntity = postEntityMap.get(postId);
                if (postEntity != null) {
                    DepItem item = new DepItem();
                    item.setPost(EntityConvertUtil.toPost(postEntity));
                    item.setPostDepartmentId(departmentId);
                    // Items are kept in a set per key, so a post that belongs to several
                    // departments yields one item per owning department under the same post id.
                    CollectionUtil.addToSetMap(postId, item, depItemMap);
                    findParentDepItem(item, depItemMap, cachedDepartmentMap);
                }
            } else {
                putParentItem(departmentId, depItemMap, cachedDepartmentMap);
            }
        }
        List<DepItem> itemList = new ArrayList<DepItem>();
        for (Set<DepItem> s : depItemMap.values()) {
            itemList.addAll(s);
        }
        return itemList;
    }

    /**
     * Recursion step for walking upward. It stops at a missing parent, or once the parent's id is
     * already a key, which also ends the climb when another branch has already added that chain.
     */
    private void findParentDepItem(DepItem item,
                                   Map<String, Set<DepItem>> depItemMap,
                                   Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        String parentId = item.getParentId();
        // 无父节点或父节点已加入时不再处理
        if (parentId == null || depItemMap.containsKey(parentId)) {
            return;
        }
        putParentItem(parentId, depItemMap, cachedDepartmentMap);
    }

    /**
     * Adds one department item under its own id and then continues with that department's parent,
     * so repeated calls climb the chain until a root or an already-present ancestor. An id that
     * cannot be resolved adds nothing and ends the climb.
     */
    private void putParentItem(String parentId,
                               Map<String, Set<DepItem>> depItemMap,
                               Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        // 找到父Department
        DepartmentEntity departmentEntity = getParentDepartmentEntity(parentId, cachedDepartmentMap);
        if (departmentEntity != null) {
            DepItem depItem = new DepItem();
            Department d = EntityConvertUtil.toDepartment(departmentEntity);
            // Roots get "" instead of a null parentId, matching findDepartmentTree.
            if (d.getParentId() == null) {
                d.setParentId("");
            }
            depItem.setDepartment(d);
            CollectionUtil.addToSetMap(parentId, depItem, depItemMap);
            findParentDepItem(depItem, depItemMap, cachedDepartmentMap);
        }
    }

    /**
     * A blank id returns null without a query. Otherwise the cache is checked first and the DAO
     * second, and only found rows are cached, so a missing id is queried again each time it is
     * asked for.
     */
    private DepartmentEntity getParentDepartmentEntity(String parentDepartmentId,
                                                       Map<String, DepartmentEntity> cachedDepartmentMap) throws Exception {
        if (StringUtils.isEmpty(parentDepartmentId)) {
            return null;
        }
        DepartmentEntity departmentEntity = cachedDepartmentMap.get(parentDepartmentId);
        if (departmentEntity == null) {
            departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
            if (departmentEntity != null) {
                cachedDepartmentMap.put(parentDepartmentId, departmentEntity);
            }
        }
        return departmentEntity;
    }

    /**
     * Recursively adds the department and its ancestors to the map. The climb stops at the first
     * id already present or at an id the DAO cannot find, so each ancestor is fetched at most once
     * per call of findDepartmentTree.
     */
    private void findParentDepartmentEntity(String parentDepartmentId,
                                            Map<String, DepartmentEntity> parentDepartmentMap) throws Exception {
        if (parentDepartmentMap.containsKey(parentDepartmentId)) {
            return;
        }
        DepartmentEntity departmentEntity = getSession().getDepartmentDAO().getById(parentDepartmentId);
        if (departmentEntity != null) {
            parentDepartmentMap.put(departmentEntity.getId(), departmentEntity);
            findParentDepartmentEntity(departmentEntity.getParentId(), parentDepartmentMap);
        }
    }

    /**
     * Collects distinct department ids from the DepRoles, skipping rows whose departmentId is
     * null.
     */
    private static Set<String> getDepartmentIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {
        return CollectionUtil.mapToSet(depRoleEntityList, new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {
            @Override
            public boolean accept(DepRoleEntity item) {
                return item.getDepartmentId() != null;
            }

            @Override
            public String convert(DepRoleEntity item) {
                return item.getDepartmentId();
            }
        });
    }
}
