/*
 * Manages custom roles stored through the session's custom role DAO, converting between CustomRole
 * records and CustomRoleEntity rows with EntityConvertUtil. Query methods first rewrite the column
 * names in the caller's condition with the custom role mapper, then run the DAO and map each
 * entity back to a record. Lookups by user go through the user-role middle table, and lookups by
 * authority go through the inherited calculateRoleAuthorityDetail, whose collected role ids then
 * restrict the role query. Removal deletes middle-table links and authority rows before the role
 * rows themselves, then fires a delete event asynchronously. Add and update both recompute the
 * alias from the name.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.entity.CustomRoleEntity;
import com.fr.decision.authority.entity.UserRoleMiddleEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.authority.tool.AliasUtils;
import com.fr.decision.authority.util.EntityConvertUtil;
import com.fr.decision.authority.util.EntityMapper;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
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

/**
 * 自定义角色的级联:
 * 自定义角色删除，级联删除用户角色中间表连接角色部分,权限表中角色部分
 */
public class CustomRoleControllerImpl extends AbstractController<CustomRole> implements CustomRoleController {

    public CustomRoleControllerImpl(ControllerSession session) {
        super(session);
    }

    /**
     * Two-step lookup: first collect the role ids from middle-table rows for this user with role
     * type CUSTOM, then run the converted caller condition restricted to those ids, so the
     * caller's filters can only narrow the user's own roles.
     */
    @Override
    public List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception {
        // 获取用户对应的角色
        Set<String> customRoleIdSet = CollectionUtil.mapToSet(getSession().getUserRoleMiddleDAO().find(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("userId", userId)).addRestriction(
                RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        ), new CollectionUtil.MapIteratee<UserRoleMiddleEntity, String>() {
            @Override
            public String convert(UserRoleMiddleEntity item) throws Exception {
                return item.getRoleId();
            }
        });
        // 再根据条件过滤
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(toCustomRoleEntityQueryCondition(customRoleCondition).addRestriction(
                RestrictionFactory.in("id", customRoleIdSet)
        ));
        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
            @Override
            public CustomRole convert(CustomRoleEntity item) throws Exception {
                return EntityConvertUtil.toCustomRole(item);
            }
        });

        FineLoggerFactory.getLogger().debug("Found {} custom roles by user (userId={},condition={})", resultList.size(), userId, customRoleCondition);
        return resultList;
    }

    @Override
    public List<CustomRole> findByAuthority(String authorityId, final QueryCondition customRoleCondition) throws Exception {
        // Delegates with a null entity type and no authority types, so the inherited calculation
        // runs with those defaults.
        return findByAuthority(authorityId, null, customRoleCondition);
    }

    @Override
    public List<CustomRole> findByAuthority(String authorityId, Class entityType, QueryCondition customRoleCondition, AuthorityType... types) throws Exception {
        // Starts as an empty list so a null authorityId returns an empty result without any DAO
        // query.
        List<CustomRole> resultList = new ArrayList<CustomRole>();
        // 若权限点有效，再继续处理,否则直接返回空列表
        if (authorityId != null){
            // 转换筛选条件的列名
            final QueryCondition condition = toCustomRoleEntityQueryCondition(customRoleCondition);

            // 存放符合条件的角色id
            final Set<String> acceptRoleIds = new HashSet<String>();
            // 角色id-权限详情列表的映射，将这些权限点详情填充到对应的角色中
            final Map<String, List<AuthorityDetail>> roleAuthorityDetailMap = new HashMap<String, List<AuthorityDetail>>();
            // 得到权限实体类型
            int authorityEntityType = getSession().getAuthorityController().getAuthorityEntityType(entityType);
            // The id set and detail map are handed to the inherited calculation, and their
            // contents afterwards drive the id filter and the detail lookup below; the extra fresh
            // set is not kept after the call.
            calculateRoleAuthorityDetail(authorityId,entityType,authorityEntityType,RoleType.CUSTOM,acceptRoleIds, new HashSet<String>(), roleAuthorityDetailMap, types);

            // 根据上一关系映射过滤
            condition.addRestriction(RestrictionFactory.in("id", acceptRoleIds));
            // The id restriction was added to the same condition object, so only roles that match
            // both the caller's filters and the calculation's ids come back.
            List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(condition);
            // Each role gets the detail list recorded for its id, or an empty list when none was
            // recorded, so the converter never receives null details.
            resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
                @Override
                public CustomRole convert(CustomRoleEntity item) throws Exception {
                    // 把一些权限填进可能有效的角色实体
                    return EntityConvertUtil.toCustomRole(item, roleAuthorityDetailMap.containsKey(item.getId()) ? roleAuthorityDetailMap.get(item.getId()) : new ArrayList<AuthorityDetail>());
                }
            });
        }
        // The logged size is zero when authorityId was null.
        FineLoggerFactory.getLogger().debug("Found {} custom roles by authority (authorityId={},condition={})", resultList.size(), authorityId, customRoleCondition);
        return resultList;
    }

    @Override
    public void add(CustomRole record) throws Exception {
        if (record == null) {
            throw new IllegalArgumentException("CustomRole could not be null");
        }

        // id若增加时未生成,自行生成
        if (!isValidString(record.getId())) {
            // When isValidString rejects the id, a UUID is set on the caller's record itself, so
            // the caller sees the generated id after the call.
            String id = UUIDUtil.generate();
            record.setId(id);
        }
        // The alias is always derived from the name here and in update, so a caller-supplied alias
        // is overwritten.
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getCustomRoleDAO().add(EntityConvertUtil.toCustomRoleEntity(record));
        // Fired synchronously after the insert, with the record already carrying its id and alias,
        // unlike the asynchronous delete events.
        EventDispatcher.fire(CascadeAddEvent.CUSTOM_ROLE, record);
        FineLoggerFactory.getLogger().info("Added custom role {}", record);
    }

    @Override
    public CustomRole getById(String id) throws Exception {
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().getById(id));
        // A null role is logged and returned to the caller rather than raised as an error.
        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by id (id={})", id);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by id (id={})", id);
        }
        return role;
    }

    @Override
    public void update(CustomRole record) throws Exception {
        // The record is dereferenced immediately, so it must not be null; recomputing the alias
        // keeps it in step with a renamed role.
        record.setAlias(AliasUtils.getAlias(record.getName()));
        getSession().getCustomRoleDAO().update(EntityConvertUtil.toCustomRoleEntity(record));
        FineLoggerFactory.getLogger().info("Updated custom role {}", record);
    }

    /**
     * Dependent rows go first: middle-table links of role type CUSTOM, then authority rows either
     * granted to this role (roleId with type CUSTOM) or whose authorityEntityId is this role with
     * authorityEntityType 1.
     */
    @Override
    public void remove(String id) throws Exception {
        // 删除自定义角色时级联删除用户自定义角色映射表
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.eq("roleId", id)).addRestriction(
                RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        );

        // 级联删除权限
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.or(
                        RestrictionFactory.and(
                                RestrictionFactory.eq("roleId", id),
                                RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                        ),
                        RestrictionFactory.and(
                                RestrictionFactory.eq("authorityEntityId", id),
                                RestrictionFactory.eq("authorityEntityType", 1)
                        )
                )
        ));

        // The role row is removed last; the event carries a one-element id set and runs
        // asynchronously, so listeners may still be running after this method returns.
        getSession().getCustomRoleDAO().remove(id);
        // 异步触发自定义角色删除事件
        EventDispatcher.asyncFire(CascadeDeleteEvent.CUSTOM_ROLE, Sets.newHashSet(id));
        FineLoggerFactory.getLogger().info("Removed custom role by id (id={})", id);
    }

    @Override
    public void remove(QueryCondition queryCondition) throws Exception {
        // Reassigned so every later step, including the final log, works with mapped column names.
        queryCondition = toCustomRoleEntityQueryCondition(queryCondition);
        // The subquery selects distinct ids from the role table, so both cascade deletes below
        // must run before the role rows are removed, or it would match nothing and leave links and
        // authority rows behind.
        SubQuery subQuery = createDistinctSubQuery("id", CustomRoleEntity.class, queryCondition.getRestriction());
        getSession().getUserRoleMiddleDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.inQuery("roleId", subQuery)).addRestriction(
                RestrictionFactory.eq("roleType", RoleType.CUSTOM))
        );

        // 级联删除权限
        getSession().getAuthorityDAO().remove(QueryFactory.create().addRestriction(
                RestrictionFactory.or(
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery("roleId", subQuery),
                                RestrictionFactory.eq("roleType", RoleType.CUSTOM)
                        ),
                        RestrictionFactory.and(
                                RestrictionFactory.inQuery("authorityEntityId", subQuery),
                                RestrictionFactory.eq("authorityEntityType", 1)
                        )
                )
        ));

        // With no valid restriction, a not-null id restriction is added so the projection and
        // removal below receive an explicit restriction that matches every role that has an id.
        if (!queryCondition.isRestrictionValid()) {
            queryCondition.addRestriction(RestrictionFactory.neq("id", null));
        }

        // Ids are read before deleting because removed rows can no longer be projected; they
        // become the string set carried by the delete event.
        List<Object> ids = getSession().getCustomRoleDAO().findInProjection(queryCondition, "id");
        // With no matching ids, neither the role delete nor the event happens, and since the
        // subquery also matched no roles, the cascades above removed nothing.
        if (!ids.isEmpty()) {
            getSession().getCustomRoleDAO().remove(queryCondition);
            // 异步触发自定义角色删除事件
            EventDispatcher.asyncFire(CascadeDeleteEvent.CUSTOM_ROLE, ids.stream().map(Object::toString).collect(Collectors.toSet()));
        }
        FineLoggerFactory.getLogger().info("Removed custom role by query condition (condition={})", queryCondition);
    }

    @Override
    public List<CustomRole> find(QueryCondition queryCondition) throws Exception {
        // A null condition becomes an empty query through the converter, so find(null) returns
        // every role.
        List<CustomRoleEntity> customRoleEntityList = getSession().getCustomRoleDAO().find(toCustomRoleEntityQueryCondition(queryCondition));
        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityList, new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
            @Override
            public CustomRole convert(CustomRoleEntity item) {
                return EntityConvertUtil.toCustomRole(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} custom roles by query condition (condition={})", resultList.size(), queryCondition);
        return resultList;
    }

    @Override
    public CustomRole findOne(QueryCondition queryCondition) throws Exception {
        // A null result is logged and returned to the caller rather than raised.
        CustomRole role = EntityConvertUtil.toCustomRole(getSession().getCustomRoleDAO().findOne(toCustomRoleEntityQueryCondition(queryCondition)));
        if (role != null) {
            FineLoggerFactory.getLogger().debug("Found custom role by condition {}", queryCondition);
        } else {
            FineLoggerFactory.getLogger().debug("Could not find custom role by condition {}", queryCondition);
        }
        return role;
    }

    @Override
    public DataList<CustomRole> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The total count is copied from the entity DataList, not computed from the size of the
        // converted list, so the two can differ.
        DataList<CustomRoleEntity> customRoleEntityDataList = getSession().getCustomRoleDAO().findWithTotalCount(toCustomRoleEntityQueryCondition(queryCondition));
        List<CustomRole> resultList = CollectionUtil.map(customRoleEntityDataList.getList(), new CollectionUtil.MapIteratee<CustomRoleEntity, CustomRole>() {
            @Override
            public CustomRole convert(CustomRoleEntity item) {
                return EntityConvertUtil.toCustomRole(item);
            }
        });
        FineLoggerFactory.getLogger().debug("Found {} custom roles by query condition (condition={}) total count {}", resultList.size(), queryCondition, customRoleEntityDataList.getTotalCount());
        return new DataList<CustomRole>().list(resultList).totalCount(customRoleEntityDataList.getTotalCount());
    }

    @Override
    public void refreshAlias(QueryCondition condition) throws Exception {
        // The condition goes to the DAO unconverted, so its restrictions must already use entity
        // column names; each matching entity is updated separately, one DAO update per row.
        List<CustomRoleEntity> entities = getSession().getCustomRoleDAO().find(condition);
        for (CustomRoleEntity entity : entities) {
            getSession().getCustomRoleDAO().update(entity.alias(AliasUtils.getAlias(entity.getName())));
        }
    }

    @Override
    public long getCustomRoleCount(QueryCondition condition) throws Exception {
        // As in refreshAlias, the condition is passed through without column-name conversion.
        return getSession().getCustomRoleDAO().count(condition);
    }

    private QueryCondition toCustomRoleEntityQueryCondition(QueryCondition queryCondition) {
        // A null condition becomes a fresh empty condition from QueryFactory, so callers can
        // always add restrictions to the returned condition.
        return queryCondition != null ? queryCondition.convertRestrictionColumnNames(EntityMapper.CUSTOM_ROLE_MAPPER.getMap()) : QueryFactory.create();
    }

}
