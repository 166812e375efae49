/*
 * Base visitor over data types whose handlers for the scalar kinds, nullable, null and
 * user-defined types all forward to one fallback, defaultProcess, which throws
 * UnsupportedOperationException naming the visitor class and the visited type's simple class name.
 * Subclasses override only the kinds they support, or override defaultProcess to change the
 * fallback for every forwarded kind at once. Struct, errable, array and line-array types are not
 * routed here and keep the interface's own throwing defaults with their own messages.
 */
package com.lorbenex.polars.spi.data.type;

public abstract class AbstractDataTypeVisitor<T, C> implements DataTypeVisitor<T, C> {

    /**
     * Single fallback for every forwarded kind; the context argument is dropped before it gets
     * here, so an override of this method cannot see it.
     */
    protected T defaultProcess(DataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitBit(BitDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitByte(ByteDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitBool(BoolDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitInt(IntDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitLong(LongDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitFloat(FloatDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitDouble(DoubleDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitString(StringDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitTime(TimeDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitTimestamp(TimestampDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitDate(DateDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitNullable(NullableDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitNull(NullDataType dataType, C context) {
        return defaultProcess(dataType);
    }

    @Override
    public T visitUserDefine(UserDefineType udfType, C context) {
        return defaultProcess(udfType);
    }

}
