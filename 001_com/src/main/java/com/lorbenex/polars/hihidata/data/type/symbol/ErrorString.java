/*
 * String variant of ErrorVal. Its ErrorValueType constructor unwraps the code itself and calls the
 * int constructor, so a null ErrorValueType fails at getCode() here rather than inside ErrorVal.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

/**
 * @hidden
 */
@UsedByGeneratedCode
public class ErrorString  extends ErrorVal{
    public static final String VALUE = null;

    ErrorString(int errorValueType) {
        super(errorValueType);
    }

    ErrorString(ErrorValueType errorValueType) {
        super(errorValueType.getCode());
    }

    ErrorString(String value) {
        super(value);
    }

}
