package com.solberix.selector.optimize.plan;

import com.solberix.selector.optimize.relation.QueryNode;
import com.fr.third.guava.collect.ImmutableList;

import java.util.function.Predicate;

/**
 * One level of a rule's pattern: the node class (null for any), a predicate on the node, and how
 * the node's inputs must match the child operands.
 */
public class QueryRuleOperand {

    private final Class<? extends QueryNode> clazz;
    private final Predicate<QueryNode> predicate;
    private final QueryRuleOperandChildPolicy childPolicy;
    private final ImmutableList<QueryRuleOperand> children;

    @SuppressWarnings("unchecked")
    public <R extends QueryNode> QueryRuleOperand(Class<R> clazz, Predicate<? super R> predicate,
                                                  QueryRuleOperandChildPolicy childPolicy,
                                                  ImmutableList<QueryRuleOperand> children) {
        this.clazz = clazz;
        Predicate<? super R> p = predicate == null ? node -> true : predicate;
        this.predicate = node -> ((Predicate<Object>) p).test(node);
        this.childPolicy = childPolicy;
        this.children = children == null ? ImmutableList.of() : children;
    }

    /**
     * Whether the node has the class and passes the predicate. Inputs are not looked at.
     */
    public boolean matches(QueryNode node) {
        if (node == null) {
            return false;
        }
        if (clazz != null && !clazz.isInstance(node)) {
            return false;
        }
        return predicate.test(node);
    }

    public Class<? extends QueryNode> getMatchedClass() {
        return clazz;
    }

    public QueryRuleOperandChildPolicy getChildPolicy() {
        return childPolicy;
    }

    public ImmutableList<QueryRuleOperand> getChildren() {
        return children;
    }
}
