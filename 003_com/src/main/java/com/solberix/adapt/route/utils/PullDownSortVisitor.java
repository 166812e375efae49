/*
 * Translates hyper orders into plain Orders for a pull-down query. A plain dimension order keeps
 * its dimension and only has its direction mapped. Gist, dimension-measure and custom-value orders
 * sort on a window dimension instead. buildWindow parses a summary over the prefix of the
 * dimension list that ends at the sorted dimension, then hands the result to
 * PolarsPullDownSortHelper. When an order brings no summary, one is built here: a MIN or MAX of
 * the gist under the shared condition, or, for custom values, a ranking formula or a case-when
 * grouping. Measure-only orders are rejected.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.adapt.utils.PolarsPullDownSortHelper;
import com.solberix.api.criterion.group.CustomGroup;
import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.constant.Type;
import com.solberix.impl.criterion.group.CustomStringGroup;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.MapBuilder;
import com.solberix.utils.StringEscapeUtils;
import com.solberix.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class PullDownSortVisitor implements HyperOrderVisitor<Order> {

    protected final List<Dimension> dimensions;
    /**
     * Filter applied to each MIN/MAX summary built by this visitor.
     */
    protected final Condition condition;
    protected final PullDownSummaryContext context;

    public PullDownSortVisitor(List<Dimension> dimensions, Condition condition, PullDownSummaryContext context) {
        this.dimensions = CollectionUtils.copy(dimensions);
        this.condition = condition;
        this.context = context;
    }

    @Override
    public Order visit(DimensionGistHyperOrder order) {
        // A summary supplied on the order takes priority. Otherwise one is derived from the gist
        // and the order direction.
        if (order.getGistSummary() != null) {
            return new OrderImpl(buildWindow(order.getBasic(), order.getGistSummary()), translateOrderType(order.getType()));
        } else {
            return new OrderImpl(buildWindow(order.getBasic(), buildGistSummary(order.getType(), order.getGist())), translateOrderType(order.getType()));
        }
    }

    private HyperSummary buildGistSummary(HyperOrderType type, Dimension gistDimension) {
        // ASC ranks each group by the smallest gist value and DESC by the largest. Any other type
        // throws.
        switch (type) {
            case ASC:
                return HyperSummaries.basic(BaseDimensions.min(gistDimension, condition), HyperSummaryType.MIN);
            case DESC:
                return HyperSummaries.basic(BaseDimensions.max(gistDimension, condition), HyperSummaryType.MAX);
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public Order visit(DimensionHyperOrder order) {
        // Plain dimension orders need no window. The dimension is sorted directly.
        return new OrderImpl(order.getBasic(), translateOrderType(order.getType()));
    }

    @Override
    public Order visit(MeasureHyperOrder order) {
        // Orders on a measure alone have no dimension to build a window on, so they are refused.
        throw new UnsupportedOperationException();
    }

    @Override
    public Order visit(DimensionMeasureHyperOrder order) {
        return new OrderImpl(buildWindow(order.getBasic(), order.getGist()), translateOrderType(order.getType()));
    }

    @Override
    public Order visit(DimensionCustomHyperOrder order) {
        // The switch-formula ranking is used only when no custom value is empty, the dimension is
        // not Date, Timestamp or Time, and the dimension is either not a CaseWhenDimension or one
        // whose custom group column reports isUserOthers. All other cases go to the case-when
        // fallback below.
        if (!Arrays.stream(order.getCustomValues()).anyMatch(StringUtils::isEmpty)
                && !CollectionUtils.list(Type.Date, Type.Timestamp, Type.Time).contains(order.getBasic().getType())
                && (!(order.getBasic() instanceof CaseWhenDimension)
                || ((CaseWhenDimension) order.getBasic()).getCustomGroupColumn().isUserOthers())) {
            // Always DESC, because earlier custom values get higher scores.
            return new OrderImpl(buildWindow(order.getBasic(), buildCaseWhenGistSummary(order.getBasic(), order.getCustomValues())), OrderType.DESC);
        }
        // Fallback: each custom value becomes a zero-padded rank label. Sorting on the MAX of that
        // label in descending order puts the first listed value first.
        Dimension caseWhenDimension = buildCaseWhenDimension(order.getBasic(), order.getCustomValues());
        return new OrderImpl(buildWindow(order.getBasic(), buildGistSummary(HyperOrderType.DESC, caseWhenDimension)), OrderType.DESC);
    }

    /**
     * Builds a formula that scores each listed value by its position. For values ["a", "b", "c"]
     * it gives switch($0$, "a", 3, "b", 2, "c", 1, 0), so unlisted values score 0 and sort last
     * under DESC.
     */
    public HyperSummary buildCaseWhenGistSummary(Dimension dimension, String[] values) {
        StringBuilder formula = new StringBuilder();
        formula.append("switch($0$, ");
        IntStream.range(0, values.length)
                .forEach(i -> formula.append("\"")
                        .append(StringEscapeUtils.escapeQuatationAndBackSlash(values[i]))
                        .append("\", ")
                        .append(values.length - i)
                        .append(", "));
        formula.append("0");
        formula.append(")");
        // Non-string dimensions are wrapped in TOSTRING so their values can be compared with the
        // quoted string literals.
        if (!CompareUtils.isEqual(dimension.getType(), Type.String)) {
            dimension = BaseDimensions.formula("TOSTRING($0$)", new MapBuilder().add("$0$", dimension).build(), false, Type.String);
        }
        Map<String, HyperSummary> paras = new HashMap<>();
        // $0$ stands for the MAX of the dimension under the shared condition, which gives one
        // value per group.
        BasicHyperSummary basic = HyperSummaries.basic(BaseDimensions.max(dimension, condition), HyperSummaryType.MAX);
        paras.put("$0$", basic);
        return HyperSummaries.formula(formula.toString(), paras);
    }

    private Dimension buildCaseWhenDimension(Dimension dimension, String[] values) {
        int length = values.length;
        // level is the digit count of length. For 12 values, log10(12) is about 1.08, so level is
        // 2 and the format is %02d. That yields labels 12, 11, …, 01, and padding makes string
        // order match numeric order.
        int level = (int) Math.log10(length) + 1;
        String format = "%0" + level + "d";
        List<CustomGroup> groups = IntStream.range(0, length)
                .mapToObj(i -> new CustomStringGroup(String.format(format, length - i), new String[]{values[i]}))
                .collect(Collectors.toList());
        // Values outside the listed groups fall into the group column's default label, which is
        // the formatted 0, for example 00.
        return new CaseWhenDimension(dimension, CustomGroupColumn.create(groups, true, String.format(format, 0)), Type.String, dimension.getAlias());
    }

    protected Dimension buildWindow(Dimension dimension, HyperSummary summary) {
        // Only dimensions among those being visited can anchor a window.
        if (!dimensions.contains(dimension)) {
            throw new UnsupportedOperationException();
        }
        // The prefix runs up to and including the sorted dimension. For example, [A, B, C] sorted
        // on C uses all three.
        List<Dimension> windowDimensions = dimensions.subList(0, dimensions.indexOf(dimension) + 1);
        AggDimension aggDimension = new PullDownTableCalSummaryParser(dimensions, windowDimensions, context).parse(summary);
        return PolarsPullDownSortHelper.handleAggDimension(context, aggDimension, dimensions);
    }

    /**
     * Only ASC and DESC have a plain equivalent. Other hyper order types throw.
     */
    private OrderType translateOrderType(HyperOrderType type) {
        switch (type) {
            case ASC:
                return OrderType.ASC;
            case DESC:
                return OrderType.DESC;
            default:
                throw new UnsupportedOperationException();
        }
    }

}
