/*
 * Timestamp variant of ErrorVal. The error-code constructors go through ErrorVal's NO_ERROR check.
 * The Timestamp constructor stores its argument as normalValue and leaves type at NO_ERROR's code,
 * so isError() returns false.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

import java.sql.Timestamp;

/**
 * @hidden
 */
@UsedByGeneratedCode
public class ErrorTimestamp extends ErrorVal {

    public static final Timestamp VALUE = null;

    ErrorTimestamp(int errorValueType) {
        super(errorValueType);
    }

    ErrorTimestamp(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    ErrorTimestamp(Timestamp val) {
        super(val);
    }
}
