/*
 * Rewrites a plan tree with a fixed, ordered list of rules. Each optimize call sets up one
 * RuleContext that every rule sees. The context holds a variable allocator already loaded with
 * every output variable in the plan, and an id allocator that starts above the plan's existing
 * ids. Rules share that context, so ids and variables taken by one rule stay taken for the next. A
 * node counts as changed only when a different object comes back, so a rule that returns the same
 * instance, or mutates a node in place, is treated as making no change.
 */
package com.lorbenex.polars.block.planner.optimizer;

import com.lorbenex.polars.block.planner.PlanVariableAllocator;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.cost.StatsProvider;
import com.lorbenex.polars.block.planner.matching.Match;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.block.planner.plan.PlanNodeIdAllocator;
import com.lorbenex.polars.exception.PolarsTimeoutException;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Applies a set of rules to a plan until none of them changes it any more. At each node the rules
 * are tried until none matches, then the children are optimized, and the node again if a child
 * changed. Optimizing longer than the timeout fails with a timeout error.
 */
public class Optimizer {
    /**
     * One minute, used by the one-argument constructor.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 60_000L;

    private final List<Rule<?>> rules;
    private final long timeoutMillis;

    public Optimizer(Collection<? extends Rule<?>> rules) {
        this(rules, DEFAULT_TIMEOUT_MILLIS);
    }

    public Optimizer(Collection<? extends Rule<?>> rules, long timeoutMillis) {
        // The list order is the order in which rules are tried, so an earlier rule that rewrites a
        // node wins over a later one.
        this.rules = ImmutableList.copyOf(rules);
        this.timeoutMillis = timeoutMillis;
    }

    public PlanNode optimize(PlanNode plan) {
        // Rules then get null from getCostContext.
        return optimize(plan, null);
    }

    public PlanNode optimize(PlanNode plan, CostContext costContext) {
        PlanVariableAllocator variableAllocator = new PlanVariableAllocator();
        // Done before any rule runs, so the allocator rules receive has already seen every
        // variable the plan outputs.
        collectVariables(plan, variableAllocator);
        // New ids start one past the largest per-plan id; for ids 0, 1 and 5 the first new id is
        // 6, and a plan holding only global ids (2^32 and up) starts new ids at 0 because
        // maxNumericId returns -1.
        RuleContext context = new RuleContext(new PlanNodeIdAllocator(maxNumericId(plan) + 1), variableAllocator, costContext);
        // One absolute wall-clock deadline covers the whole tree, not each node separately.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        return optimizeNode(plan, context, deadline);
    }

    private PlanNode optimizeNode(PlanNode node, RuleContext context, long deadline) {
        // The node is rewritten before its children are visited, so the loop below optimizes the
        // children of the rewritten node.
        PlanNode current = applyRules(node, context, deadline);
        while (true) {
            List<PlanNode> sources = current.getSources();
            if (sources.isEmpty()) {
                return current;
            }
            List<PlanNode> children = new ArrayList<>(sources.size());
            boolean changed = false;
            for (PlanNode source : sources) {
                PlanNode child = optimizeNode(source, context, deadline);
                // Identity, not equals: a rule that returns a new but equal node still counts as a
                // change here.
                changed |= child != source;
                children.add(child);
            }
            if (!changed) {
                return current;
            }
            // The node keeps its id; only its children are swapped.
            PlanNode replaced = current.replaceChildren(children);
            current = applyRules(replaced, context, deadline);
            // If the rules did rewrite the rebuilt node, its new children may not be optimized
            // yet, so the loop goes round again on them.
            if (current == replaced) {
                return current;
            }
        }
    }

    /**
     * Runs passes over the rules in list order; the first rule that yields a different node
     * restarts the pass from the first rule on that node, and the method returns once a whole pass
     * changes nothing.
     */
    private PlanNode applyRules(PlanNode node, RuleContext context, long deadline) {
        PlanNode current = node;
        boolean progress = true;
        while (progress) {
            progress = false;
            for (Rule<?> rule : rules) {
                // Checked before every attempt, disabled rules included, so the deadline is seen
                // even while rules keep rewriting each other's output.
                checkTimeout(deadline);
                if (!rule.isEnabled()) {
                    continue;
                }
                Optional<PlanNode> transformed = transform(current, rule, context);
                // An empty result and a result holding the same instance both mean no change.
                if (transformed.isPresent() && transformed.get() != current) {
                    current = transformed.get();
                    progress = true;
                    break;
                }
            }
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<PlanNode> transform(PlanNode node, Rule<T> rule, RuleContext context) {
        // The lookup is always noLookup here, so patterns see the nodes as they are.
        Optional<Match> match = rule.getPattern().match(node, context.getLookup());
        if (!match.isPresent()) {
            return Optional.empty();
        }
        // The cast holds only because a pattern of Rule<T> matches nodes of type T; the captures
        // of that match go to the rule.
        return rule.apply((T) node, match.get().captures(), context).getTransformedPlan();
    }

    private void checkTimeout(long deadline) {
        // Strictly greater, so work in the deadline's own millisecond still passes.
        if (System.currentTimeMillis() > deadline) {
            throw new PolarsTimeoutException("plan optimization exceeded " + timeoutMillis + " ms");
        }
    }

    /**
     * Returns the largest id below 2^32 anywhere in the subtree, or -1 when there is none; for ids
     * 3 and 2^32 + 7 the result is 3.
     */
    private static long maxNumericId(PlanNode node) {
        long id = node.getId().getId();
        // global ids (see PlanNodeIdAllocator.genNextId) cannot collide with per-plan ids
        long max = id < (1L << 32) ? id : -1;
        for (PlanNode source : node.getSources()) {
            max = Math.max(max, maxNumericId(source));
        }
        return max;
    }

    private static void collectVariables(PlanNode node, PlanVariableAllocator allocator) {
        for (VariableReferenceExpression variable : node.getOutputVariables()) {
            allocator.register(variable);
        }
        for (PlanNode source : node.getSources()) {
            collectVariables(source, allocator);
        }
    }

    /**
     * One instance per optimize call, shared by every rule tried in it.
     */
    private static final class RuleContext implements Rule.Context {
        private final Lookup lookup = Lookup.noLookup();
        private final PlanNodeIdAllocator idAllocator;
        private final PlanVariableAllocator variableAllocator;
        private final CostContext costContext;
        private final StatsProvider statsProvider;

        RuleContext(PlanNodeIdAllocator idAllocator, PlanVariableAllocator variableAllocator, CostContext costContext) {
            this.idAllocator = idAllocator;
            this.variableAllocator = variableAllocator;
            this.costContext = costContext;
            // The stats provider is built over the same empty lookup that rules get.
            this.statsProvider = StatsProvider.create(lookup);
        }

        @Override
        public Lookup getLookup() {
            return lookup;
        }

        @Override
        public PlanNodeIdAllocator getIdAllocator() {
            return idAllocator;
        }

        @Override
        public PlanVariableAllocator getVariableAllocator() {
            return variableAllocator;
        }

        @Override
        public StatsProvider getStatsProvider() {
            return statsProvider;
        }

        @Override
        public CostContext getCostContext() {
            return costContext;
        }
    }
}
