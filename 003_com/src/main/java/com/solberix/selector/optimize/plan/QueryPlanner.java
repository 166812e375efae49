package com.solberix.selector.optimize.plan;

import com.solberix.selector.optimize.relation.QueryNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rewrites a query plan tree with a set of rules and gives back the best tree it found.
 */
public abstract class QueryPlanner {

    private final List<QueryRule> rules = new ArrayList<>();

    protected QueryNode root;

    public void setRoot(QueryNode root) {
        this.root = root;
    }

    /**
     * Adds the rule once; a rule already added is ignored.
     */
    public boolean addRule(QueryRule rule) {
        if (rules.contains(rule)) {
            return false;
        }
        return rules.add(rule);
    }

    public List<QueryRule> getRules() {
        return Collections.unmodifiableList(rules);
    }

    public abstract QueryNode findBestExp();
}
