package com.lorbenex.polars.formula.simple;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用此注解标记的方法，其 RowExpression 由 value 指定的静态方法提供
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Deprecated
public @interface RowExpressionSupplier {
    /**
     * 提供 RowExpression 的方法名，方法必须为 static RowExpression xxx(Map<String, VariableReferenceExpression> arg2Var)
     */
    String value();
}
