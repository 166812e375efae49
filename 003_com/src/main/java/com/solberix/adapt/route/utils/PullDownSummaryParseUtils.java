/*
 * Gathers the filter conditions attached to the aggregated dimensions in a criteria's summaries.
 * Formula, metric and table-calculation summaries are unwrapped down to their basic summaries,
 * which carry the conditions. getMultiCondition keeps one condition per aggregated dimension and
 * gives up, returning null, when the table has a model or any measure is unfiltered.
 * getMultiShareCondition collects every basic condition without that per-dimension check and
 * returns their or, or empty when any is missing.
 */
package com.solberix.adapt.route.utils;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

public class PullDownSummaryParseUtils {


    /**
     * 复杂的表计算的公式中存在多个条件的情况下,例子:
     * max(if(数量 > 100, sum(数量), sum(数量1))) => 表计算 给出的条件是: 数量 > 100 和 不加条件, (近似于  or).
     *
     * @param hyperCriteria 给定的hyperCriteria
     * @return 有模型或任一指标不带条件时返回null; 只有一个条件则返回该条件; 多个条件返回它们的or; 没有条件返回null
     */
    public static Condition getMultiCondition(HyperCriteria hyperCriteria) {
        // A table with a model gets no combined condition at all.
        if (ModelHelper.hasModel(hyperCriteria.getTable())) {
            return null;
        }
        Map<AggDimension, Condition> multiConditions = getMultiConditions(hyperCriteria);
        List<Condition> conditions = new ArrayList<>();
        // One unfiltered measure means the query cannot be narrowed, so the whole result becomes
        // null. The order of conditions follows HashMap iteration.
        for (Condition condition : multiConditions.values()) {
            if (condition != null) {
                conditions.add(condition);
            } else {
                return null;
            }
        }
        // Reached when the criteria has no summaries.
        if (CollectionUtils.isEmpty(conditions)) {
            return null;
        }
        if (conditions.size() == 1) {
            return conditions.get(0);
        } else {
            // A row is needed if any measure's condition holds, so the conditions are joined with
            // or.
            return BaseDimRestrictions.or(conditions);
        }
    }

    /**
     * 获得每个聚合维度对应的条件, 同一维度的条件不一致时抛出异常.
     */
    private static Map<AggDimension, Condition> getMultiConditions(HyperCriteria hyperCriteria) {
        List<HyperSummary> summaries = hyperCriteria.getSummaries();
        // No summaries gives an empty map, which leads the caller to return null.
        if (CollectionUtils.isEmpty(summaries)) {
            return Collections.emptyMap();
        }
        Map<AggDimension, Condition> map = new HashMap<>();
        for (HyperSummary summary : summaries) {
            summary.accept(new HyperSummaryVisitor<Void>() {
                @Override
                public Void visit(BasicHyperSummary summary) {
                    AggDimension dimension = summary.getDimension();
                    // A stored null cannot be told apart from a missing key here, so a later
                    // condition replaces it.
                    Condition condition = map.get(dimension);
                    Condition summaryCondition = summary.getDimension().getCondition();
                    if (condition == null) {
                        map.put(dimension, summaryCondition);
                    } else if (!summaryCondition.equals(condition)) {
                        throw new UnsupportedOperationException();
                    }
                    return null;
                }

                @Override
                public Void visit(FormulaHyperSummary summary) {
                    // Every parameter of the formula is walked, so all of its basic summaries are
                    // recorded.
                    summary.getParas().values().forEach(s -> s.accept(this));
                    return null;
                }

                @Override
                public Void visit(MetricHyperSummary summary) {
                    // A metric is judged by the summary it wraps.
                    return summary.getSummary().accept(this);
                }

                @Override
                public Void visit(TabCalSingleHyperSummary summary) {
                    // A table calculation is judged by its gist summary.
                    return summary.getGistSummary().accept(this);
                }

                @Override
                public Void visit(TabCalMultiHyperSummary summary) {
                    // Treated like the single table calculation: only the gist summary is
                    // examined.
                    return summary.getGistSummary().accept(this);
                }
            });
        }
        return map;
    }

    /**
     * 返回一个多个指标都要share的条件.
     */
    public static Optional<Condition> getMultiShareCondition(HyperCriteria criteria) {
        // Mutable flag so the visitor inside the lambda can report an unfiltered basic summary.
        AtomicBoolean containNull = new AtomicBoolean(false);
        List<Condition> conditions = criteria.getSummaries().stream()
                .map(hyperSummary -> hyperSummary.accept(new HyperSummaryVisitor<List<Condition>>() {
                    @Override
                    public List<Condition> visit(BasicHyperSummary summary) {
                        Condition condition = summary.getDimension().getCondition();
                        if (condition == null) {
                            containNull.set(true);
                        }
                        // A null is still added to the list. The containNull flag, not the list,
                        // decides the outcome.
                        return CollectionUtils.list(condition);
                    }

                    @Override
                    public List<Condition> visit(FormulaHyperSummary summary) {
                        // Conditions from all formula parameters are flattened into one list.
                        return summary.getParas().values().stream()
                                .map(sub -> sub.accept(this)).flatMap(Collection::stream)
                                .collect(Collectors.toList());
                    }

                    @Override
                    public List<Condition> visit(MetricHyperSummary summary) {
                        return summary.getSummary().accept(this);
                    }

                    @Override
                    public List<Condition> visit(TabCalSingleHyperSummary summary) {
                        return summary.getGistSummary().accept(this);
                    }

                    @Override
                    public List<Condition> visit(TabCalMultiHyperSummary summary) {
                        return summary.getGistSummary().accept(this);
                    }
                }))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
        // Empty when there are no conditions or any basic summary lacks one. Otherwise all
        // conditions, duplicates included, are joined with or. For example, c1 and c2 give or(c1,
        // c2), while c1 plus an unfiltered measure gives empty.
        return !CollectionUtils.isEmpty(conditions) && !containNull.get() ?
                Optional.of(BaseDimRestrictions.or(conditions)) : Optional.empty();
    }

}
