/*
 * Bit type: visitors reach it through visitBit, and its type index is Index.BIT, which is 0.
 */
package com.lorbenex.polars.spi.data.type;

public class BitDataType extends DataTypeBase {

    protected BitDataType() {
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitBit(this, context);
    }

    @Override
    public String getFamilyName() {
        return "Bit";
    }

    @Override
    public int getTypeIndex() {
        return DataType.Index.BIT;
    }


}
