/*
 * Manages posts and their links to departments, which are stored as department-role rows
 * (DepRoleEntity) that pair a department id with a post id. Lookups by department or user first
 * gather post ids from those rows, then load the posts with the caller's condition after its
 * column names are mapped by toPostEntityQueryCondition. Deletes cascade in a fixed order:
 * authority rows and user links that point at the post's department-roles, then the
 * department-role rows, then authority granted directly to the post, and finally the post itself.
 * Asynchronous CascadeDeleteEvents carry the removed department-role ids and post ids. Every DAO
 * is reached through the ControllerSession given to the constructor.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.Post;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.personnel.DepRole;
import com.fr.decision.authority.entity.DepRoleEntity;
import com.fr.decision.authority.entity.DepartmentEntity;
import com.fr.decision.authority.entity.PostEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.data.SubQuery;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.guava.collect.Sets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PostControllerImpl extends AbstractController<Post> implements PostController {

    public PostControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public boolean hasChildren(String departmentId, QueryCondition postCondition) throws Exception {

        // The subquery yields the distinct post ids linked to this department, skipping rows whose
        // postId is empty, so the lookup runs as a single findOne without loading lists. The
        // result is true when at least one post that matches postCondition is linked.
        SubQuery subQuery = createDistinctSubQuery("postId", DepRoleEntity.class,
                RestrictionFactory.and(RestrictionFactory.eq("departmentId", departmentId),
                        RestrictionFactory.neq("postId", "")));

        PostEntity postEntity = getSession().getPostDAO()
                .findOne(toPostEntityQueryCondition(postCondition)
                        .addRestriction(RestrictionFactory.inQuery("id", subQuery)));

        return postEntity != null;
    }

    @Override
    public List<Post> findByDepartment(String departmentId, QueryCondition postCondition) throws Exception {

        // Rows with an empty postId are excluded here, and getPostIdSetByDepRole also drops null
        // ones. A post linked to the department twice therefore yields one id.
        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.neq("postId", "")));

        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);

        // The id set is added as an IN restriction on top of the caller's condition, so the result
        // holds only posts that are both linked and matching.
        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);

        FineLoggerFactory.getLogger().debug("Found {} posts by department (departmentId={},condition={})",
                resultList.size(), departmentId, postCondition);
        return resultList;
    }

    @Override
    public Map<String, List<Post>> findByDepartments(Set<String> departmentIds, QueryCondition condition) throws Exception {
        // The condition is converted once, before the loop, so its column names fit post entity
        // fields when findIn applies it to all ids at the end.
        condition = toPostEntityQueryCondition(condition);
        Map<String, Set<String>> departmentPostIds = new HashMap<>();
        Map<String, Post> posts = new HashMap<>();
        // Department ids are queried in chunks of up to 500 so that each IN list stays bounded.
        for (Set<String> set : CollectionUtil.splitSet(departmentIds, 500)) {
            List<DepRoleEntity> entities = getSession().getDepRoleDAO()
                    .find(QueryFactory.create()
                            .addRestriction(RestrictionFactory.in("departmentId", set))
                            .addRestriction(RestrictionFactory.neq("postId", null)));

            for (DepRoleEntity depRole : entities) {
                // This builds a department to post-id set map. The posts map is seeded with null
                // for each post id, so its key set lists every distinct post once.
                departmentPostIds.computeIfAbsent(depRole.getDepartmentId(), s -> new HashSet<>())
                        .add(depRole.getPostId());
                posts.put(depRole.getPostId(), null);
            }
        }
        // A single query fetches every linked post under the condition. Placeholders for posts the
        // condition rejects stay null.
        for (Post post : findIn("id", posts.keySet(), condition)) {
            posts.put(post.getId(), post);
        }

        Map<String, List<Post>> result = new HashMap<>();

        // Null entries are filtered out. For example, if department A links p1 and p2 but only p1
        // matches the condition, then A maps to [p1]. A department whose posts are all filtered
        // out maps to an empty list, and a department with no department-role rows gets no key at
        // all.
        for (Map.Entry<String, Set<String>> entry : departmentPostIds.entrySet()) {
            result.put(entry.getKey(), entry.getValue().stream()
                    .filter(id -> posts.get(id) != null)
                    .map(posts::get)
                    .collect(Collectors.toList()));
        }

        return result;
    }

    @Override
    public List<Post> findByUser(String userId, QueryCondition postCondition) throws Exception {

        // Only links of type DEP are read. Their roleId values are used as department-role ids in
        // the next query.
        List<UserRoleMiddleEntity> userRoleMiddleEntityList = getSession().getUserRoleMiddleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("userId", userId))
                        .addRestriction(RestrictionFactory.eq("roleType", RoleType.DEP)));

        Set<String> roleIdSet = CollectionUtil.mapToSet(userRoleMiddleEntityList,
                new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
                    @Override
                    public String convert(UserRoleMiddleEntity item) throws Exception {
                        return item.getRoleId();
                    }
                });

        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.in("id", roleIdSet)));

        Set<String> postIdSet = getPostIdSetByDepRole(depRoleEntityList);

        List<Post> resultList = findByPostEntityIdSetAndQuery(postIdSet, postCondition);

        FineLoggerFactory.getLogger().debug("Found {} posts by user (userId={},condition={})",
                resultList.size(), userId, postCondition);
        return resultList;
    }

    @Override
    public List<Post> findByAuthority(String entityId, QueryCondition condition) throws Exception {
        return findByAuthority(entityId, null, condition);
    }

    @Override
    public List<Post> findByAuthority(String entityId, Class<? extends BaseAuthority> externalClass, QueryCondition condition, AuthorityType... authorityTypes) throws Exception {
        List<Post> result = new ArrayList<>();
        if (StringUtils.isEmpty(entityId)) {
            // no entity id means no data can be accessed
            return result;
        }

        // The condition is converted before findIn so that its restrictions name post entity
        // columns.
        condition = toPostEntityQueryCondition(condition);
        Set<String> acceptPostIds = new HashSet<>();
        Map<String, List<AuthorityDetail>> roleAuthorityDetailMap = new HashMap<>();
        // The three-argument overload passes a null externalClass, and the entity type is resolved
        // from that null.
        int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(externalClass);

        // This call fills acceptPostIds and roleAuthorityDetailMap as output parameters for role
        // type POST. The fresh HashSet passed alongside is never read here.
        calculateRoleAuthorityDetail(entityId, externalClass, authorityEntityType, RoleType.POST, acceptPostIds, new HashSet<String>(), roleAuthorityDetailMap, authorityTypes);


        for (Post post : findIn("id", acceptPostIds, condition)) {
            // A post with no entry in the detail map gets an empty list, so the detail list is
            // never null for returned posts.
            post.setAuthorityDetailList(roleAuthorityDetailMap.containsKey(post.getId()) ? roleAuthorityDetailMap.get(post.getId()) : new ArrayList<AuthorityDetail>());
            result.add(post);
        }

        return result;
    }

    @Override
    public void addPostToDepartment(String postId, String departmentId) throws Exception {
        // The link is built as a DepRole holding only the department and post ids, and it is
        // stored by the inherited addDepRole.
        addDepRole(new DepRole().departmentId(departmentId).postId(postId));
    }

    @Override
    public void removePostFromDepartment(String postId, String departmentId) throws Exception {

        // Only null is rejected, so empty strings pass through to the query.
        if (postId == null) {
            throw new IllegalArgumentException("postId should not be null");
        }
        if (departmentId == null) {
            throw new IllegalArgumentException("departmentId should not be null");
        }

        List<DepRoleEntity> depRoleEntityList = getSession().getDepRoleDAO()
                .find(QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("departmentId", departmentId))
                        .addRestriction(RestrictionFactory.eq("postId", postId)));
        // Only the first matching row is removed through removeDepRole. The event below still
        // carries the ids of every matched row, and it is fired with an empty set when nothing
        // matched.
        if (depRoleEntityList.size() != 0) {
            removeDepRole(depRoleEntityList.get(0).getId());
        }
        EventDispatcher.asyncFire(CascadeDeleteEvent.DEP_ROLE, depRoleEntityList.stream().map(BaseCombinedIdEntity::getId).collect(Collectors.toSet()));
    }

    @Override
    public void add(Post record) throws Exception {
        add(record, null);
    }

    @Override
    public void add(Post record, String departmentId) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("Post could not be null");
        }

        String id = record.getId();
        // When the id is missing or invalid, a generated UUID replaces it and is written back to
        // the record, so the caller sees the stored id.
        if (!isValidString(id)) {
            id = UUIDUtil.generate();
            record.setId(id);
        }

        // The alias is always recomputed from the name and overrides any alias already set on the
        // record.
        record.setAlias(AliasUtils.getAlias(record.getName()));

        getSession().getPostDAO().add(EntityConvertUtil.toPostEntity(record));

        if (departmentId != null) {
            DepartmentEntity entity = getSession().getDepartmentDAO().getById(departmentId);
            // The department-role full path is the department's own full path, then "-_-", then
            // the department id. For example, department d2 with full path "d1" gives "d1-_-d2".
            // If the department is missing or its path is empty, the path is just "d2".
            String fullPath = entity != null ? entity.getFullPath() : "";
            fullPath = StringUtils.isEmpty(fullPath) ? departmentId : fullPath + "-_-" + departmentId;
            getSession().getDepRoleDAO().add(new DepRoleEntity()
                    .id(UUIDUtil.generate())
                    .departmentId(departmentId)
                    .postId(id)
                    .fullPath(fullPath));
        }

        FineLoggerFactory.getLogger().info("Added post {} with department %{}", record, departmentId);

    }

    @Override
    public Post getById(String id) throws Exception {

        // A missing row results in a null post, which the check below logs as not found.
        Post post = EntityConvertUtil.toPost(getSession().getPostDAO().getById(id));
        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by id (id={})", id);
        }
        return post;
    }

    @Override
    public void update(Post record) throws Exception {
        // The alias is rebuilt from the current name so a rename keeps it in step. The record must
        // be non-null because it is dereferenced without a check.
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getPostDAO().update(EntityConvertUtil.toPostEntity(record));
        FineLoggerFactory.getLogger().info("Updated post {}", record);
    }

    @Override
    public void remove(String id) throws Exception {

        // Authority rows and user links are removed through this subquery before the
        // department-role rows are deleted. The subquery is evaluated when each remove runs, so
        // deleting the department-roles first would empty it and leave those rows behind.
        SubQuery depRoleSubQuery = createDistinctSubQuery("id", DepRoleEntity.class,
                RestrictionFactory.eq("postId", id));

        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));

        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));

        // Ids are projected before the delete so that the event can report them. The event fires
        // only when at least one row existed.
        List<Object> ids = getSession().getDepRoleDAO().findInProjection(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("postId", id)), "id");
        if (!ids.isEmpty()) {
            getSession().getDepRoleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("postId", id)));
            EventDispatcher.asyncFire(CascadeDeleteEvent.DEP_ROLE, ids.stream().map(Object::toString).collect(Collectors.toSet()));
        }

        // This removes authority granted to the post itself, where roleType is POST and roleId is
        // the post id, as opposed to grants made through its department-roles.
        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.POST))
                .addRestriction(RestrictionFactory.eq("roleId", id)));

        getSession().getPostDAO().remove(id);

        // The post event is fired even when no post with this id existed.
        EventDispatcher.asyncFire(CascadeDeleteEvent.POST, Sets.newHashSet(id));
        FineLoggerFactory.getLogger().info("Removed post by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {

        queryCondition = toPostEntityQueryCondition(queryCondition);

        // This subquery over matching posts drives every cascade step below. The posts themselves
        // are deleted last, because removing them earlier would make the subquery match nothing.
        SubQuery subQuery = createDistinctSubQuery("id", PostEntity.class, queryCondition.getRestriction());

        SubQuery depRoleSubQuery = createDistinctSubQuery("id", DepRoleEntity.class,
                RestrictionFactory.inQuery("postId", subQuery));

        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("roleId", depRoleSubQuery)));

        List<Object> depRoleIds = getSession().getDepRoleDAO().findInProjection(QueryFactory.create()
                .addRestriction(RestrictionFactory.inQuery("postId", subQuery)), "id");
        if (!depRoleIds.isEmpty()) {
            getSession().getDepRoleDAO().remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.inQuery("postId", subQuery)));
            EventDispatcher.asyncFire(CascadeDeleteEvent.DEP_ROLE, depRoleIds.stream().map(Object::toString).collect(Collectors.toSet()));
        }

        getSession().getAuthorityDAO().remove(QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("roleType", RoleType.POST))
                .addRestriction(RestrictionFactory.inQuery("roleId", subQuery)));

        // A condition with no valid restriction gets an id-not-null restriction, which matches
        // every stored post, before projection and deletion.
        if (!queryCondition.isRestrictionValid()) {
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }
        // Ids are read before the delete so that the post event can list them. Nothing is removed
        // or fired when no post matched.
        List<Object> ids = getSession().getPostDAO().findInProjection(queryCondition, "id");
        if (!ids.isEmpty()) {
            getSession().getPostDAO().remove(queryCondition);
            EventDispatcher.asyncFire(CascadeDeleteEvent.POST, ids.stream().map(Object::toString).collect(Collectors.toSet()));
        }

        FineLoggerFactory.getLogger().info("Removed post by query condition (condition={})", queryCondition);
    }

    @Override
    public List<Post> find(QueryCondition queryCondition) throws Exception {

        // The caller's condition is column-mapped before it reaches the DAO. A null condition
        // becomes an unrestricted query.
        List<PostEntity> postEntityList = getSession().getPostDAO()
                .find(toPostEntityQueryCondition(queryCondition));

        List<Post> resultList = CollectionUtil.map(postEntityList,
                new CollectionUtil.MapIteratee<PostEntity, Post>() {
                    @Override
                    public Post convert(PostEntity item) {
                        return EntityConvertUtil.toPost(item);
                    }
                });

        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={})",
                resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public Post findOne(QueryCondition queryCondition) throws Exception {

        Post post = EntityConvertUtil.toPost(getSession().getPostDAO()
                .findOne(toPostEntityQueryCondition(queryCondition)));
        if (post != null) {
            FineLoggerFactory.getLogger().debug("Found post by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find post by condition {}", queryCondition);
        }
        return post;
    }

    @Override
    public DataList<Post> findWithTotalCount(QueryCondition queryCondition) throws Exception {

        // The total count comes straight from the DAO and is carried over unchanged, so it counts
        // all matches rather than the returned page.
        DataList<PostEntity> postEntityDataList = getSession().getPostDAO()
                .findWithTotalCount(toPostEntityQueryCondition(queryCondition));

        List<Post> resultList = CollectionUtil.map(postEntityDataList.getList(),
                new CollectionUtil.MapIteratee<PostEntity, Post>() {
                    @Override
                    public Post convert(PostEntity item) {
                        return EntityConvertUtil.toPost(item);
                    }
                });

        FineLoggerFactory.getLogger().debug("Found {} posts by query condition (condition={}) total count {}",
                resultList.size(), queryCondition, postEntityDataList.getTotalCount());
        return new DataList<Post>().list(resultList).totalCount(postEntityDataList.getTotalCount());
    }

    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        // The condition is passed to the DAO without column mapping, so its restrictions must
        // already use post entity column names. Each entity gets its alias recomputed from its
        // name and is updated with its own call.
        List<PostEntity> entities = getSession().getPostDAO().find(condition);
        for (PostEntity entity : entities) {
            getSession().getPostDAO().update(entity
                    .alias(AliasUtils.getAlias(entity.getName())));
        }
    }

    @Override
    public long getPostCount(QueryCondition condition) throws Exception {
        // As in refreshAlias, the condition is not column-mapped before counting.
        return getSession().getPostDAO().count(condition);
    }

    /**
     * A null condition becomes an empty query, which callers then extend with addRestriction.
     * Otherwise restriction column names are rewritten through POST_MAPPER.
     */
    private QueryCondition toPostEntityQueryCondition(QueryCondition queryCondition) {
        return queryCondition != null ? queryCondition
                .convertRestrictionColumnNames(EntityMapper.POST_MAPPER.getMap()) :
                QueryFactory.create();
    }

    /**
     * The id set is added as an IN restriction to the converted caller condition, and each
     * returned entity is converted to a Post.
     */
    private List<Post> findByPostEntityIdSetAndQuery(Set<String> postIdSet, QueryCondition postCondition) throws Exception {

        List<PostEntity> postEntityList = getSession().getPostDAO()
                .find(this.toPostEntityQueryCondition(postCondition)
                        .addRestriction(RestrictionFactory.in("id", postIdSet)));

        return CollectionUtil.map(postEntityList, new CollectionUtil.MapIteratee<PostEntity, Post>() {
            @Override
            public Post convert(PostEntity item) throws Exception {

                return EntityConvertUtil.toPost(item);
            }
        });
    }

    /**
     * Rows with a null postId are skipped, and collecting into a set removes duplicate post ids.
     */
    private static Set<String> getPostIdSetByDepRole(List<DepRoleEntity> depRoleEntityList) {
        return CollectionUtil.mapToSet(depRoleEntityList,
                new CollectionUtil.FilterSafeMapIteratee<DepRoleEntity, String>() {
                    @Override
                    public boolean accept(DepRoleEntity item) {
                        return item.getPostId() != null;
                    }
                    @Override
                    public String convert(DepRoleEntity item) {
                        return item.getPostId();
                    }
                });
    }

}
