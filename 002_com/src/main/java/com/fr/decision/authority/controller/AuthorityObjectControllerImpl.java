/*
 * Adapts rows from the session's authority-object DAO to Authority values and back. Each read
 * method fetches entities through getSession().getAuthorityObjectDAO() and maps every one with
 * toAuthority, which copies seven fields one by one. add runs the other way: it completes the full
 * path through the inherited initAuthorityFullPath, maps with toEntity, then stores. The class
 * holds no fields of its own apart from the type constant.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.entity.AuthorityObjectEntity;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台内置权限实体(保存在权限实体表中)的控制器
 */
public class AuthorityObjectControllerImpl extends BaseAuthorityController<Authority> {

    /**
     * 平台内置权限实体的类型值
     */
    public static final int AUTH_TYPE = 0;

    public AuthorityObjectControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public int getAuthorityEntityType() {
        // Returns the constant, so every instance reports type 0.
        return AUTH_TYPE;
    }

    @Override
    public Authority getById(String id) throws Exception {
        // If the DAO returns null for the id, toAuthority turns that into a null result rather
        // than throwing.
        return toAuthority(getSession().getAuthorityObjectDAO().getById(id));
    }

    @Override
    public List<Authority> find(QueryCondition queryCondition) throws Exception {
        List<Authority> result = new ArrayList<>();
        // Maps one entity at a time into a fresh list, so the result keeps the DAO's order.
        for (AuthorityObjectEntity entity : getSession().getAuthorityObjectDAO().find(queryCondition)) {
            result.add(toAuthority(entity));
        }
        return result;
    }

    @Override
    public Authority findOne(QueryCondition queryCondition) throws Exception {
        return toAuthority(getSession().getAuthorityObjectDAO().findOne(queryCondition));
    }

    @Override
    public DataList<Authority> findWithTotalCount(QueryCondition queryCondition) throws Exception {
        // The DAO result carries both the page of entities and the overall total count.
        DataList<AuthorityObjectEntity> entities = getSession().getAuthorityObjectDAO().findWithTotalCount(queryCondition);
        List<Authority> result = new ArrayList<>();
        for (AuthorityObjectEntity entity : entities.getList()) {
            result.add(toAuthority(entity));
        }
        // The total comes from the DAO, not from result.size(), so with paging it can exceed the
        // list: for example, 10 mapped rows with a total of 250.
        return new DataList<Authority>().list(result).totalCount(entities.getTotalCount());
    }

    /**
     * 新增权限实体, 按上级补全全路径
     */
    public void add(Authority authority) throws Exception {
        // Must come before toEntity, which copies fullPath as it stands at that moment; swapping
        // the two would store the path before it is filled in.
        initAuthorityFullPath(authority);
        getSession().getAuthorityObjectDAO().add(toEntity(authority));
    }

    private static Authority toAuthority(AuthorityObjectEntity entity) {
        // Keeps getById and findOne null-tolerant when nothing matches.
        if (entity == null) {
            return null;
        }
        return new Authority().id(entity.getId())
                .name(entity.getName())
                .parentId(entity.getParentId())
                .fullPath(entity.getFullPath())
                .description(entity.getDescription())
                .expandType(entity.getExpandType())
                .expandId(entity.getExpandId());
    }

    private static AuthorityObjectEntity toEntity(Authority authority) {
        // Needs a non-null authority, since it reads its fields at once.
        return new AuthorityObjectEntity().id(authority.getId())
                .name(authority.getName())
                .parentId(authority.getParentId())
                .fullPath(authority.getFullPath())
                .description(authority.getDescription())
                .expandType(authority.getExpandType())
                .expandId(authority.getExpandId());
    }
}
