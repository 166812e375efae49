/*
 * Groups a list of conditions under one dimension, joined by AND or OR. The and and or factories
 * fix the operator, and addCondition appends to the held list. Because the list is stored by
 * reference, it must be mutable for addCondition to work, and callers sharing that list see every
 * addition.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BICombinedCondition;
import com.solberix.api.bicriteria.bicondition.BICondition;
import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

import java.util.List;

public class BIDimensionCombinedCondition implements BIDimensionCondition, BICombinedCondition {
    private BIDimension dimension;
    private List<BICondition> conditions;
    /**
     * The factories always set a non-null operator, while the public constructor accepts whatever
     * it is given.
     */
    private Operator operator;


    public BIDimensionCombinedCondition(BIDimension dimension, List<BICondition> conditions, Operator operator) {
        this.dimension = dimension;
        // The list is not copied; Arrays.asList or an immutable list here would make addCondition
        // throw UnsupportedOperationException.
        this.conditions = conditions;
        this.operator = operator;
    }


    public static BIDimensionCombinedCondition and(BIDimension dimension, List<BICondition> conditions) {
        return new BIDimensionCombinedCondition(dimension, conditions, Operator.AND);
    }


    public static BIDimensionCombinedCondition or(BIDimension dimension, List<BICondition> conditions) {
        return new BIDimensionCombinedCondition(dimension, conditions, Operator.OR);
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
        // Operator is an enum, so equals here is an identity check on the constant.
        return operator.equals(Operator.AND);
    }

    /**
     * Unlike isAnd, this is not an interface override; only one of the two is true for a given
     * non-null operator.
     */
    public boolean isOr() {
        return operator.equals(Operator.OR);

    }

    /**
     * Appends after the existing conditions, which changes this object's equals and hashCode
     * results.
     */
    public void addCondition(BICondition biCondition) {
        conditions.add(biCondition);
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        // Dispatches to the visitor's overload for combined dimension conditions, not to the
        // overloads of the nested conditions; visiting those is up to the visitor.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BIDimensionCombinedCondition
                && AssistUtils.equals(dimension, ((BIDimensionCombinedCondition) o).dimension)
                && AssistUtils.equals(conditions, ((BIDimensionCombinedCondition) o).conditions)
                && AssistUtils.equals(operator, ((BIDimensionCombinedCondition) o).operator);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, conditions, operator);
    }

    @Override
    public String toString() {
        return "BIDimensionCombinedCondition{" +
                "dimension=" + dimension +
                ", conditions=" + conditions +
                ", operator=" + operator +
                '}';
    }


    /**
     * value is used only by toString; for example, AND prints as Operator{value='and'}, while
     * name() still returns "AND".
     */
    public static enum Operator {
        AND("and"),
        OR("or");

        private String value;

        Operator(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "Operator{" +
                    "value='" + value + '\'' +
                    '}';
        }
    }
}
