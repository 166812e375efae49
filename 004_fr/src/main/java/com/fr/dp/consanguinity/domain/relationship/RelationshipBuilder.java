package com.fr.dp.consanguinity.domain.relationship;

import com.fr.dp.consanguinity.domain.entities.DataDevRelationshipBean;

/**
 * 依赖关系构造
 * 任务依赖关系构造计算模块，每个RelationshipBuilder只依赖于计算逻辑，不依赖于任何存储模块
 *
 */
public interface RelationshipBuilder {

    /**
     * 计算依赖关系
     */
    DataDevRelationshipBean buildRelationship();
}
