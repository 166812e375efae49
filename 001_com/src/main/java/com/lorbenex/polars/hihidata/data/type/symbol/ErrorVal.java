/*
 * Base of the error-or-value holders: type holds an error code, or NO_ERROR's code when
 * normalValue carries a plain value.
 */
package com.lorbenex.polars.hihidata.data.type.symbol;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.base.Preconditions;

/**
 * @hidden
 */
@UsedByGeneratedCode
public abstract class ErrorVal {

    public final int type;

    public Object normalValue;

    protected ErrorVal(int type) {
        Preconditions.checkArgument(type != ErrorValueType.NO_ERROR.getCode());
        this.type = type;
    }

    protected ErrorVal(ErrorValueType errorValueType) {
        this(errorValueType.getCode());
    }

    /**
     * Overload choice decides the kind of value: an int argument selects the error constructor, so
     * subclasses box plain ints before calling here to reach this one.
     */
    protected ErrorVal(Object name) {
        this.normalValue = name;
        this.type = ErrorValueType.NO_ERROR.getCode();
    }

    public boolean isError(){
        return this.type != ErrorValueType.NO_ERROR.getCode();
    }


}
