/*
 * Date variant of ErrorVal. The int and ErrorValueType constructors record an error code. The Date
 * constructor stores its argument, even a null one, as a non-error normalValue.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

import java.sql.Date;

/**
 * @hidden
 */
@UsedByGeneratedCode
public class ErrorDate extends ErrorVal {

    public static final Date VALUE = null;

    ErrorDate(int errorValueType) {
        super(errorValueType);
    }

    ErrorDate(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    ErrorDate(Date val) {
        super(val);
    }
}
