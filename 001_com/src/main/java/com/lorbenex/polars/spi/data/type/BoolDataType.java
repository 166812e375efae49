/*
 * Boolean type: visitors reach it through visitBool, its values are Boolean objects, its index is
 * Index.BOOL (2), and it answers true to isBool.
 */
package com.lorbenex.polars.spi.data.type;

public class BoolDataType extends DataTypeBase{

    protected BoolDataType() {
    }

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitBool(this, context);
    }

    @Override
    public String getFamilyName() {
        return "Bool";
    }

    @Override
    public Class<?> getTypeClass() {
        return Boolean.class;
    }

    @Override
    public int getTypeIndex() {
        return DataType.Index.BOOL;
    }

    @Override
    public boolean isBool() {
        return true;
    }

}
