/*
 * Builds a ModelSummaryDispatcher for a selector node whose base table is a cross-model or
 * calculated-model entity, and fills it with the aggregate summaries the node needs. parse() first
 * installs field-mapping functions on the dispatcher that suit the table kind. It then gathers
 * aggregate dimensions from the node's summaries, header filters and order-by items, and passes
 * each distinct one to the dispatcher, keyed by the model entity and the single basic entity its
 * fields resolve to. parseEntity must run before parseSummary, because the dimension lookups call
 * the functions it installs. Any other table type, or an aggregate spanning several entities,
 * raises UnsupportedOperationException.
 */
package com.solberix.selector.translator.node.model.parse;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.impl.criterion.entity.model.CalculateModelEntity;
import com.solberix.impl.criterion.entity.model.CrossModelEntity;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ModelSummaryDispatchParser {

    private final SelectorNode selectorNode;
    private final Table baseTable;
    private final ModelSummaryDispatcher dispatcher;
    /**
     * Holds the node's own summaries plus those pulled from filters and orders; the filter lambdas
     * below read it to drop duplicates, so it must be filled before those streams run.
     */
    private List<AggDimension> allSummaries;
    /**
     * Both functions are chosen in parseEntity; they stay null until it runs.
     */
    private Function<Dimension, Set<Entity>> getDimensionEntitySet;
    private Function<Dimension, Entity> getDimensionModel;

    public ModelSummaryDispatchParser(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
        dispatcher = new ModelSummaryDispatcher(selectorNode);
    }

    /**
     * The order of the three steps matters: summary parsing applies the functions set up by
     * parseEntity.
     */
    public ModelSummaryDispatcher parse() {
        parseEntity();
        parseDimension();
        parseSummary();
        return dispatcher;
    }

    private void parseEntity() {
        if (baseTable instanceof CrossModelEntity) {
            CrossModelEntity crossModelEntity = (CrossModelEntity) baseTable;
            // A cross-model field may belong to a calculated model, in which case its origin name
            // is looked up again inside that model to reach the basic table.
            dispatcher.setGetFieldBasicEntity(f -> {
                Entity table = crossModelEntity.getTableByFieldName(f);
                return table instanceof CalculateModelEntity ? ((CalculateModelEntity) table).getTableByFieldName(crossModelEntity.getOriginFieldName(f)) : table;
            });
            // Translates the outer name in two steps when the owning table is a calculated model:
            // cross-model origin name first, then the calculated model's origin name.
            dispatcher.setOutFieldToInnerField(f -> {
                Entity table = crossModelEntity.getTableByFieldName(f);
                String fieldName = crossModelEntity.getOriginFieldName(f);
                return table instanceof CalculateModelEntity ? ((CalculateModelEntity) table).getOriginFieldName(fieldName) : fieldName;
            });
            dispatcher.setGetFieldModelEntity(crossModelEntity::getTableByFieldName);
            dispatcher.setModelFieldToOuterField((e, f) -> crossModelEntity.getOutputFieldName(f, e));
            getDimensionEntitySet = this::getEntityBasicEntitySet;
            getDimensionModel = this::getDimensionModelEntity;
        } else if (baseTable instanceof CalculateModelEntity) {
            CalculateModelEntity calculateModelEntity = (CalculateModelEntity) baseTable;
            dispatcher.setGetFieldBasicEntity(calculateModelEntity::getTableByFieldName);
            dispatcher.setOutFieldToInnerField(calculateModelEntity::getOriginFieldName);
            dispatcher.setGetFieldModelEntity(f -> calculateModelEntity);
            // A calculated model is itself the outer level, so its field names map to themselves.
            dispatcher.setModelFieldToOuterField((e, f) -> f);
            getDimensionEntitySet = this::getEntityBasicEntitySet;
            getDimensionModel = this::getDimensionModelEntity;
        } else {
            throw new UnsupportedOperationException();
        }
    }

    private void parseDimension() {

    }


    private void parseSummary() {
        // Copied into a new list so that adding extracted summaries leaves the node's own list
        // untouched.
        allSummaries = new ArrayList<>(selectorNode.getSummaries());
        // The filter against allSummaries runs lazily during collect, before addAll, so filter
        // summaries are compared only with the node's own summaries; duplicates among them are
        // removed by the distinct call below.
        final List<AggDimension> filterSummaries = selectorNode.getHeaderFilters().stream()
                .flatMap(this::addMeasureFilterToSummary).collect(Collectors.toList());
        allSummaries.addAll(filterSummaries);
        // Runs after the filter summaries are added, so order summaries already present as filter
        // summaries are skipped.
        final List<AggDimension> orderSummaries = extractOrderSummaries(selectorNode.getOrderBy());
        allSummaries.addAll(orderSummaries);
        // distinct relies on AggDimension equality, while the earlier filters use
        // equalsWithoutAlias.
        allSummaries.stream().distinct().forEach(this::parseSummary);
    }

    private void parseSummary(AggDimension aggDimension) {
        Set<Entity> entitySet = getDimensionEntitySet.apply(aggDimension.getDimension());
        // The model lookup runs before the size check, so a dimension spanning two models throws
        // from getDimensionModelEntity first.
        Entity modelTable = getDimensionModel.apply(aggDimension.getDimension());
        if (entitySet.size() > 1) {
            throw new UnsupportedOperationException();
        }
        Condition condition = aggDimension.getCondition();
        // A dimension that references no fields, such as an aggregate over a constant, is
        // dispatched against DualTable.
        if (entitySet.size() == 0) {
            DualTable entity = DualTable.getInstance();
            dispatcher.addModelSummary(modelTable, entity, condition, aggDimension);
        } else {
            Entity entity = entitySet.iterator().next();
            dispatcher.addModelSummary(modelTable, entity, condition, aggDimension);
        }
    }


    private Set<Entity> getEntityBasicEntitySet(final Dimension dimension) {
        // Collected as a set, so several fields from the same basic table count as one entity.
        return ModelSplitUtils.getFields(dimension).stream().map(dispatcher::getFieldBasicEntity).collect(Collectors.toSet());
    }

    private Entity getDimensionModelEntity(final Dimension dimension) {
        // For example, two fields of the same model give a set of size one and return that model;
        // no fields give DualTable.
        Set<Entity> set = ModelSplitUtils.getFields(dimension).stream().map(dispatcher::getFieldModelEntity).collect(Collectors.toSet());
        if (set.size() > 1) {
            throw new UnsupportedOperationException();
        } else {
            return set.size() == 0 ? DualTable.getInstance() : set.iterator().next();
        }
    }

    /**
     * Each order dimension may yield several aggregates; those matching an existing summary apart
     * from alias are dropped.
     */
    private List<AggDimension> extractOrderSummaries(final List<Order> orders) {
        return orders.stream()
                .map(Order::getDimension)
                .map(this::extractAggFromDimension)
                .flatMap(Collection::stream)
                .distinct()
                .filter(dimension -> allSummaries.stream().noneMatch(summary -> DimensionUtils.equalsWithoutAlias(summary, dimension)))
                .collect(Collectors.toList());
    }


    private Stream<AggDimension> addMeasureFilterToSummary(final Condition condition) {
        // Only condition dimensions that are aggregate formulas contribute summaries.
        return ConditionHelper.getDimensionFromCondition(condition).stream().filter(DimensionHelper::isAggFormula)
                .map(this::extractAggFromDimension)
                .flatMap(Collection::stream)
                .filter(dimension -> allSummaries.stream().noneMatch(summary -> DimensionUtils.equalsWithoutAlias(summary, dimension)));
    }

    private List<AggDimension> extractAggFromDimension(final Dimension dimension) {
        List<AggDimension> list = new ArrayList<>();
        extract(dimension, list);
        return list;
    }

    /**
     * Walks a dimension tree: an aggregate over a non-aggregate formula is kept whole, an
     * aggregate over anything else is unwrapped, formula parameters are searched, and a plain
     * aggregate is added; other leaves add nothing. The list may receive the same aggregate more
     * than once.
     */
    private void extract(final Dimension dimension, final List<AggDimension> set) {
        if (DimensionHelper.isFormulaAggDimension(dimension)) {
            Dimension inner = ((AggDimension) dimension).getDimension();
            // Keeps, for example, SUM(a + b) as one summary, because its inner formula holds no
            // aggregate of its own.
            if (DimensionHelper.isFormulaDimension(inner) && !((FormulaDimension) inner).isAggregate()) {
                set.add((AggDimension) dimension);
            } else {
                extract(((AggDimension) dimension).getDimension(), set);
            }
        } else if (DimensionHelper.isFormulaDimension(dimension)) {
            ((FormulaDimension) dimension).getParas().values().forEach(para -> {
                // A parameter is recursed into when it is an aggregate formula, added when it is a
                // plain aggregate, and otherwise skipped.
                if (DimensionHelper.isAggFormula(para)) {
                    extract(para, set);
                } else if (DimensionHelper.isAggDimension(para)) {
                    set.add((AggDimension) para);
                }
            });
        } else if (DimensionHelper.isAggDimension(dimension)) {
            set.add((AggDimension) dimension);
        }
    }

}
