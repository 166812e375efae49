package com.solberix.selector.optimize.plan;

import com.solberix.selector.optimize.relation.QueryNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One firing of a rule: the nodes its operands matched (root operand first, then its inputs'
 * operands, depth first) and the nodes the rule produced through transformTo.
 */
public class QueryRuleCall {

    private final QueryPlanner planner;
    private final QueryRule<?> rule;
    private final List<QueryNode> rels;
    private final List<QueryNode> results = new ArrayList<>();

    public QueryRuleCall(QueryPlanner planner, QueryRule<?> rule, List<QueryNode> rels) {
        this.planner = planner;
        this.rule = rule;
        this.rels = rels;
    }

    /**
     * The node matched by the operand at the given position.
     */
    @SuppressWarnings("unchecked")
    public <N extends QueryNode> N rel(int ordinal) {
        return (N) rels.get(ordinal);
    }

    public List<QueryNode> getRels() {
        return Collections.unmodifiableList(rels);
    }

    public QueryRule<?> getRule() {
        return rule;
    }

    public QueryPlanner getPlanner() {
        return planner;
    }

    /**
     * Registers a node equivalent to the matched root, to replace it.
     */
    public void transformTo(QueryNode node) {
        results.add(node);
    }

    public List<QueryNode> getResults() {
        return Collections.unmodifiableList(results);
    }
}
