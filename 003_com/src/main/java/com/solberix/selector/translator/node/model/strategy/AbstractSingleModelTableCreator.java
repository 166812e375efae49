/*
 * Gathers everything a single-model creator needs before it builds a table. init runs initProperty
 * and then initUsedEntity, and that order is required because the second reads the dimension,
 * summary and filter fields set by the first. initProperty resolves the model through the abstract
 * initModel and keeps only filters tied to no model or to that model. It also widens the
 * dimensions with those used by earlier filters. initUsedEntity turns the fields of dimensions,
 * filters and summary conditions into basic entities, split into a dimension set, an other set and
 * their union. Two helpers expose the model's relations and map fields to outer names.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.AggDimensionConditionVisitor;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public abstract class AbstractSingleModelTableCreator extends AbstractModelTableCreator {

    protected Entity modelEntity;
    protected List<Dimension> dimensionList;
    /**
     * The node's dimensions followed by dimensions referenced by earlier filters, without
     * duplicates.
     */
    protected List<Dimension> fullDimensionList;
    protected List<AggDimension> summaryList;
    protected List<Condition> earlierConditions;
    protected List<Condition> modelConditions;
    /**
     * Keyed by the list of dimensions a sub-query filter is attached to; only filters whose key
     * fields pass the model test are kept.
     */
    protected Map<List<Dimension>, Condition> subQueryConditions;
    /**
     * Basic entities, not model entities: dimensionEntities come from fullDimensionList,
     * otherEntities from filter and summary conditions, and allEntities is their union.
     */
    protected Set<Entity> dimensionEntities;
    protected Set<Entity> otherEntities;
    protected Set<Entity> allEntities;

    public AbstractSingleModelTableCreator(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    /**
     * Subclasses that override this must call it before reading any field below, since all of them
     * start unset.
     */
    protected void init() {
        initProperty();
        initUsedEntity();
    }

    protected void initProperty() {
        // Resolved first because both filter steps below compare field owners against modelEntity.
        modelEntity = initModel();
        dimensionList = CollectionUtils.ensureNotNull(selectorNode.getDimensions());
        summaryList = CollectionUtils.ensureNotNull(selectorNode.getSummaries());
        // keep only filters that touch no model or just this node's model
        modelConditions = selectorNode.getBaseFilters() == null ? new ArrayList<>() : ConditionHelper.tiling(selectorNode.getBaseFilters()).stream()
                .filter(c -> {
                    // Each field is mapped to its model entity and duplicates are removed. The
                    // result is compared with List.equals, which checks size and order. A filter
                    // whose fields span models A and B gives [A, B], so it never equals a list
                    // built from one entity. A filter with no fields gives an empty list and is
                    // kept.
                    List<Entity> entityList = ModelSplitUtils.getFields(c).stream()
                            .map(dispatcher::getFieldModelEntity)
                            .distinct()
                            .collect(Collectors.toList());
                    return entityList.isEmpty() || CollectionUtils.list(modelEntity).equals(entityList);
                })
                .collect(Collectors.toList());
        // Same rule as for base filters, but applied to the fields of every dimension in the key
        // list; the condition value is not inspected. Keys come from a map, so toMap meets no
        // duplicate key.
        subQueryConditions = selectorNode.getSubQueryFilters() == null ? new HashMap<>() : selectorNode.getSubQueryFilters().entrySet().stream()
                .filter(e -> {
                    List<Entity> entityList = e.getKey().stream()
                            .map(ModelSplitUtils::getFields)
                            .flatMap(Collection::stream)
                            .map(dispatcher::getFieldModelEntity)
                            .distinct().collect(Collectors.toList());
                    return entityList.isEmpty() || CollectionUtils.list(modelEntity).equals(entityList);
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        earlierConditions = CollectionUtils.ensureNotNull(selectorNode.getEarlierFilters());
        // Node dimensions come first and distinct drops any earlier-filter dimension already
        // listed. Example: dimensions [d1] with an earlier filter on d1 and d2 give [d1, d2].
        fullDimensionList = Stream.concat(
                dimensionList.stream(),
                earlierConditions.stream()
                        .map(c -> c.accept(ConditionDimensionVisitor.withEarlier()))
                        .flatMap(Collection::stream)).distinct().collect(Collectors.toList());
    }

    protected void initUsedEntity() {
        // Local set that shadows the field until it is assigned below.
        Set<Entity> dimensionEntities = fullDimensionList.stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet());
        // Conditions carried inside summaries are collected so their entities count as used, even
        // though they are not base filters.
        List<Condition> targetConditions = summaryList.stream()
                .map(s -> s.accept(new AggDimensionConditionVisitor()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        Set<Entity> modelConditionEntities = CollectionUtils.merge(modelConditions, targetConditions).stream()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet());
        // Every key list is flattened into its dimensions before their fields are collected; the
        // sub-query condition values play no part here.
        Set<Entity> subQueryConditionEntities = subQueryConditions.keySet().stream()
                .flatMap(Collection::stream)
                .distinct()
                .map(ModelSplitUtils::getFields)
                .flatMap(Collection::stream)
                .distinct()
                .map(dispatcher::getFieldBasicEntity)
                .collect(Collectors.toSet());
        this.dimensionEntities = dimensionEntities;
        // Built as sets, so an entity used by both dimensions and conditions appears once in
        // allEntities.
        this.otherEntities = Stream.concat(modelConditionEntities.stream(), subQueryConditionEntities.stream()).collect(Collectors.toSet());
        this.allEntities = Stream.concat(dimensionEntities.stream(), otherEntities.stream()).collect(Collectors.toSet());
    }

    /**
     * Called first in initProperty; its result is what filters are matched against and what
     * supplies relations and field renaming.
     */
    protected abstract Entity initModel();

    protected List<ModelRelation> getAllRelations() {
        // Only a calculate model carries relations; any other model yields a new empty list.
        return modelEntity instanceof CalculateModelEntity ? ((CalculateModelEntity) modelEntity).getRelations() : new ArrayList<>();
    }

    protected String getOuterField(Entity entity, String fieldName) {
        // A calculate model may expose an entity's field under another output name, so the name is
        // translated per entity before the dispatcher maps it to the outer field.
        String modelField = modelEntity instanceof CalculateModelEntity ? ((CalculateModelEntity) modelEntity).getOutputFieldName(fieldName, entity) : fieldName;
        return dispatcher.modelFieldToOuterField(modelEntity, modelField);
    }
}
