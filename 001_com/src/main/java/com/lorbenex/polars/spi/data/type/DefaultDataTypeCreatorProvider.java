/*
 * Maps an encoded type index to a factory for the matching DataType. Indices 21, 25 and 24 get
 * creators that wrap a supplied inner type as nullable, array and line-array respectively. Any
 * other index gets a no-argument creator that looks up the primitive type through
 * DataType.getPrimitiveDataType. A new anonymous creator is built on every call.
 */
package com.lorbenex.polars.spi.data.type;

public class DefaultDataTypeCreatorProvider implements DataTypeCreatorProvider{

    @Override
    public FieldTypeEncoding.DataTypeCreator getCreator(final int typeIndex) {
        if(typeIndex == 21) {
            return new FieldTypeEncoding.DataTypeCreator() {
                @Override
                public DataType create(DataType inner) {
                    return new NullableDataType(inner);
                }
            };
        }else if(typeIndex == 25) {
            return new FieldTypeEncoding.DataTypeCreator() {
                @Override
                public DataType create(DataType inner) {
                    return new ArrayDataType(inner);
                }
            };
        }else if(typeIndex == 24) {
            return new FieldTypeEncoding.DataTypeCreator() {
                @Override
                public DataType create(DataType inner) {
                    return new LineArrayDataType(inner);
                }
            };
        }else {
            return new FieldTypeEncoding.DataTypeCreator() {
                @Override
                public DataType create() {
                    return DataType.getPrimitiveDataType(typeIndex);
                }
            };
        }
    }
}
