/*
 * Sorts every aggregate of a SelectorNode into work for the node's CalculatorDispatcher. An
 * aggregate either becomes a group item under a random temporary alias, has its define dimensions
 * registered as group tables, or is tied to a define through a summary table, which may be merged
 * or not, with or without an isolation flag. inject() first gathers aggregates from the node's
 * summaries, header filters, table-calculation filters and order-by. It then sets the count and
 * sub-group flags and walks each aggregate's dimension tree with a visitor of its own. The
 * grouping checks read the gathered list and flags, so they rely on inject() having filled that
 * state first.
 */
package com.solberix.selector.translator.node;

import com.solberix.config.SystemOptimizationConfig;
import com.solberix.selector.DefineHelper;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.AllValueDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.RankDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.TotalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunctionVisitor;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.bucket.Ntile;
import com.solberix.selector.impl.window.offset.OffsetFunction;
import com.solberix.selector.impl.window.period.PeriodComputeFunction;
import com.solberix.selector.impl.window.rank.RankFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.helper.CalculatorItem;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Used through inject() once the constructor has stored the node; every field except selectorNode
 * stays unset until inject() runs.
 */
public class CalculatorDispatcherParser {
    private final SelectorNode selectorNode;
    /**
     * Taken from the node in inject() and written to by every branch of the per-aggregate visitor;
     * several helpers below ask the node for its dispatcher again instead of using this field.
     */
    private CalculatorDispatcher formulaToolBox;
    /**
     * The node's summaries plus extra aggregates found in filters and order-by; the multi-group,
     * sub-group and multi-condition checks all read this list.
     */
    private List<AggDimension> allSummaries;
    /**
     * Copy of the node's own summaries only; hasCount and isSummaryDimension() look at this list,
     * not at the extras.
     */
    private List<AggDimension> summaries;
    /**
     * When true, isSubsetParentGroup() answers false for every define.
     */
    private boolean hasCount;
    /**
     * When true, addSummaryTable(FormulaDimension, AggDimension) skips the shared summary tables
     * and takes the multi-group path.
     */
    private boolean hasSubDef;

    public CalculatorDispatcherParser(SelectorNode selectorNode) {
        this.selectorNode = selectorNode;
    }

    /**
     * The order of steps matters: allSummaries must be complete before the flags are computed, and
     * hasCount must be set before hasSubGroupDef(), which reaches isSubsetParentGroup() and reads
     * hasCount.
     */
    public void inject() {
        formulaToolBox = selectorNode.aggFormulaToolBox();
        summaries = new ArrayList<>(selectorNode.getSummaries());
        allSummaries = new ArrayList<>(summaries);
        // Each batch is collected before it is appended, so the duplicate check inside
        // addMeasureFilterToSummary compares only against aggregates gathered by earlier steps,
        // not against others in the same batch.
        List<AggDimension> filterSummaries = selectorNode.getHeaderFilters().stream()
                .flatMap(this::addMeasureFilterToSummary)
                .collect(Collectors.toList());
        allSummaries.addAll(filterSummaries);
        List<AggDimension> tableCalSummaries = selectorNode.getTableCalFilters().stream()
                .flatMap(this::addMeasureFilterToSummary)
                .collect(Collectors.toList());
        allSummaries.addAll(tableCalSummaries);
        // Order-by aggregates are deduplicated among themselves with distinct() and against what
        // is already gathered, ignoring aliases.
        List<AggDimension> orderSummaries = extractOrderSummaries(selectorNode.getOrderBy());
        allSummaries.addAll(orderSummaries);
        hasCount = summaries.stream().anyMatch(DefineHelper::isCountFixed);
        hasSubDef = hasSubGroupDef();
        // Counts distinct conditions over all gathered aggregates, with a null condition counting
        // as one value; for example, one unfiltered SUM and one filtered SUM give 2 > 1, which
        // rules out the same-group path in the define visit.
        boolean multiCondition = allSummaries.stream().map(AggDimension::getCondition).distinct().count() > 1;
        // A fresh visitor per aggregate keeps both the target aggregate and its hasAggFilter flag
        // separate for each one.
        allSummaries.forEach(agg -> agg.accept(getVoidDimensionVisitor(multiCondition, agg)));
    }

    private List<AggDimension> extractOrderSummaries(List<Order> orders) {
        return orders.stream()
                .map(Order::getDimension)
                .map(this::extractAggFromDimension)
                .flatMap(Collection::stream)
                .distinct()
                .filter(dimension -> allSummaries.stream().noneMatch(summary -> DimensionUtils.equalsWithoutAlias(summary, dimension)))
                .collect(Collectors.toList());
    }

    /**
     * Only condition dimensions that are aggregate formulas are searched; the returned stream is
     * lazy, so its duplicate filter runs when the caller collects it.
     */
    private Stream<AggDimension> addMeasureFilterToSummary(Condition condition) {
        return ConditionHelper.getDimensionFromCondition(condition).stream()
                .filter(DimensionHelper::isAggFormula)
                .map(this::extractAggFromDimension)
                .flatMap(Collection::stream)
                .filter(dimension -> allSummaries.stream().noneMatch(summary -> DimensionUtils.equalsWithoutAlias(summary, dimension)));
    }

    /**
     * Returns aggregates in the order the recursive walk finds them, duplicates included.
     */
    private List<AggDimension> extractAggFromDimension(Dimension dimension) {
        List<AggDimension> list = new ArrayList<>();
        extract(dimension, list);
        return list;
    }

    private void extract(Dimension dimension, List<AggDimension> set) {
        // An aggregate over a non-aggregate formula is kept whole; for any other formula aggregate
        // the wrapper is dropped and the search continues inside it.
        if (DimensionHelper.isFormulaAggDimension(dimension)) {
            Dimension inner = ((AggDimension) dimension).getDimension();
            if (DimensionHelper.isFormulaDimension(inner) && !((FormulaDimension) inner).isAggregate()) {
                set.add((AggDimension) dimension);
            } else {
                extract(((AggDimension) dimension).getDimension(), set);
            }
        } else if (DimensionHelper.isFormulaDimension(dimension)) {
            ((FormulaDimension) dimension).getParas().values().forEach(para -> {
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

    @NotNull
    private ExtendDimensionVisitor<Void> getVoidDimensionVisitor(boolean isMultiCondition, AggDimension agg) {
        return new ExtendDimensionVisitor<Void>() {
            // Set as soon as an aggregate with a condition is entered, and read by the define and
            // formula visits below it in the same tree.
            private boolean hasAggFilter = false;

            private void setHasAggFilter() {
                hasAggFilter = true;
            }

            // Leaf dimensions need no define handling, so the outer aggregate is simply a group
            // item with its own type and a new temporary alias.
            @Override
            public Void visit(AllValueDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            @Override
            public Void visit(TotalDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            @Override
            public Void visit(RankDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            @Override
            public Void visit(FieldDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            @Override
            public Void visit(ConstantDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            // Cases are tried in order: a column define, a define whose grouping fits inside the
            // node's, a single shared grouping, and otherwise a separate grouping per aggregate.
            @Override
            public Void visit(DefineDimension dimension) {
                if (isColumn(dimension)) {
                    formulaToolBox.addGroupTable(dimension);
                    String tempAlias = AliasUtils.randomTempAlias();
                    formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                    return null;
                } else if (isSubsetParentGroup(dimension) && agg.getFunction() != FixedAggregateFunction.TABCAL_AGG) {
                    formulaToolBox.addSummaryTable(agg, dimension);
                } else if (isSameGroup(isMultiCondition)) {
                    // With a filtered aggregate above, the define is a group table; otherwise the
                    // define is its own summary key.
                    if (hasAggFilter) {
                        formulaToolBox.addGroupTable(dimension);
                    } else {
                        formulaToolBox.addSummaryTable(dimension, dimension);
                    }
                } else {
                    handleMultiGroup(agg, dimension);
                }
                return null;
            }

            // A column define counts here only if the node has dimensions, or if the define's
            // subquery filters equal the node's.
            private boolean isColumn(DefineDimension dimension) {
                return dimension.isColumn()
                        && (!CollectionUtils.isEmpty(selectorNode.getDimensions()) || Objects.equals(dimension.getSubQueryFilters(), selectorNode.getSubQueryFilters()));
            }

            @Override
            public Void visit(FormulaDimension dimension) {
                // Formulas without any define behave like leaves.
                if (!DefineHelper.hasDefineDimension(dimension)) {
                    String tempAlias = AliasUtils.randomTempAlias();
                    formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                } else if (dimension.isAggregate()) {
                    // A filtered aggregate, or a formula not built entirely from defines, needs
                    // per-parameter handling; otherwise the defines can share summary tables.
                    if (hasAggFilter || !DefineHelper.isAllDefineFormula(dimension)) {
                        handleAggFormula(dimension);
                    } else {
                        addSummaryTable(dimension, agg);
                    }
                } else {
                    // The non-aggregate case registers every define in the formula as a group
                    // table and keeps the outer aggregate as one group item.
                    if (hasAggFilter || !DefineHelper.isAllDefineFormula(dimension)) {
                        DefineHelper.getDefine(dimension).forEach(fixed -> formulaToolBox.addGroupTable(fixed));
                        String tempAlias = AliasUtils.randomTempAlias();
                        formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                    } else {
                        addSummaryTable(dimension, agg);
                    }
                }
                return null;
            }

            @Override
            public Void visit(CaseWhenDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(DefineSourceDimension dimension) {
                String tempAlias = AliasUtils.randomTempAlias();
                formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                return null;
            }

            @Override
            public Void visit(ConditionDimension dimension) {
                // Reaching a condition dimension aborts inject() with this exception.
                throw new UnsupportedOperationException();
            }

            @Override
            public Void visit(FunctionFieldDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(AggDimension dimension) {
                // Set before descending, so defines and formulas inside this aggregate see the
                // filter.
                if (dimension.getCondition() != null) {
                    setHasAggFilter();
                }
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(TabCalDimension dimension) {
                dimension.getDimension().accept(this);
                return null;
            }

            @Override
            public Void visit(WindowDimension dimension) {
                // Only windows that contain a define are taken apart; others make the outer
                // aggregate a group item.
                if (DefineHelper.hasDefineDimension(dimension)) {
                    dimension.getFunction().accept(new WindowFunctionVisitor<Void>() {
                        @Override
                        public Void visit(AggBasicFunction function) {
                            return visitorWindowInner(function.getDimension());
                        }

                        // Rank and ntile functions have no inner dimension to walk here.
                        @Override
                        public Void visit(RankFunction function) {
                            return null;
                        }

                        @Override
                        public Void visit(OffsetFunction function) {
                            return visitorWindowInner(function.getDimension());
                        }

                        @Override
                        public Void visit(Ntile function) {
                            return null;
                        }

                        @Override
                        public Void visit(PeriodComputeFunction function) {
                            return visitorWindowInner(function.getDimension());
                        }
                    });
                    // Null partition and order lists count as empty; partition and order
                    // dimensions are handled like the function's inner dimension.
                    Optional.ofNullable(dimension.getPartitionBy()).orElse(new ArrayList<>()).forEach(this::visitorWindowInner);
                    Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>()).forEach(order -> visitorWindowInner(order.getDimension()));
                } else {
                    String tempAlias = AliasUtils.randomTempAlias();
                    formulaToolBox.addGroupItem(agg, new CalculatorItem(tempAlias, agg.getType(), agg));
                }
                return null;
            }

            // An inner aggregate is visited as a target of its own with a fresh flag; any other
            // dimension has each of its defines registered as its own summary key.
            private Void visitorWindowInner(Dimension inner) {
                Function<AggDimension, Void> applyAgg = (dim) -> dim.accept(getVoidDimensionVisitor(isMultiCondition, dim));
                if (DimensionHelper.isAgg(inner)) {
                    applyAgg.apply((AggDimension) inner);
                } else {
                    DefineHelper.getDefine(inner).forEach(def -> formulaToolBox.addSummaryTable(def, def));
                }
                return null;
            }
        };
    }

    /**
     * Uses the node's dispatcher fetched again, not the field.
     */
    private void addSummaryTable(FormulaDimension dimension, AggDimension agg) {
        Map<String, Dimension> paras = dimension.getParas();
        List<Dimension> parasList = new ArrayList<>(paras.values());
        CalculatorDispatcher dispatcher = selectorNode.aggFormulaToolBox();
        // For an aggregate-define formula every parameter is cast to AggDimension, and each
        // non-formula inner dimension to DefineDimension, so any other kind would throw
        // ClassCastException.
        if (DefineHelper.isAggDefineFormula(dimension)) {
            parasList.forEach(dim -> {
                AggDimension aggDimension = (AggDimension) dim;
                if (DimensionHelper.isFormulaDimension(aggDimension.getDimension())) {
                    handleMultiGroup(aggDimension, aggDimension.getDimension());
                } else {
                    DefineDimension defineDimension = (DefineDimension) aggDimension.getDimension();
                    if (isSubsetParentGroup(defineDimension)) {
                        dispatcher.addSummaryTable(aggDimension, defineDimension);
                    } else {
                        handleMultiGroup(aggDimension, defineDimension);
                    }
                }
            });
        } else {
            List<DefineDimension> defineDimensions = DefineHelper.getDefine(dimension);
            // Passes false for the condition check, so the number of distinct conditions does not
            // matter on this path, only hasSubDef and the fixed-grouping check.
            if (!hasSubDef && isSameGroup(false)) {
                defineDimensions.forEach(fixedDim -> dispatcher.addSummaryTable(fixedDim, fixedDim));
            } else {
                handleMultiGroup(agg, dimension);
            }
        }
    }


    /**
     * Adds the summary without merging, under a define rebuilt over the node's dimensions;
     * isolation is set only when the groupings differ and every aggregate passes
     * allSuperBaseGroup().
     */
    private void handleMultiGroup(AggDimension summary, Dimension dimension) {
        boolean isolation = hasMultiGroupFromFixed() && allSuperBaseGroup();
        CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
        DefineDimension fixed = createDef(summary, dimension);
        formulaToolBox.addSummaryTableWithOutMerge(summary, fixed, isolation);
    }

    private DefineDimension createDef(AggDimension summary, Dimension dimension) {
        // The node's subquery filters are copied into the new define only for a define whose
        // filters match the node's while the system option is on; otherwise the fixed define is
        // built from dimensions and summary alone.
        if (dimension instanceof DefineDimension && filter((DefineDimension) dimension) && SystemOptimizationConfig.getInstance().isDimensionFilterEffectiveDEF()) {
            return BaseDimensions.fixed(selectorNode.getDimensions(), summary, selectorNode.getSubQueryFilters(), new ArrayList<>());
        }
        return BaseDimensions.fixed(selectorNode.getDimensions(), summary);
    }

    /**
     * Every parameter is cast to AggDimension, so the formula must hold only aggregates here.
     */
    private void handleAggFormula(FormulaDimension formulaDimension) {
        CalculatorDispatcher formulaToolBox = selectorNode.aggFormulaToolBox();
        Map<String, Dimension> paras = formulaDimension.getParas();
        for (Dimension value : paras.values()) {
            AggDimension aggDimension = (AggDimension) value;
            Dimension innerDimension = aggDimension.getDimension();
            // An alias is drawn on each pass, even when the summary-table branch leaves it unused.
            String tempAlias = AliasUtils.randomTempAlias();
            // Parsed as (formula that is not a disaggregated define formula) or (column define):
            // such parameters become group items and their defines become group tables.
            if (innerDimension instanceof FormulaDimension && !DefineHelper.isDisAggDefineFormula((FormulaDimension) innerDimension) || DimensionHelper.isColumnDefineDimension(innerDimension)) {
                DefineHelper.getDefine(innerDimension).forEach(formulaToolBox::addGroupTable);
                formulaToolBox.addGroupItem(aggDimension, new CalculatorItem(tempAlias, aggDimension.getType(), aggDimension));
            } else if (CollectionUtils.isNotEmpty(DefineHelper.getDefine(innerDimension))) {
                DefineDimension defineDimension = BaseDimensions.fixed(selectorNode.getDimensions(), aggDimension);
                formulaToolBox.addSummaryTable(aggDimension, defineDimension);
            } else {
                formulaToolBox.addGroupItem(aggDimension, new CalculatorItem(tempAlias, aggDimension.getType(), aggDimension));
            }
        }
    }


    /**
     * Decides whether the gathered aggregates need more than one grouping; with zero aggregates,
     * or one aggregate while the node has dimensions, the answer is false.
     */
    private boolean hasMultiGroupFromFixed() {
        if (allSummaries.size() > 1) {
            // Any aggregate that has a window outside a define, or is not fully fixed, makes the
            // answer true straight away.
            if (allSummaries.stream().allMatch(summary -> !DimensionHelper.hasAggWindowDimensionExcludeDefine(summary) && DefineHelper.allFix(summary))) {
                List<DefineDimension> list = allSummaries.stream().map(DefineHelper::getDefine).flatMap(Collection::stream).collect(Collectors.toList());
                // A single column define among all the defines is enough to force separate
                // groupings.
                if (list.stream().anyMatch(DimensionHelper::isColumnDefineDimension)) {
                    return true;
                }
                // The first define is the reference that all others, itself included, are compared
                // to.
                List<Dimension> baseGroups = DefineHelper.getGroupWithDefine(Objects.requireNonNull(CollectionUtils.getFirstElement(list)), selectorNode.getDimensions());
                Map<List<Dimension>, Condition> baseDimensionFilter = Objects.requireNonNull(CollectionUtils.getFirstElement(list)).getSubQueryFilters();
                List<Condition> baseFilters = Objects.requireNonNull(CollectionUtils.getFirstElement(list)).getBaseFilters();
                List<Condition> defFilters = Objects.requireNonNull(CollectionUtils.getFirstElement(list)).getEarlierFilters();
                // True unless every define has the reference grouping (taken together with the
                // node's dimensions), equal subquery and base filters, and the reference has no
                // earlier filters; for example, two defines fixed by region with the same filters
                // give false.
                return !list.stream()
                        .allMatch(fixedDimension -> DimensionUtils.collectionEqualsWithoutAlias(baseGroups, DefineHelper.getGroupWithDefine(fixedDimension, selectorNode.getDimensions()))
                                && CollectionUtils.isEmpty(defFilters)
                                && Objects.equals(fixedDimension.getSubQueryFilters(), baseDimensionFilter)
                                && Objects.equals(fixedDimension.getBaseFilters(), baseFilters)
                        );
            } else {
                return true;
            }
        } else if (allSummaries.size() == 1 && CollectionUtils.isEmpty(selectorNode.getDimensions())) {
            return CollectionUtils.isNotEmptyMap(selectorNode.getSubQueryFilters());
        } else {
            return false;
        }
    }

    /**
     * False when the node has no own summaries; otherwise every gathered aggregate must pass the
     * visitor below.
     */
    private boolean allSuperBaseGroup() {
        return isSummaryDimension() && allSummaries.stream().allMatch(summary -> summary.accept(new DimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                // A column define, or one whose grouping fits in the node's dimensions with
                // matching filters and no count, fails the check; any other define passes.
                if (DimensionHelper.isColumnDefineDimension(dimension)) {
                    return false;
                }
                return !isSubsetParentGroup(dimension);
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            // Window functions default to true when they have no inner dimension; the order-by
            // dimensions must all pass too, while partition-by is not checked.
            @Override
            public Boolean visit(WindowDimension dimension) {
                boolean windowFunction = WindowFunctionHelper.windowFunctionToBoolean(dimension.getFunction(), dim ->
                                dim.accept(this),
                        true);
                boolean orderBy = Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>()).stream().map(Order::getDimension).allMatch(dim -> dim.accept(this));
                return windowFunction && orderBy;
            }
        }));
    }

    /**
     * Example: node dimensions [region, year] and a define grouped by [region] is contained; it
     * also needs matching filters and no fixed count among the summaries.
     */
    private boolean isSubsetParentGroup(DefineDimension dimension) {
        return DimensionUtils.containsCollectionWithoutAlias(selectorNode.getDimensions(), DefineHelper.getGroupWithDefine(dimension, selectorNode.getDimensions()))
                && filter(dimension) && !hasCount;
    }

    /**
     * One shared grouping needs a uniform fixed grouping, at least one node summary, and no mix of
     * conditions.
     */
    private boolean isSameGroup(boolean hasMultiCondition) {
        return !hasMultiGroupFromFixed() && isSummaryDimension() && !hasMultiCondition;
    }

    /**
     * Requires the node to have no earlier filters and the define's base and subquery filters to
     * equal the node's; null equals null here.
     */
    private boolean filter(DefineDimension dimension) {
        return CollectionUtils.isEmpty(selectorNode.getEarlierFilters())
                && Objects.equals(dimension.getBaseFilters(), selectorNode.getBaseFilters())
                && Objects.equals(dimension.getSubQueryFilters(), selectorNode.getSubQueryFilters());
    }

    private boolean isSummaryDimension() {
        return CollectionUtils.isNotEmpty(summaries);
    }

    /**
     * True when any aggregate's tree reaches a plain leaf, a subset-parent define, or such a case
     * inside a parameter of an aggregate-define formula.
     */
    private boolean hasSubGroupDef() {
        return allSummaries.stream().anyMatch(aggDimension -> aggDimension.accept(new ExtendDimensionVisitor<Boolean>() {
            @Override
            public Boolean visit(AllValueDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(TotalDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(RankDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(FieldDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return isSubsetParentGroup(dimension);
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                // Other formulas count as false here and are not searched.
                if (DefineHelper.isAggDefineFormula(dimension)) {
                    return dimension.getParas().values().stream().anyMatch(dim -> dim.accept(this));
                } else {
                    return false;
                }
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(DefineSourceDimension dimension) {
                return true;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                boolean windowFunction = WindowFunctionHelper.windowFunctionToBoolean(dimension.getFunction(), dim -> dim.accept(this), true);
                boolean orderBy = Optional.ofNullable(dimension.getOrderBy()).orElse(new ArrayList<>()).stream().map(Order::getDimension).allMatch(dim -> dim.accept(this));
                return windowFunction && orderBy;
            }
        }));
    }

}
