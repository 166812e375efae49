/*
 * Contract for nodes of a relational plan tree. Each node exposes its output column names and
 * child inputs, is traversed by a RelationVisitor, and is rebuilt with new children through
 * replaceInput.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.Node;

import java.util.List;

/**
 * 关系节点
 */
public interface RelationNode extends Cloneable, Node {

    String getDescription();

    /**
     * 获取列名
     */
    List<String> getColNames();

    /**
     * 获取指定位置的列名
     */
    String getColName(int index);

    RelationNode getInput(int index);

    /**
     * returns all inputs of this node.
     */
    List<RelationNode> getInputs();

    /**
     * Visits with a null context, for visitors that need none.
     */
    default <T, C> T accept(RelationVisitor<T, C> visitor) {
        return accept(visitor, null);
    }

    <T, C> T accept(RelationVisitor<T, C> relationVisitor, C context);

    /**
     * 重新生成摘要
     */
    String recomputeDigest();

    /**
     * 替换子节点，返回的是一个新节点
     */
    RelationNode replaceInput(List<RelationNode> newInput);
}
