/*
 * Groups a list of conditions under one target and an AND or OR operator, forming a node in a
 * condition tree whose children may themselves be combined conditions. The and and or factories
 * fix the operator; visitors reach the node through accept and then walk getConditions.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BICombinedCondition;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

import java.util.List;

/** 二维目标组合条件
 */
public class BITargetCombinedCondition implements BITargetCondition, BICombinedCondition {
    private BITarget target;
    /**
     * Holds the caller's list object itself, not a copy, so later changes to that list, including
     * ones made by addCondition, are seen both here and by the caller.
     */
    private List<BICondition> conditions;
    private BITargetCombinedCondition.Operator operator;

    public BITargetCombinedCondition(BITarget target, List<BICondition> conditions, BITargetCombinedCondition.Operator operator) {
        this.target = target;
        this.conditions = conditions;
        this.operator = operator;
    }

    public static BITargetCombinedCondition and(BITarget target, List<BICondition> conditions) {
        return new BITargetCombinedCondition(target, conditions, BITargetCombinedCondition.Operator.AND);
    }

    public static BITargetCombinedCondition or(BITarget target, List<BICondition> conditions) {
        return new BITargetCombinedCondition(target, conditions, BITargetCombinedCondition.Operator.OR);
    }

    @Override
    public List<BICondition> getConditions() {
        return conditions;
    }

    public Operator getOperator() {
        return operator;
    }

    @Override
    public boolean isAnd() {
        // A null operator makes this throw NullPointerException; for the two enum constants equals
        // is the same as identity.
        return operator.equals(BITargetCombinedCondition.Operator.AND);
    }

    public boolean isOr() {
        return operator.equals(BITargetCombinedCondition.Operator.OR);
    }

    public void addCondition(BICondition condition) {
        // Mutates the shared list, which changes the results of equals and hashCode, so a
        // condition already used as a hash key will no longer be found by lookup.
        conditions.add(condition);
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BITargetCombinedCondition && AssistUtils.equals(target, ((BITargetCombinedCondition) o).target)
                && AssistUtils.equals(conditions, ((BITargetCombinedCondition) o).conditions)
                && AssistUtils.equals(operator, ((BITargetCombinedCondition) o).operator);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target, conditions, operator);
    }

    @Override
    public String toString() {
        return "BITargetCombinedCondition{" +
                "targets=" + target +
                ", conditions=" + conditions +
                ", operator=" + operator +
                '}';
    }

    public enum Operator {
        AND("and"),
        OR("or");

        /**
         * The lowercase text is only printed by toString; no getter exposes it.
         */
        private String value;

        Operator(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Prints as Operator{value='and'} for AND, which is the text the outer toString
            // embeds.
            return "Operator{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }
}
