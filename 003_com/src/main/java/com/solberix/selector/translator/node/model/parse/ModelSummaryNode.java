/*
 * Holds one group of aggregate summaries that share a model entity, primary entity and condition.
 * The dispatcher creates each node and appends summaries to it.
 */
package com.solberix.selector.translator.node.model.parse;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelSummaryNode {

    private Entity modelEntity;
    private Entity primaryEntity;
    private Condition condition;
    /**
     * Mutable and returned live by getSummaries, so callers can change it directly.
     */
    private final List<AggDimension> summaries = new ArrayList<>();

    public ModelSummaryNode(Entity modelEntity, Entity primaryEntity, Condition condition) {
        this.modelEntity = modelEntity;
        this.primaryEntity = primaryEntity;
        this.condition = condition;
    }

    public Entity getModelEntity() {
        return modelEntity;
    }

    public Entity getPrimaryEntity() {
        return primaryEntity;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<AggDimension> getSummaries() {
        return summaries;
    }

    public void addSummary(AggDimension aggDimension) {
        summaries.add(aggDimension);
    }


    /**
     * Compares only the three key fields, using CompareUtils.isEqual and ignoring summaries; the
     * dispatcher uses this to decide whether a new summary joins an existing node.
     */
    public boolean samePosition(final ModelSummaryNode node) {
        return CompareUtils.isEqual(modelEntity, node.modelEntity) && CompareUtils.isEqual(primaryEntity, node.primaryEntity) && CompareUtils.isEqual(condition, node.condition);
    }
}
