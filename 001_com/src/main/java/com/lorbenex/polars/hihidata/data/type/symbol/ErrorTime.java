/*
 * Time variant of ErrorVal. An int or ErrorValueType argument builds an error that holds that
 * code. A java.sql.Time argument, even a null one, builds a non-error value stored in normalValue.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

import java.sql.Time;

/**
 * @hidden
 */
@UsedByGeneratedCode
public class ErrorTime  extends ErrorVal{
    public static final Time VALUE = null;

    ErrorTime(int errorValueType) {
        super(errorValueType);
    }

    ErrorTime(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    ErrorTime(Time val) {
        super(val);
    }
}
