/*
 * Converts a logical plan node to a physical node by running an ordered list of strategies. The
 * first strategy that yields a node creates it, and each later strategy may wrap it via trans. The
 * default list is the simple strategy, followed by the result-cache strategy when that feature
 * constant is on.
 */
package com.lorbenex.polars.core.phys;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class QueryPlanner {

    private final PlanStrategy[] strategies;

    public QueryPlanner() {
        List<PlanStrategy> lst = new ArrayList<>();

        lst.add(new SimplePlanStrategy());

        if (Constants.RESULT_CACHE_ENABLE) {
            // 结果集缓存
            lst.add(new ResultCacheStrategy());
        }

        strategies = lst.toArray(new PlanStrategy[0]);
    }

    public QueryPlanner(PlanStrategy strategy) {
        strategies = new PlanStrategy[]{strategy};
    }

    /**
     * 将逻辑算子转换成物理算子
     * 目前逻辑和物理是一比一的映射关系
     *
     * @param planNode         逻辑算子
     * @param queryPlanContext 查询计划上下文
     * @return 物理算子
     */
    public QueryNode plan(@NotNull PlanNode planNode, @NotNull PrimaryContext queryPlanContext) {
        Optional<QueryNode> physNode = Optional.empty();

        for (final PlanStrategy s : strategies) {
            // Until some strategy has produced a node, each strategy's covert is tried; once one
            // has, the rest only call trans. With the default list, SimplePlanStrategy.covert
            // builds the node and ResultCacheStrategy.trans may wrap it, so the throwing covert of
            // the cache strategy is reached only if the first strategy returned empty.
            physNode = physNode.map(queryNode -> Optional.of(s.trans(planNode, queryNode)))
                    .orElseGet(() -> s.covert(planNode, queryPlanContext));
        }

        if (physNode.isPresent()) {
            return physNode.get();
        }

        // No strategy produced a node, so the plan node's type is reported as unsupported.
        throw new UnsupportedOperationException("Plan Node:" + planNode.getClass().getSimpleName());
    }
}
