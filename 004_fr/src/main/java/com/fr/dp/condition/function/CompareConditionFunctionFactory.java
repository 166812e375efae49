/*
 * Turns a compare type into a jOOQ Condition. It wraps the source field and the value in a
 * JooqCompareConditionVisitor and calls the visit method that matches the type.
 */
package com.fr.dp.condition.function;

import com.fr.dp.condition.type.ConditionCompareType;

import org.jooq.Condition;
import org.jooq.Field;

public class CompareConditionFunctionFactory {

    public static Condition dealCompareCondition(ConditionCompareType conditionCompareType, Field source,
            Field value) {
        // A fresh visitor is built per call because visitEquals can replace the visitor's
        // right-hand value.
        JooqCompareConditionVisitor visitor = new JooqCompareConditionVisitor(source, value);
        switch (conditionCompareType) {
            case EQUAL:
                return visitor.visitEquals();
            case NOT_EQUAL:
                return visitor.visitNotEquals();
            // The date types reuse the plain gt and lt comparisons, so ordering follows the
            // column's SQL type.
            case GREATER:
            case DATE_AFTER:
                return visitor.visitGreater();
            case LESS:
            case DATE_BEFORE:
                return visitor.visitLess();
            case GREATER_EQUAL:
                return visitor.visitGreaterOrEqual();
            case LESS_EQUAL:
                return visitor.visitLessOrEqual();
            case STARTS_WITH:
                return visitor.visitBeginWith();
            case NOT_STARTS_WITH:
                return visitor.visitNotBeginWith();
            case ENDS_WITH:
                return visitor.visitEndWith();
            case NOT_ENDS_WITH:
                return visitor.visitNotEndWith();
            case CONTAINS:
                return visitor.visitContains();
            case NOT_CONTAINS:
                return visitor.visitNotContains();
            case BELONGS:
                return visitor.visitBeLongs();
            case NOT_BELONGS:
                return visitor.visitNotBelongs();
            // IS_EMPTY and NOT_EMPTY are built by SelfFunction, and ranges by RangeJudgeFunction,
            // in FdlJooqCondition. Any type not listed here throws.
            default:
                throw new IllegalArgumentException("Unsupported compare type" + conditionCompareType);
        }
    }
}
