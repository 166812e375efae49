/*
 * Rewrites dimension-keyed sub-query conditions into plain conditions on fixed dimensions,
 * computed at the level of each key's dimension list. The static entry point splits the map in two
 * with SubQueryConditionHelper and translates the first part against the caller's filter
 * architecture. It then merges that first part into the sub-query filters and translates the
 * second part against this enlarged context. Each condition is flattened into pieces, combined
 * conditions are rebuilt recursively, and each field condition is pointed at a fixed dimension.
 * That dimension carries the architecture's earlier, base and sub-query filters.
 */
package com.solberix.selector.translator.node.model;

import com.solberix.base.tuple.Pair;
import com.solberix.constant.Type;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DetailFilterArchitecture;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.DefaultHandleFieldConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.CompareEarlierCondition;
import com.solberix.selector.impl.condition.NewConditionVisitor;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.impl.window.rank.Rank;
import com.solberix.selector.translator.helper.SubQueryConditionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.MapBuilder;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class SubQueryConditionToConditionTranslator {
    private final Dialect dialect;
    /**
     * Supplies the earlier, base and sub-query filters passed to every fixed dimension this
     * instance builds.
     */
    private final DetailFilterArchitecture filterArchitecture;

    /**
     * Private, so instances are made only inside the static translate, one per part of the split
     * map.
     */
    private SubQueryConditionToConditionTranslator(Dialect dialect,
                                                   @NotNull DetailFilterArchitecture filterArchitecture) {
        this.dialect = dialect;
        this.filterArchitecture = filterArchitecture;
    }

    /**
     * 所有的维度条件都要全部转换
     */
    public static List<Condition> translate(@NotNull DetailFilterArchitecture filterArchitecture, Dialect dialect,
                                            Map<List<Dimension>, Condition> map) {
        // Results keep their order: translations of the first part come before those of the
        // second.
        List<Condition> conditionList = new ArrayList<>();
        Pair<Map<List<Dimension>, Condition>, Map<List<Dimension>, Condition>> pair = SubQueryConditionHelper.splitDimensionContextFilter(map);
        CollectionUtils.putAllIfNotNull(conditionList, new SubQueryConditionToConditionTranslator(dialect, filterArchitecture).translate(pair.getFirst()));
        //将第一部分条件并入子查询过滤，作为其余条件转换时的上下文
        Map<List<Dimension>, Condition> mergeMap = SubQueryConditionHelper.mergeMap(CollectionUtils.list(filterArchitecture.getSubQueryFilters(), pair.getFirst()));
        // The second translator gets a new architecture built from the caller's one but holding
        // the merged sub-query filters; the first translator used the caller's architecture
        // directly.
        DetailFilterArchitecture contextFilterArchitecture = new DetailFilterArchitectureImpl(filterArchitecture)
                .setSubQueryFilters(mergeMap);
        CollectionUtils.putAllIfNotNull(conditionList, new SubQueryConditionToConditionTranslator(dialect, contextFilterArchitecture).
                translate(pair.getSecond()));
        return conditionList;
    }

    /**
     * An empty map yields an empty list instead of reaching the tiling step.
     */
    private List<Condition> translate(Map<List<Dimension>, Condition> map) {
        if (CollectionUtils.isEmptyMap(map)) {
            return new ArrayList<>();
        }
        List<Pair<List<Dimension>, Condition>> list = new ArrayList<>();
        // Each piece from tiling is paired with its map key, so a condition that tiles into three
        // pieces gives three translated conditions under the same dimension list.
        map.forEach((k, v) -> tiling(v).forEach(c -> list.add(new Pair<>(k, c))));
        return list.stream().map(p -> translate(p.getFirst(), p.getSecond())).collect(Collectors.toList());
    }

    private Condition translate(List<Dimension> dimensionList, Condition condition) {
        return condition.accept(new ConditionVisitor<Condition>() {
            @Override
            public Condition visit(CombinedCondition condition) {
                // Children are translated with this same visitor and collected into a set, so
                // duplicate results collapse; the operator and context flag are carried over
                // unchanged.
                Set<Condition> set = condition.getConditions().stream().map(c -> c.accept(this)).collect(Collectors.toSet());
                return new CombinedCondition(set, condition.getOperator(), condition.isContext());
            }

            @Override
            public Condition visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Condition>() {
                    @Override
                    public Condition visit(FieldCondition condition) {
                        // Field conditions go to the field overload with the key's dimension list,
                        // using the filter architecture of the enclosing translator.
                        return SubQueryConditionToConditionTranslator.this.translate(dimensionList, condition);
                    }
                });
            }
        });
    }

    /**
     * 使用fix聚合
     */
    private Condition translate(List<Dimension> dimensionList, FieldCondition condition) {
        // Captured from the outer condition and read by defaultHandle.
        Dimension dimension = condition.getDimension();
        return condition.accept(new DefaultHandleFieldConditionVisitor<Condition>() {
            @Override
            public Condition visit(CompareEarlierCondition condition) {
                // Comparisons with an earlier value cannot be rewritten here and fail at once.
                throw new UnsupportedOperationException();
            }

            @Override
            protected Condition defaultHandle(FieldCondition condition) {
                // Only aggregate dimensions are wrapped in a fixed dimension at the key's level;
                // the condition is re-applied to that define dimension through
                // NewConditionVisitor, and non-aggregate conditions come back unchanged.
                if (dimension instanceof AggDimension) {
                    DefineDimension defineDimension = BaseDimensions.fixed(dimensionList, (AggDimension) dimension, filterArchitecture.getEarlierFilters(),
                            filterArchitecture.getBaseFilters(), filterArchitecture.getSubQueryFilters());
                    return condition.accept((SingleConditionVisitor<Condition>) new NewConditionVisitor(defineDimension));
                }
                return condition;
            }

            @Override
            public Condition visit(TopBottomNCondition condition) {
                // A global ranking has no partition; otherwise every key dimension except the last
                // partitions the rank, so keys [region, city] rank cities within each region. An
                // empty key list stays empty.
                List<Dimension> partitions = condition.isGlobal() ? new ArrayList<>() :
                        dimensionList.size() == 0 ? dimensionList : dimensionList.subList(0, dimensionList.size() - 1);
                // A non-aggregate dimension is wrapped in max so the rank orders by an aggregate.
                AggDimension aggDimension = condition.getDimension() instanceof AggDimension
                        ? (AggDimension) condition.getDimension() : BaseDimensions.max(condition.getDimension());
                // Top ranks descending so the largest value gets rank 1; bottom ranks ascending so
                // the smallest does.
                Order order = new OrderImpl(aggDimension, condition.isTop() ? OrderType.DESC : OrderType.ASC);
                WindowDimension windowDimension = BaseDimensions.window(new Rank(), partitions, CollectionUtils.list(order), null, false, Type.Int, null);
                DefineDimension defineDimension = BaseDimensions.fixed(dimensionList, BaseDimensions.windowAgg(windowDimension), filterArchitecture.getEarlierFilters(),
                        filterArchitecture.getBaseFilters(), filterArchitecture.getSubQueryFilters());
                // Keeps rows whose fixed rank is at most N, so a top-3 condition keeps ranks 1 to
                // 3.
                return BaseDimRestrictions.le(defineDimension, Long.valueOf(condition.getN()));
            }

            @Override
            public Condition visit(CompareAvgCondition condition) {
                WindowDimension avg = BaseDimensions.window(new AggBasicFunction(FixedAggregateFunction.AVG, condition.getDimension())
                        , condition.getDimension().getType(), null);
                Map<String, Dimension> paras = new MapBuilder<String, Dimension>()
                        .add("$0$", condition.getDimension())
                        .add("$1$", avg)
                        .build();
                // The formula subtracts the window average from the dimension's own value, with
                // $0$ and $1$ bound through the map built above.
                FormulaDimension formula = BaseDimensions.formula("$0$ - $1$", paras, true, condition.getDimension().getType());
                DefineDimension defineDimension = BaseDimensions.fixed(dimensionList, BaseDimensions.formulaAgg(formula), filterArchitecture.getEarlierFilters(),
                        filterArchitecture.getBaseFilters(), filterArchitecture.getSubQueryFilters());
                // A positive difference means the value lies above the average, so only
                // above-average rows pass.
                return BaseDimRestrictions.gt(defineDimension, 0);
            }
        });
    }

    /**
     * 将Condition平铺
     */
    private List<Condition> tiling(Condition condition) {
        // Flattening is done by ConditionHelper; the result drives how many conditions translate
        // produces per map entry.
        return ConditionHelper.tiling(condition);
    }
}
