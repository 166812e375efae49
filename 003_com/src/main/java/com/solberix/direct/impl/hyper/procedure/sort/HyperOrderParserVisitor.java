/*
 * Rewrites sort orders for the sort step. On construction it collects the condition attached to
 * each aggregated dimension used by the criteria's summaries, walking into formula, metric and
 * table-calculation summaries, and merges them into one condition. DESC and ASC gist orders are
 * then rebuilt with a gist summary that takes the MAX or MIN of the gist field under that
 * condition. All other order kinds are returned unchanged.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.hyper.order.HyperOrders;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HyperOrderParserVisitor implements HyperOrderVisitor<HyperOrder> {

    /**
     * The combined condition is computed once per instance. It is null when there are no basic
     * summaries, or when any dimension in the map has no condition.
     */
    private final Condition condition;

    public HyperOrderParserVisitor(HyperCriteria hyperCriteria) {
        condition = initMultiCondition(hyperCriteria);
    }

    @Override
    public HyperOrder visit(DimensionGistHyperOrder order) {
        // A descending gist order ranks by the maximum of the gist and an ascending one by the
        // minimum. For example, a member whose rows hold gist values 3 and 9 gets the value 9
        // under DESC and 3 under ASC.
        if (order.getType() == HyperOrderType.DESC) {
            HyperSummary gist = HyperSummaries.basic(BaseDimensions.max(order.getGist(), condition), HyperSummaryType.MAX);
            return HyperOrders.gistOrder(order.getBasic(), order.getType(), gist);
        }
        if (order.getType() == HyperOrderType.ASC) {
            HyperSummary gist = HyperSummaries.basic(BaseDimensions.min(order.getGist(), condition), HyperSummaryType.MIN);
            return HyperOrders.gistOrder(order.getBasic(), order.getType(), gist);
        }
        // Order types other than DESC or ASC leave the gist order exactly as given.
        return order;
    }

    @Override
    public HyperOrder visit(DimensionHyperOrder order) {
        return order;
    }

    @Override
    public HyperOrder visit(MeasureHyperOrder order) {
        return order;
    }

    @Override
    public HyperOrder visit(DimensionMeasureHyperOrder order) {
        return order;
    }

    @Override
    public HyperOrder visit(DimensionCustomHyperOrder order) {
        return order;
    }

    private Condition initMultiCondition(HyperCriteria hyperCriteria) {
        Map<AggDimension, Condition> multiConditions = getMultiConditions(hyperCriteria);
        List<Condition> conditions = new ArrayList<>();
        // Values are visited in HashMap order. The first null condition ends the loop and returns
        // null, so one dimension without a condition drops the restriction for every dimension.
        for (Condition condition : multiConditions.values()) {
            if (condition != null) {
                conditions.add(condition);
            } else {
                return null;
            }
        }

        // An empty map, from no summaries or only summaries that reach no basic summary, also
        // yields no condition.
        if (CollectionUtils.isEmpty(conditions)) {
            return null;
        }
        // A single condition is used directly, without wrapping it in an OR.
        if (conditions.size() == 1) {
            return conditions.get(0);
        }

        // Several conditions are joined with OR. For example, dimension A with condition a and
        // dimension B with condition b give a OR b.
        return BaseDimRestrictions.or(conditions);
    }

    private Map<AggDimension, Condition> getMultiConditions(HyperCriteria hyperCriteria) {
        List<HyperSummary> summaries = hyperCriteria.getSummaries();
        if (CollectionUtils.isEmpty(summaries)) {
            return Collections.emptyMap();
        }
        // The map is filled as a side effect of the visitor below. Its keys rely on AggDimension
        // equality, so equal dimensions share one entry.
        Map<AggDimension, Condition> map = new HashMap<>();
        for (HyperSummary summary : summaries) {
            summary.accept(new HyperSummaryVisitor<Void>() {
                @Override
                public Void visit(BasicHyperSummary summary) {
                    AggDimension dimension = summary.getDimension();
                    Condition condition = map.get(dimension);
                    Condition summaryCondition = summary.getDimension().getCondition();
                    // get returns null both for a missing key and for a stored null. So if a
                    // dimension is first seen without a condition, a later summary on it can still
                    // set one. Example: two summaries on D, the first without a condition and the
                    // second with c, leave D mapped to c.
                    if (condition == null) {
                        map.put(dimension, summaryCondition);
                    } else if (summaryCondition != null && !summaryCondition.equals(condition)) {
                        throw new UnsupportedOperationException();
                    }
                    return null;
                }

                @Override
                public Void visit(FormulaHyperSummary summary) {
                    // Formula parameters are visited with this same visitor instance, so their
                    // dimensions land in the same map and go through the same conflict check.
                    summary.getParas().values().forEach(s -> {
                        s.accept(this);
                    });
                    return null;
                }

                @Override
                public Void visit(MetricHyperSummary summary) {
                    // Metric summaries add nothing of their own; only the wrapped summary is
                    // visited.
                    return summary.getSummary().accept(this);
                }

                @Override
                public Void visit(TabCalSingleHyperSummary summary) {
                    // Single and multi table-calculation summaries contribute through their gist
                    // summary alone.
                    return summary.getGistSummary().accept(this);
                }

                @Override
                public Void visit(TabCalMultiHyperSummary summary) {
                    return summary.getGistSummary().accept(this);
                }
            });
        }
        return map;
    }
}
