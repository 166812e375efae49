/*
 * Boolean variant of ErrorVal: it holds either an error code, given as an int or an
 * ErrorValueType, or a boxed Boolean value.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

/**
 * @hidden
 */
public class ErrorBool  extends ErrorVal{
    ErrorBool(int errorValueType) {
        super(errorValueType);
    }

    ErrorBool(ErrorValueType errorValueType) {
        super(errorValueType);
    }

    ErrorBool(boolean val) {
        super(val);
    }
}
