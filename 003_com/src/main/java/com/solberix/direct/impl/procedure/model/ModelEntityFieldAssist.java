/*
 * Describes one level in a chain of nested queries. It maps field names out to the outer query and
 * in to inner fields, tells whether a field uses an outer field, and updates an entity's fields
 * through an EntityFieldUpdateContext. ModelEntityFieldAssists composes these levels.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.projection.Projection;

import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * @description 某层entity相关信息字段传递过程
 */
public interface ModelEntityFieldAssist {
    /**
     * Receives the context returned by the previous level and returns the one passed to the next
     * level.
     */
    EntityFieldUpdateContext refreshEntity(EntityFieldUpdateContext context);

    /**
     * @description 拿到字段对应的外层查询字段
     */
    Optional<String> getOuterField(String fieldName);

    /**
     * @description 拿到字段对应的内层字段
     * @notice 若字段为基础数据源字段，返回的则是自身，若是显示字段，则返回对应字段
     */
    List<String> getBasicFields(String fieldName);

    /**
     * @description 判断当前字段是否用到了外层字段
     */
    boolean isOuterField(String fieldName);


    /**
     * Lists the origin fields this level needs in addition to the mapped ones.
     * ModelEntityFieldAssists adds them only when the list is not null.
     */
    List<String> getExtraOriginFields();

    /**
     * @param matcher 一级内层查询聚合维度是否成立
     * @description 找到当前层的分组维度字段
     * @notice 若当前层有分组维度，且字段为分组维度字段，则直接返回该维度即可
     */
    Optional<Projection> getInnerGroupDimension(String fieldName, Predicate<Projection> matcher);
}
