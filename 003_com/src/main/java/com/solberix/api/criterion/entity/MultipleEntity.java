/*
 * Entity combining several tables through combinations and join-on conditions. It offers lookups
 * from an output field name to its source table and source field name, and from a source field and
 * table back to the output name.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.condition.JoinOnCondition;

import java.util.List;

/**
 * 表关联组合实体
 * 允许选中多张表，并根据关联类型执行列组合
 */
public interface MultipleEntity extends Entity {

    List<Table> getTables();

    List<Combination> getCombinations();

    List<JoinOnCondition> getJoinOnConditions();

    Table getTableByFieldName(String fieldName);

    /**
     * 通过合并后的表字段名称找到真实的源字段名
     *
     * @param fieldName 字段名
     */
    String getOriginFieldName(String fieldName);

    /**
     * 通过源字段名与对应的源表，转换为输出的字段名
     *
     * @param originFieldName 源字段名
     * @param table           对应的源表
     */
    String getOutputFieldName(String originFieldName, Table table);
}
