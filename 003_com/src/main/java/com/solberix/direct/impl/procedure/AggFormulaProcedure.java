/*
 * Rewrites a DirectCriteria whose dimensions or sub-query filter keys hold aggregate formulas so
 * the next stage sees only plain groups, then rebuilds the formula columns over the result it
 * returns. nextCriteria drops formula dimensions from the grouping, lifts their AggDimension
 * operands out as extra summaries fixed to the remaining groups, moves filters keyed on formulas
 * into header filters, and drops or remaps orders and cross limits that referred to removed
 * groups. operate lays out one column per original dimension and summary, reading plain ones
 * straight from the downstream model and evaluating formulas with an ExpressionCalculator over
 * their operand columns. process skips all of this when no formula is found.
 */
package com.solberix.direct.impl.procedure;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.procedure.multi.DataModelColumnar;
import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.ExpressionsHelper;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.limit.CrossLimitImpl;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AggFormulaProcedure extends AbstractEngineRecordPipeProcedure<DirectCriteria, DirectCriteria, DataModel, DataModel> {

    @Override
    public DirectCriteria nextCriteria(DirectCriteria criteria) {
        // Plain dimensions keep their relative order, so each one's new index equals its old index
        // minus the number of removed dimensions before it, which handleLimit relies on.
        List<Dimension> newGroup = criteria.getDimensions().stream().filter(p -> !DimensionHelper.isAggFormula(p)).collect(Collectors.toCollection(ArrayList::new));
        // The complement of newGroup: the formula dimensions that leave the grouping; orders
        // touching them are dropped below.
        List<Dimension> lostGroups = criteria.getDimensions().stream().filter(p -> !newGroup.contains(p)).collect(Collectors.toList());
        List<AggDimension> aggGroups = new ArrayList<>();
        // Sub-query filter keys are lists of dimensions; flattening them lets formulas that appear
        // only in filters also contribute their aggregate operands.
        List<Dimension> resultFilterDimension = criteria.getSubQueryFilters().keySet().stream().flatMap(Collection::stream).collect(Collectors.toList());
        // extract walks nested formulas, so a formula whose parameter is another formula still
        // yields the innermost AggDimension operands; the list is not de-duplicated.
        Stream.of(criteria.getDimensions(), resultFilterDimension).flatMap(Collection::stream)
                .filter(DimensionHelper::isAggFormula).forEach(p -> extract(p, aggGroups));

        // Original summaries stay first and in the same order, which lets createColumnar fall back
        // to an original summary's index; the fixed aggregates are appended after them.
        List<Dimension> newSummaries = criteria.getSummaries().stream().map(this::handleSummary).collect(Collectors.toList());
        // Each extracted aggregate is fixed to the reduced grouping; createColumnar later rebuilds
        // the same fixed dimension from nextCriteria.getDimensions() to find its column.
        newSummaries.addAll(aggGroups.stream().map(dimension -> BaseDimensions.fixed(newGroup, dimension)).collect(Collectors.toList()));

        Map<List<Dimension>, Condition> dimensionsFilters = new HashMap<>();
        // Header filters go through the same visitor as summaries, so define dimensions nested
        // inside them lose their formula groups too.
        List<Condition> measureFilters = CollectionUtils.copy(criteria.getHeaderFilters()).stream().map(this::handleCondition).collect(Collectors.toList());

        criteria.getSubQueryFilters().forEach((dimensions, value) -> {
            // A filter with an empty key is neither moved nor copied, so it is dropped from the
            // new criteria.
            if (CollectionUtils.isEmpty(dimensions)) {
                return;
            }
            // The last dimension of the key decides where the filter goes: a key [region, F] with
            // F an aggregate formula becomes a header filter, while [region, F, product] stays a
            // sub-query filter under [region, product].
            Dimension filterDimension = dimensions.get(dimensions.size() - 1);
            value = handleCondition(value);
            if (DimensionHelper.isAggFormula(filterDimension)) {
                measureFilters.add(value);
            } else {
                List<Dimension> newDimensions = dimensions.stream().filter(p -> !DimensionHelper.isAggFormula(p)).collect(Collectors.toList());
                // If two keys shrink to the same list, the one visited later replaces the earlier
                // in the HashMap.
                dimensionsFilters.put(newDimensions, value);
            }
        });
        List<Order> orders = CollectionUtils.ensureNotNull(criteria.getOrders()).stream().filter(o -> {
            if (lostGroups.contains(o.getDimension())) {
                return false;
            }
            AtomicBoolean containLostDimension = new AtomicBoolean(false);
            // The visitor is used only to walk the order's dimension tree; each node reaching
            // acceptThis is checked against lostGroups, so an order on an expression wrapping a
            // removed formula is dropped too.
            o.getDimension().accept(new AbstractDimensionUpdateVisitor() {
                @Override
                protected Dimension acceptThis(Dimension dimension) {
                    if (lostGroups.contains(dimension)) {
                        containLostDimension.set(true);
                    }
                    return super.acceptThis(dimension);
                }
            });
            return !containLostDimension.get();
        }).collect(Collectors.toList());

        return new DirectCriteriaBuilder(criteria)
                .setDimensions(newGroup)
                .setSummaries(newSummaries)
                .setSubQueryFilters(dimensionsFilters)
                .setHeaderFilters(measureFilters)
                .setOrders(orders)
                .setLimit(handleLimit(criteria.getLimit(), criteria.getDimensions(), newGroup))
                .build();
    }

    private Limit handleLimit(Limit limit, List<Dimension> groups, List<Dimension> newGroups) {
        // Only cross limits carry group positions; any other limit, including null, passes through
        // unchanged.
        if (!(limit instanceof CrossLimitImpl)) {
            return limit;
        }
        int lostSize = 0;
        Map<Integer, Integer> map = new HashMap<>();
        // Example: groups [G0, F1, G2, G3] with F1 removed give map {0→0, 2→1, 3→2}, so xGroups
        // [0, 1] become [0] and yGroups [2, 3] become [1, 2].
        for (int i = 0; i < groups.size(); i++) {
            if (!newGroups.contains(groups.get(i))) {
                lostSize++;
            } else {
                map.put(i, i - lostSize);
            }
        }
        CrossLimitImpl crossLimit = (CrossLimitImpl) limit;
        // Positions of removed groups are dropped from both axis lists; limits and offsets are
        // copied unchanged.
        List<Integer> xGroups = crossLimit.getXGroups().stream().filter(map::containsKey).map(map::get).collect(Collectors.toList());
        List<Integer> yGroups = crossLimit.getYGroups().stream().filter(map::containsKey).map(map::get).collect(Collectors.toList());
        return new CrossLimitImpl(xGroups, crossLimit.getXLimit(), crossLimit.getXOffset(), yGroups, crossLimit.getYLimit(), crossLimit.getYOffset());
    }


    private Dimension handleSummary(Dimension dimension) {
        return dimension.accept(getHandleAggVisitor());
    }

    /**
     * Null stays null; otherwise every dimension inside the condition is rewritten by the
     * handle-agg visitor.
     */
    private Condition handleCondition(Condition condition) {
        return condition == null ? null : condition.accept(new ConditionTransformerVisitor(getHandleAggVisitor()));
    }

    /**
     * A new visitor per call; it overrides only DefineDimension, applying to a define's own groups
     * and filters the same formula removal nextCriteria applies to the whole criteria, before
     * super.visit continues into its children.
     */
    private DimensionVisitor<Dimension> getHandleAggVisitor() {
        return new AbstractDimensionUpdateVisitor() {
            @Override
            public Dimension visit(DefineDimension dimension) {
                dimension = simpleDef(dimension);
                return super.visit(dimension);
            }

            private DefineDimension simpleDef(DefineDimension dimension) {
                List<Dimension> newGroups = dimension.getGroups().stream().filter(p -> !DimensionHelper.isAggFormula(p)).collect(Collectors.toCollection(ArrayList::new));
                Map<List<Dimension>, Condition> dimensionsFilters = new HashMap<>();
                // Going through handleCondition means defines nested in these filters are
                // simplified as well.
                List<Condition> measureFilters = CollectionUtils.copy(dimension.getHeaderFilters()).stream().map(AggFormulaProcedure.this::handleCondition).collect(Collectors.toList());
                dimension.getSubQueryFilters().forEach((dimensions, value) -> {
                    if (CollectionUtils.isEmpty(dimensions)) {
                        return;
                    }
                    Dimension filterDimension = dimensions.get(dimensions.size() - 1);
                    value = AggFormulaProcedure.this.handleCondition(value);
                    if (DimensionHelper.isAggFormula(filterDimension)) {
                        measureFilters.add(value);
                    } else {
                        List<Dimension> newDimensions = dimensions.stream().filter(p -> !DimensionHelper.isAggFormula(p)).collect(Collectors.toList());
                        dimensionsFilters.put(newDimensions, value);
                    }
                });
                // Only groups, sub-query filters and header filters change; the aggregate, earlier
                // and base filters and the other attributes are carried over.
                return BaseDimensions.fixed(newGroups, dimension.getAgg(),
                        dimension.getEarlierFilters(), dimension.getBaseFilters(), dimensionsFilters, measureFilters,
                        dimension.getAutoEarlierContext(), dimension.isColumn(), dimension.getDefineType(), dimension.getAlias());
            }
        };
    }

    @Override
    public DataModel process(DirectCriteria criteria) {
        // Header filters are not inspected, so a criteria whose only formulas sit in header
        // filters goes straight to the next stage.
        if (noneAggFormula(criteria)) {
            return nextProcess(criteria);
        } else {
            return super.process(criteria);
        }
    }

    @Override
    protected DataModel operate(DirectCriteria criteria, DirectCriteria nextCriteria, DataModel dataModel) {
        // Columns follow the original criteria, every dimension then every summary, even though
        // the downstream model has the reduced layout.
        Columnar[] columnarArray = Stream.of(criteria.getDimensions(), criteria.getSummaries())
                .flatMap(dimensions -> dimensions.stream().map(dimension -> createColumnar(dataModel, dimension, criteria, nextCriteria)))
                .toArray(Columnar[]::new);
        return ArrayDataModel.array(columnarArray);
    }

    private boolean noneAggFormula(DirectCriteria criteria) {
        return criteria.getDimensions().stream().noneMatch(DimensionHelper::isAggFormula) &&
                criteria.getSubQueryFilters().keySet().stream().flatMap(dimensions -> dimensions.stream()).noneMatch(DimensionHelper::isAggFormula);
    }


    private void extract(Dimension dimension, List<AggDimension> set) {
        // Only operands are collected: nested formulas are walked, AggDimension operands added and
        // any other operand skipped. A dimension that is not a FormulaDimension is cast to
        // AggDimension and throws ClassCastException if it is neither.
        if (dimension instanceof FormulaDimension) {
            ((FormulaDimension) dimension).getParas().values().forEach(para -> {
                if (DimensionHelper.isAggFormula(para)) {
                    extract(para, set);
                } else if (para instanceof AggDimension) {
                    set.add((AggDimension) para);
                }
            });
        } else {
            set.add((AggDimension) dimension);
        }
    }


    private Columnar createColumnar(DataModel dataModel, Dimension dimension, DirectCriteria originCriteria, DirectCriteria nextCriteria) {
        if (DimensionHelper.isAggFormula(dimension)) {
            Map<String, Columnar> paras = new HashMap<>();
            if (dimension instanceof AggDimension) {
                // A bare aggregate is turned into the fixed dimension built the same way as the
                // summary nextCriteria appended, then passed back into this method so it can match
                // that summary.
                return createColumnar(dataModel, BaseDimensions.fixed(nextCriteria.getDimensions(), (AggDimension) dimension), originCriteria, nextCriteria);
            }
            FormulaDimension aggFormula = (FormulaDimension) dimension;
            aggFormula.getParas().forEach((key, para) -> {
                Dimension paraDimension = para instanceof AggDimension ? BaseDimensions.fixed(nextCriteria.getDimensions(), (AggDimension) para) : para;
                Columnar columnar = paras.put(key, createColumnar(dataModel, paraDimension, originCriteria, nextCriteria));
            });
            // Parameter types come from each operand column's meta and the dialect from
            // nextCriteria's table; a name the calculator asks for that is not a parameter key
            // makes paras.get return null and getMeta throw NullPointerException.
            ExpressionCalculator calculator = ExpressionsHelper.calculator(aggFormula.getFormula(), key -> paras.get(key).getMeta().getType(), TableHelper.getDialect(nextCriteria.getTable()));
            return new FormulaColumnar(paras, dimension.getType(), dataModel.getRowSize(), calculator);
        } else {
            // Indexes assume the downstream model holds nextCriteria's dimensions followed by its
            // summaries; with 3 dimensions, the summary at index 2 is read from column 5.
            if (nextCriteria.getDimensions().contains(dimension)) {
                return new DataModelColumnar(dataModel, dimension.getType(), nextCriteria.getDimensions().indexOf(dimension));
            } else if (nextCriteria.getSummaries().contains(dimension)) {
                return new DataModelColumnar(dataModel, dimension.getType(), nextCriteria.getSummaries().indexOf(dimension) + nextCriteria.getDimensions().size());
            } else if (originCriteria.getSummaries().contains(dimension)) {
                // A summary rewritten by handleSummary no longer equals a summary in nextCriteria,
                // but it sits at the same index in newSummaries, so its original index is used.
                return new DataModelColumnar(dataModel, dimension.getType(), originCriteria.getSummaries().indexOf(dimension) + nextCriteria.getDimensions().size());
            }
        }
        // Reached for a plain dimension found in neither criteria.
        throw new UnsupportedOperationException();
    }
}
