/*
 * Supplies field-type creators that know one extra type index: for that index it returns a creator
 * that wraps the given inner DataType in a SupportErrorDataType.
 */
package com.lorbenex.polars.hihidata.data.type.impl;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DefaultDataTypeCreatorProvider;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;

/**
 * @hidden
 */
public class SupportErrorDataTypeCreatorProvider extends DefaultDataTypeCreatorProvider {

    @Override
    public FieldTypeEncoding.DataTypeCreator getCreator(int typeIndex) {
        // type index of the error-supporting wrapper type
        if (typeIndex == 70) {
            return new FieldTypeEncoding.DataTypeCreator() {
                @Override
                public DataType create(DataType innerType) {
                    return new SupportErrorDataType(innerType);
                }
            };
        }
        // Every other index falls through to the mapping of DefaultDataTypeCreatorProvider,
        // unchanged.
        return super.getCreator(typeIndex);
    }
}
