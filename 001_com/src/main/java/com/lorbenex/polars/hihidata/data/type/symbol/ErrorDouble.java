/*
 * Double variant of ErrorVal. The double constructor's argument cannot narrow to int, so it is
 * boxed to Double and reaches ErrorVal's Object constructor rather than the error-code one.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

/**
 * @hidden
 */
@UsedByGeneratedCode
public class ErrorDouble extends ErrorVal {

    public static final double VALUE = 0;

    ErrorDouble(ErrorValueType errorValueType) {
        super(errorValueType.getCode());
    }

    ErrorDouble(double val) {
        super(val);
    }
}
