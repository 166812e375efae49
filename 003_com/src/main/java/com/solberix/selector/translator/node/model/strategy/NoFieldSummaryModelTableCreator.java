/*
 * Builds a table for a node whose dimensions belong to one model at most. The model comes from the
 * dimensions' fields, and DualTable.getInstance() is used when none has a model. create runs init,
 * which also appends the summaries' multi condition to the model filters. buildEntity then picks
 * the source and a matching field rename: DualTable, the single used entity, or an inner join of
 * all used entities. buildModel finally rewrites a copy of the node against that source and
 * recurses on it.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectNodeDimensionRefresher;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class NoFieldSummaryModelTableCreator extends AbstractSingleModelTableCreator {
    private Entity entity;
    private Function<String, String> fieldUpdater;

    public NoFieldSummaryModelTableCreator(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        init();
        buildEntity();
        return buildModel();
    }

    @Override
    protected void init() {
        super.init();
        // Appended after super.init, so the entity sets computed there do not include this
        // condition's fields.
        modelConditions = CollectionUtils.merge(modelConditions, CollectionUtils.list(getMultiConditions()));
    }

    @Override
    protected Entity initModel() {
        Set<Entity> dimensionModelEntity = CollectionUtils.ensureNotNull(selectorNode.getDimensions()).stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream).distinct()
                .map(dispatcher::getFieldModelEntity).collect(Collectors.toSet());
        // Example: dimensions on fields from models A and B give a set of two, which throws
        // UnsupportedOperationException.
        if (dimensionModelEntity.size() > 1) {
            throw new UnsupportedOperationException();
        }
        // No dimension field maps to a model, for instance when there are no dimensions, so the
        // dual table stands in as the model.
        return dimensionModelEntity.size() == 0 ? DualTable.getInstance() : dimensionModelEntity.iterator().next();
    }

    private void buildEntity() {
        // With no entity in use, the node is read from the dual table and field names stay
        // unchanged.
        if (allEntities.size() == 0) {
            entity = DualTable.getInstance();
            fieldUpdater = f -> f;
        } else if (allEntities.size() == 1) {
            entity = allEntities.iterator().next();
            // With one entity, field names only need the dispatcher's outer-to-inner mapping.
            fieldUpdater = dispatcher::outFieldToInnerField;
        } else {
            // Relations come from the model, and there are none unless it is a calculate model.
            // The join starts from the first element of a set built by Collectors.toSet, whose
            // order is not specified.
            List<ModelRelation> relations = ModelSplitUtils.getRelations(getAllRelations(), new ArrayList<>(allEntities));
            MultipleEntity multipleEntity = ModelSplitUtils.buildMultipleEntity(relations, allEntities.iterator().next(), CombineType.INNER_JOIN);
            entity = multipleEntity;
            // Inside the join, the inner name is further mapped to the output name the joined
            // entity gives that field's basic entity.
            fieldUpdater = f -> multipleEntity.getOutputFieldName(dispatcher.outFieldToInnerField(f), dispatcher.getFieldBasicEntity(f));
        }
    }

    private Table buildModel() {
        // Local copy that shadows the field; every change below is made on it, not on
        // this.selectorNode.
        SelectorNodeImpl selectorNode = SelectorNodeUtils.copy(this.selectorNode);
        List<AggDimension> summaryList = new ArrayList<>();
        for (AggDimension summary : this.summaryList) {
            // Each summary is replaced by its cleared form, and the original summary's column
            // alias is moved to the new one so output names stay the same.
            AggDimension aggDimension = ModelSplitUtils.clearTargetCondition(summary);
            summaryList.add(aggDimension);
            selectorNode.setSummaryColumnAlias(aggDimension, selectorNode.getSummaryColumnAlias(summary));
        }
        selectorNode.setSummaries(summaryList);
        // Base filters become modelConditions, already narrowed to this model and extended in
        // init; sub-query filters are set to an empty map.
        selectorNode.setBaseFilters(modelConditions);
        selectorNode.setSubQueryFilters(new HashMap<>());
        DimensionVisitor<Dimension> visitor = ModelSplitUtils.fieldUpdaterVisitor(fieldUpdater);
        // Dimensions are rewritten with fieldUpdater so their fields point into the entity chosen
        // by buildEntity.
        SelectorNode node = new SelectNodeDimensionRefresher(selectorNode, d -> d.accept(visitor)).refresh();
        // Recurses on the chosen entity instead of baseTable.
        return recursion(node, entity);
    }

    /**
     * Called from init, after super.init has set summaryList; subclasses may override it to supply
     * another condition.
     */
    protected Condition getMultiConditions() {
        return ModelSplitUtils.getMultiCondition(summaryList);
    }

}
