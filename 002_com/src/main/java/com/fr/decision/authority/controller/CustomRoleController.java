/*
 * Declares custom role operations: lookups by user or by authority, add, update and remove by id
 * or by condition, alias refresh and counting. Through InParamsOperator it also gains findIn,
 * removeIn and findNotIn over sets of column values.
 */
package com.fr.decision.authority.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;
import java.util.List;

/**
 * 自定义角色的增删改查
 */
public interface CustomRoleController extends InParamsOperator<CustomRole> {

    List<CustomRole> findByUser(String userId, QueryCondition customRoleCondition) throws Exception;

    /**
     * Two-argument form; the overload below adds an entity class and authority types.
     */
    List<CustomRole> findByAuthority(String authorityId, final QueryCondition customRoleCondition) throws Exception;

    /**
     * The class is a raw Class, and the types are varargs, so callers may pass none.
     */
    List<CustomRole> findByAuthority(String authorityId, Class entityType, QueryCondition customRoleCondition, AuthorityType... types) throws Exception;

    void add(CustomRole record) throws Exception;

    CustomRole getById(String id) throws Exception;

    void update(CustomRole record) throws Exception;

    void remove(String id) throws Exception;

    /**
     * Bulk counterpart of remove(String), selecting the roles by condition instead of by one id.
     */
    void remove(QueryCondition queryCondition) throws Exception;

    List<CustomRole> find(QueryCondition queryCondition) throws Exception;

    CustomRole findOne(QueryCondition queryCondition) throws Exception;

    DataList<CustomRole> findWithTotalCount(QueryCondition queryCondition) throws Exception;

    void refreshAlias(QueryCondition condition) throws Exception;

    /**
     * Returns a long count for the condition instead of records.
     */
    long getCustomRoleCount(QueryCondition condition) throws Exception;

}
