/*
 * Abstract base for Value implementations, keeping a private null flag.
 */
package com.lorbenex.polars.formula.udf.value;

public abstract class AbstractValue implements Value{
    private boolean isNull;
    @Override
    public void setNull() {
    }


}
