/*
 * Base for nodes with exactly one child. It holds the input, reports it as the only element of
 * getInputs, adds it to explain output, and makes equality depend on the concrete class and the
 * input.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * 单个子节点的关联节点基类
 */
public abstract class SingleRelation extends AbstractRelationNode {

    protected final RelationNode input;

    protected SingleRelation(RelationNode input) {
        this.input = input;
    }

    public RelationNode getInput() {
        return input;
    }

    @Override
    public List<RelationNode> getInputs() {
        return ImmutableList.of(input);
    }

    /**
     * Subclasses call this first and then compare their own fields. The getClass check keeps a
     * Sort, for example, from equalling a Window over the same input.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SingleRelation that = (SingleRelation) o;
        return Objects.equals(input, that.input);
    }

    @Override
    public int hashCode() {
        return Objects.hash(input);
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        return super.explainTerms(pw, context)
                .input("input", getInput());
    }
}
