package com.solberix.selector.optimize.plan.hep;

import com.solberix.selector.optimize.plan.QueryPlanner;
import com.solberix.selector.optimize.plan.QueryRule;
import com.solberix.selector.optimize.plan.QueryRuleCall;
import com.solberix.selector.optimize.plan.QueryRuleOperand;
import com.solberix.selector.optimize.plan.QueryRuleOperandChildPolicy;
import com.solberix.selector.optimize.relation.QueryNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A heuristic planner: applies the rules in the order added, each over the tree top down, and
 * replaces a matched node with the first node the rule produced. It starts over after every
 * change, until no rule changes the tree.
 */
public class HepQueryPlanner extends QueryPlanner {

    @Override
    public QueryNode findBestExp() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (QueryRule rule : getRules()) {
                if (applyRule(rule, null, -1, root)) {
                    changed = true;
                    break;
                }
            }
        }
        return root;
    }

    /**
     * Tries the rule on the node, then on its inputs. True when the tree changed.
     */
    private boolean applyRule(QueryRule rule, QueryNode parent, int ordinal, QueryNode node) {
        List<QueryNode> rels = new ArrayList<>();
        if (match(rule.getOperand(), node, rels)) {
            QueryRuleCall call = new QueryRuleCall(this, rule, rels);
            if (rule.matches(call)) {
                rule.onMatch(call);
                if (!call.getResults().isEmpty()) {
                    QueryNode result = call.getResults().get(0);
                    if (!Objects.equals(result, node)) {
                        if (parent == null) {
                            root = result;
                        } else {
                            parent.replaceInput(ordinal, result);
                        }
                        return true;
                    }
                }
            }
        }
        List<QueryNode> inputs = new ArrayList<>(node.getInputs());
        for (int i = 0; i < inputs.size(); i++) {
            if (applyRule(rule, node, i, inputs.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the operand tree against the node, adding the matched nodes depth first.
     */
    private boolean match(QueryRuleOperand operand, QueryNode node, List<QueryNode> rels) {
        if (operand == null || !operand.matches(node)) {
            return false;
        }
        rels.add(node);
        if (operand.getChildPolicy() == QueryRuleOperandChildPolicy.ANY) {
            return true;
        }
        List<QueryRuleOperand> children = operand.getChildren();
        List<QueryNode> inputs = node.getInputs();
        if (inputs.size() < children.size()) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            if (!match(children.get(i), inputs.get(i), rels)) {
                return false;
            }
        }
        return true;
    }
}
