/*
 * Scalar double type mapped to java.lang.Double; it answers true to both isNumber and isDouble, so
 * DefaultDataTypeCastProvider widens any numeric pair containing it to DOUBLE, for example Int
 * with Double gives Double.
 */
package com.lorbenex.polars.spi.data.type;

public class DoubleDataType extends DataTypeBase {

    protected DoubleDataType() {
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitDouble(this, context);
    }

    @Override
    public String getFamilyName() {
        return "Double";
    }

    @Override
    public Class<?> getTypeClass() {
        return Double.class;
    }

    @Override
    public int getTypeIndex() {
        return 8;
    }

    @Override
    public boolean isNumber() {
        return true;
    }

    @Override
    public boolean isDouble() {
        return true;
    }
}
