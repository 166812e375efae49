/*
 * Matches a fixed chain of plan node types along the first-source path of a plan tree and leaves
 * the rewrite of a matched chain to subclasses. Subclasses pass the expected types, top node
 * first, to the constructor and call match at the start of process, returning empty when it fails.
 */
package com.lorbenex.polars.core.phys.strategy;

import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.core.phys.SimplePlanStrategy;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Optional;

public abstract class ChainStrategyCase {

    /**
     * Expected node types, top node first; entry i is checked against the node reached after i
     * steps down first sources.
     */
    private final ImmutableList<Class<? extends PlanNode>> pattern;

    public ChainStrategyCase(ImmutableList<Class<? extends PlanNode>> pattern) {
        this.pattern = pattern;
    }

    /**
     * match链路中的节点是否能和pattern一一对应起来
     *
     * @param source 需要匹配的节点，包含source
     * @return 能对应起来，则返回true，否则false
     */
    protected boolean match(PlanNode source) {

        // A type also matches its subclasses, via isAssignableFrom. With pattern [ProjectNode,
        // AggregateNode], the root must be a project whose first source is an aggregate; the
        // aggregate's own sources are never examined. An empty pattern matches anything, even
        // null.
        for (int i = 0; i < pattern.size(); i++) {
            if (source == null || !pattern.get(i).isAssignableFrom(source.getClass())) {
                return false;
            }
            // Only descend between pattern entries, so the last matched node needs no sources.
            if (i < pattern.size() - 1) {
                List<PlanNode> sources = source.getSources();
                if (sources == null || sources.isEmpty()) {
                    return false;
                }
                source = source.getSources().get(0);
            }
        }

        return true;
    }

    /**
     * 链路版本的算法框架
     *
     * @param processor 递归处理器
     * @param source    当前节点
     * @param context   上下文
     * @return 处理后的结果
     */
    public abstract Optional<QueryNode> process(SimplePlanStrategy.Visitor processor, PlanNode source, PrimaryContext context);
}
