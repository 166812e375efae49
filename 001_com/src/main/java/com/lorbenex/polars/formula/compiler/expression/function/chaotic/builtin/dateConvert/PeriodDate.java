/*
 * Base for period formulas whose helper method name comes from functionName(); the result is long,
 * and nullable when the first argument's type is.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.spi.data.type.DataTypes;

/**
 * 一系列返回 long 型周期日期，用于分组计算中对某一些日期字段分组进行计算
 */
public abstract class PeriodDate extends CallFunction {

    protected String functionName;

    protected PeriodDate(RowExpression... arguments) {
        super(arguments);

        // This runs inside the constructor, so an override executes before the subclass's own
        // fields are initialized and must not depend on them.
        functionName = functionName();

        this.returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
    }

    protected abstract String  functionName();
}
