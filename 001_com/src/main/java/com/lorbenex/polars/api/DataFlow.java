/*
 * Declares a data flow as a Transformation paired with a Destination. Its static factories build a
 * DataFlowBase from either a ready Transformation or a RelationNode root, which they wrap with
 * Transformation.create.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationNode;

/**
 * 标准数据处理流程
 *
 * 头部声明类型
 *
 * 中间逻辑运算Scheme
 *
 *
 * 输出表及表写入方式
 *
 */
public interface DataFlow extends Node {

    static DataFlowBase create(Transformation transformation,
                               Destination destination) {
        return new DataFlowBase(transformation, destination);
    }

    static DataFlowBase create(RelationNode root,
                               Destination destination) {
        return new DataFlowBase(
                Transformation.create(root),
                destination);
    }

    Transformation getTransformation();

    Destination getDestination();

}
