/*
 * Builds a new jsqlparser expression 1 <> 1 on each call, a condition that is always false.
 * Callers can change or place it in a tree without sharing it.
 */
package com.fr.general.sql.converter;

import com.fr.general.jsqlparser.expression.Expression;
import com.fr.general.jsqlparser.expression.LongValue;
import com.fr.general.jsqlparser.expression.operators.relational.NotEqualsTo;

/**
 * 恒为假的条件 1 &lt;&gt; 1
 */
public final class NotEqual {

    private NotEqual() {
    }

    /**
     * @return 新的条件表达式 1 &lt;&gt; 1
     */
    public static Expression getInstance() {
        NotEqualsTo expression = new NotEqualsTo();
        expression.setLeftExpression(new LongValue(1L));
        expression.setRightExpression(new LongValue(1L));
        return expression;
    }
}
