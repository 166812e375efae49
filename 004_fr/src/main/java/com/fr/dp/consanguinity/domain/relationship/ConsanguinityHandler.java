/*
 * Contract for reading and writing one kind of work relationship, with parent and child lookups by
 * work id and single or batch updates.
 */
package com.fr.dp.consanguinity.domain.relationship;

import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;

import java.util.Map;
import java.util.Set;

/**
 * Repository 的所有关系管理分为计算过程、数据存储
 *
 */
public interface ConsanguinityHandler {

    /**
     * Names the relationship kind this handler manages.
     */
    ConsanguinityType handlerConsanguinityType();

    /**
     * 获得工作的父依赖id（被依赖的工作id）
     */
    Set<String> getWorkParentIds(String workId);

    /**
     * 获得工作的子依赖id（依赖该工作的工作id）
     */
    Set<String> getWorkChildrenIds(String workId);

    /**
     * 更新工作关系
     */
    void setConsanguinityRelation(String workId, Set<String> newRelationIds);


    /**
     * 设置一批关系
     */
    void setConsanguinityRelations(Map<String, Set<String>> relations);
}
