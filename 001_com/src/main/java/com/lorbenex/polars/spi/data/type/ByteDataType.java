/*
 * Byte type: visitors reach it through visitByte, its values are Byte objects, its index is
 * Index.BYTE (1), and it answers true to isByte.
 */
package com.lorbenex.polars.spi.data.type;

public class ByteDataType extends DataTypeBase {

    protected ByteDataType() {
    }


    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitByte(this, context);
    }

    @Override
    public String getFamilyName() {
        return "Byte";
    }

    @Override
    public Class<?> getTypeClass() {
        return Byte.class;
    }

    @Override
    public int getTypeIndex() {
        return DataType.Index.BYTE;
    }

    @Override
    public boolean isByte() {
        return true;
    }
}
