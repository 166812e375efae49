/*
 * Converts a tree of hyper summaries into aggregate dimensions that are evaluated over a window
 * made of a leading subset of the dimensions, for one grouping level. parse dispatches on the
 * summary kind through a visitor, and parseAsDefine wraps the result in a fixed dimension over the
 * grouping list. Nested summaries are parsed by child parsers. The window-node parser uses the
 * window list for all three lists, and the leaf parser uses the full list for all three.
 * Table-calculation filter contexts are located by hasOnceTableCal and stripped by
 * removeOnceTableCal. They are then re-applied once, at the outer level, through
 * buildSummaryWithFilterContext.
 */
package com.solberix.adapt.route.cal;

import com.solberix.adapt.route.utils.PullDownSummaryContext;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.hyper.condition.HyperFilterContext;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.translator.helper.HeaderFiltersToSubQueryFilterTranslator;
import com.solberix.selector.translator.node.groupsets.TabCalDimensionTranslateUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PullDownTableCalSummaryParser {

    /**
     * Full dimension list; it is also the list that header and subquery filters are translated
     * against in buildSummaryWithFilterContext.
     */
    protected final List<Dimension> allDimensionList;
    /**
     * Leading dimensions that form the window partition for aggregates and table calculations
     * built here.
     */
    protected final List<Dimension> windowDimensionList;
    /**
     * Dimensions the parsed result is fixed over in parseAsDefine. Comparing this list with the
     * other two decides whether values pass through unwrapped.
     */
    protected final List<Dimension> groupDimensionList;
    protected final PullDownSummaryContext context;

    /**
     * The grouping list defaults to the full list, so isGroupAll is true and isGroupWindow holds
     * only when the window is the full list.
     */
    public PullDownTableCalSummaryParser(List<Dimension> allDimensionList, List<Dimension> windowDimensionList,
                                         PullDownSummaryContext context) {
        this.allDimensionList = allDimensionList;
        this.windowDimensionList = windowDimensionList;
        this.groupDimensionList = allDimensionList;
        this.context = context;
    }

    /**
     * Used by buildWindowNodeParser and buildLeafNodeParser to create child parsers whose three
     * lists are all equal.
     */
    public PullDownTableCalSummaryParser(List<Dimension> allDimensionList, List<Dimension> windowDimensionList,
                                         List<Dimension> groupDimensionList, PullDownSummaryContext context) {
        this.allDimensionList = allDimensionList;
        this.windowDimensionList = windowDimensionList;
        this.groupDimensionList = groupDimensionList;
        this.context = context;
    }

    public DefineDimension parseAsDefine(HyperSummary summary) {
        return BaseDimensions.fixed(groupDimensionList, parse(summary));
    }

    /**
     * Each summary kind becomes an AggDimension. MetricHyperSummary with NONE and
     * FormulaHyperSummary at the group-window level recurse with this same visitor; other nested
     * summaries go to a child parser.
     */
    public AggDimension parse(HyperSummary summary) {
        return summary.accept(new HyperSummaryVisitor<AggDimension>() {
            @Override
            public AggDimension visit(BasicHyperSummary summary) {
                // At the window level the plain dimension already has the needed granularity, so
                // it is returned with no filters or fixed wrapper.
                if (isGroupWindow()) {
                    return summary.getDimension();
                }
                AggDimension aggDimension = summary.getDimension();
                // Every aggregate function reaches the default branch, so the dimension is always
                // fixed over the window with the context's filters.
                switch (aggDimension.getFunction()) {
                    default:
                        return buildSummaryWithFilterContext(windowDimensionList, aggDimension, context.getFilterArchitecture());
                }
            }

            @Override
            public AggDimension visit(FormulaHyperSummary summary) {
                // A null architecture means no table calculation under this formula carries a
                // filter context. In that case the default filters from the context are used
                // below.
                FilterArchitecture filterArchitecture = translateFilterContext(hasOnceTableCal(summary).orElse(null));
                boolean onceTableCal = filterArchitecture != null;
                if (isGroupWindow()) {
                    // Parameters are parsed by this visitor at the same level, so nested summaries
                    // follow the same group-window rules.
                    Map<String, Dimension> paras = summary.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this)));
                    Dimension formula = BaseDimensions.formula(summary.getFormula(), paras, true, summary.getType());
                    return onceTableCal ? buildSummaryWithFilterContext(windowDimensionList, BaseDimensions.formulaAgg(formula), filterArchitecture) : BaseDimensions.formulaAgg(formula);
                }
                // Filter contexts are cleared before parsing parameters at the window level, so
                // that the single context found above is applied only once, around the whole
                // formula.
                Map<String, Dimension> paras = summary.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> buildWindowNodeParser().parse(removeOnceTableCal(entry.getValue()))));
                Dimension formula = BaseDimensions.formula(summary.getFormula(), paras, true, summary.getType());
                return onceTableCal ? buildSummaryWithFilterContext(windowDimensionList, BaseDimensions.formulaAgg(formula), filterArchitecture) : buildSummaryWithFilterContext(windowDimensionList, BaseDimensions.formulaAgg(formula), context.getFilterArchitecture());
            }

            @Override
            public AggDimension visit(MetricHyperSummary summary) {
                // NONE adds no window aggregation, so the inner summary is parsed as if the metric
                // wrapper were absent.
                if (HyperSummaryType.NONE.equals(summary.getHyperSummaryType())) {
                    return summary.getSummary().accept(this);
                }
                // The inner summary is parsed at full granularity. For example, with dimensions
                // [A,B,C] and window [A], a SUM metric over a basic summary first yields the basic
                // dimension unchanged, then becomes a windowed SUM partitioned by [A].
                AggDimension inner = buildLeafNodeParser().parse(summary.getSummary());
                // When the window is the full dimension list, each partition holds one row, so the
                // inner value is returned as is.
                if (isGroupWindow() && isGroupAll()) {
                    return inner;
                }
                switch (summary.getHyperSummaryType()) {
                    case SUM:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case SUM_SQUARE:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.SUM_SQUARE, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case MAX:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MAX, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case MIN:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MIN, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case AVG:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case MEDIAN:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.MEDIAN, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case VARIANCE:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.VARIANCE, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                    case STANDARD_DEVIATION:
                        return BaseDimensions
                                .windowAgg(BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.STANDARD_DEVIATION, inner), windowDimensionList, summary.getType(), inner.getAlias()));
                }
                // Reached for any metric type without a case above.
                throw new UnsupportedOperationException();
            }

            @Override
            public AggDimension visit(TabCalSingleHyperSummary summary) {
                // The gist is parsed at window level with its own filter contexts cleared. The
                // filter context of this summary is applied once, in the return below.
                Dimension dimension = buildWindowNodeParser().parse(removeOnceTableCal(summary.getGistSummary()));
                // The table calculation is partitioned by the window list and, in translateTabCal,
                // ordered by the context's orders for that list.
                AggDimension aggDimension = translateTabCal(BaseDimensions.tableCal(windowDimensionList, dimension, summary.getTableCalFunction(), true));
                // A second-level table calculation ignores its own filter context. It is left
                // unwrapped at the window level, and otherwise takes the context's default
                // filters.
                if (summary.isSecond()) {
                    return isGroupWindow() ? aggDimension : buildSummaryWithFilterContext(windowDimensionList, aggDimension, context.getFilterArchitecture());
                }
                return buildSummaryWithFilterContext(windowDimensionList, aggDimension, translateFilterContext(summary.getFilterContext()));
            }

            @Override
            public AggDimension visit(TabCalMultiHyperSummary summary) {
                // Multi-summary table calculations cannot be parsed here; removeOnceTableCal also
                // rejects them.
                throw new UnsupportedOperationException();
            }
        });
    }

    /**
     * Applies a filter architecture to an aggregate. Header and subquery filters are merged into
     * conditions keyed by dimension lists, base filters pass through, and the aggregate is fixed
     * over the given window.
     */
    private AggDimension buildSummaryWithFilterContext(List<Dimension> windowDimensionList, AggDimension aggDimension, FilterArchitecture filterArchitecture) {
        Map<List<Dimension>, Condition> map = new HeaderFiltersToSubQueryFilterTranslator(allDimensionList, new DetailFilterArchitectureImpl(filterArchitecture)).translateAndMerge(filterArchitecture.getHeaderFilters(), filterArchitecture.getSubQueryFilters());
        // The fixed dimension is wrapped in max so that the method again returns an AggDimension.
        return BaseDimensions.max(BaseDimensions.fixed(windowDimensionList, aggDimension, new ArrayList<>(), filterArchitecture.getBaseFilters(), map));
    }

    /**
     * The child parser's lists all equal the window list, so both isGroupWindow and isGroupAll
     * hold in it.
     */
    protected PullDownTableCalSummaryParser buildWindowNodeParser() {
        return new PullDownTableCalSummaryParser(windowDimensionList, windowDimensionList, windowDimensionList, context);
    }

    /**
     * The child parser's lists all equal the full list, so nested metrics return their inner
     * aggregate and basic summaries return their own dimension.
     */
    protected PullDownTableCalSummaryParser buildLeafNodeParser() {
        return new PullDownTableCalSummaryParser(allDimensionList, allDimensionList, allDimensionList, context);
    }

    private boolean isGroupWindow() {
        // This check selects the pass-through branches in parse: when the grouping already matches
        // the window, no fixed wrapper is added.
        return CompareUtils.isEqual(groupDimensionList, windowDimensionList);
    }

    private boolean isGroupAll() {
        return CompareUtils.isEqual(groupDimensionList, allDimensionList);
    }

    /**
     * The translated table calculation is either a window dimension or a formula. Each is wrapped
     * in its matching aggregate; any other result throws.
     */
    protected AggDimension translateTabCal(TabCalDimension dimension) {
        Dimension result = TabCalDimensionTranslateUtils.translateTabCal(dimension, windowDimensionList, context.getOrders(windowDimensionList));
        if (result instanceof WindowDimension) {
            return BaseDimensions.windowAgg((WindowDimension) result);
        }
        if (result instanceof FormulaDimension) {
            return BaseDimensions.formulaAgg(result);
        }
        throw new UnsupportedOperationException();
    }

    // Rebuilds the summary tree with the filter context of single table calculations cleared
    private HyperSummary removeOnceTableCal(HyperSummary summary) {
        return summary.accept(new HyperSummaryVisitor<HyperSummary>() {
            @Override
            public HyperSummary visit(BasicHyperSummary summary) {
                return summary;
            }

            @Override
            public HyperSummary visit(FormulaHyperSummary summary) {
                Map<String, HyperSummary> map = summary.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().accept(this)));
                return new FormulaHyperSummary(summary.getFormula(), map, summary.getProperty(), summary.getType());
            }

            @Override
            public HyperSummary visit(MetricHyperSummary summary) {
                return new MetricHyperSummary(summary.getProperty(), summary.getSummary().accept(this), summary.getHyperSummaryType());
            }

            @Override
            public HyperSummary visit(TabCalSingleHyperSummary summary) {
                // The rebuilt table calculation keeps its property, function and processed gist,
                // but gets a null filter context.
                return new TabCalSingleHyperSummary(summary.getProperty(), summary.getGistSummary().accept(this), summary.getTableCalFunction(), null);
            }

            @Override
            public HyperSummary visit(TabCalMultiHyperSummary summary) {
                throw new UnsupportedOperationException();
            }
        });
    }

    // Finds the single distinct table calculation filter context in the summary tree, if any
    private Optional<HyperFilterContext> hasOnceTableCal(HyperSummary summary) {
        // Basic summaries contribute nothing, metrics delegate to their inner summary, and table
        // calculations return their own filter context.
        return summary.accept(new HyperSummaryVisitor<Optional<HyperFilterContext>>() {
            @Override
            public Optional<HyperFilterContext> visit(BasicHyperSummary summary) {
                return Optional.empty();
            }

            @Override
            public Optional<HyperFilterContext> visit(FormulaHyperSummary summary) {
                // Duplicates are removed with distinct, so formula parameters that share one
                // context count as a single context.
                List<HyperFilterContext> list = summary.getParas().values().stream()
                        .map(value -> value.accept(this))
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .distinct()
                        .collect(Collectors.toList());
                // Two different contexts under one formula cannot be applied together, so the
                // formula is rejected.
                if (list.size() > 1) {
                    throw new UnsupportedOperationException();
                }
                return list.isEmpty() ? Optional.empty() : Optional.of(list.get(0));
            }

            @Override
            public Optional<HyperFilterContext> visit(MetricHyperSummary summary) {
                return summary.getSummary().accept(this);
            }

            @Override
            public Optional<HyperFilterContext> visit(TabCalSingleHyperSummary summary) {
                return Optional.ofNullable(summary.getFilterContext());
            }

            @Override
            public Optional<HyperFilterContext> visit(TabCalMultiHyperSummary summary) {
                return Optional.ofNullable(summary.getFilterContext());
            }
        });
    }

    /**
     * Returns null for a null context, and callers treat that as no table-calculation filters.
     */
    private FilterArchitecture translateFilterContext(HyperFilterContext filterContext) {
        if (filterContext == null) {
            return null;
        }
        // The first list is empty. Header and table-calculation filters go through ensureNotNull
        // and are translated one by one through the context.
        return new FilterArchitectureImpl(
                new ArrayList<>(),
                filterContext.getBaseFilters(),
                filterContext.getSubQueryFilters(),
                CollectionUtils.ensureNotNull(filterContext.getHeaderFilters()).stream().map(context::translateHeaderFilter).collect(Collectors.toList()),
                CollectionUtils.ensureNotNull(filterContext.getTableCalFilters()).stream().map(context::translateHeaderFilter).collect(Collectors.toList())
        );
    }
}
