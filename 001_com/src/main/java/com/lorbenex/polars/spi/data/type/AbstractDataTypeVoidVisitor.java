/*
 * Base for the one-argument visitor family whose handlers for the scalar kinds, nullable, null and
 * errable types all throw UnsupportedOperationException naming the visitor class and the visited
 * type's simple class name. A subclass overrides just the kinds it supports and gets a uniform
 * failure for the rest. Unlike the two-argument base there is no shared fallback method: each
 * handler builds its message itself, so changing the message means editing every method.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;

/**
 * Handlers not overridden here, such as user-defined or array handling, keep whatever behaviour
 * the parent DataTypeVoidVisitor gives them.
 */
public abstract class AbstractDataTypeVoidVisitor<T> extends DataTypeVoidVisitor<T> {

    @Override
    public T visitBit(BitDataType dataType) {
        // A subclass that leaves a handler out fails here at visit time, not at compile time,
        // because this base makes every listed handler concrete.
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitByte(ByteDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitBool(BoolDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitInt(IntDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitLong(LongDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitFloat(FloatDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitDouble(DoubleDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitString(StringDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitTime(TimeDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitTimestamp(TimestampDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitDate(DateDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitNullable(NullableDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitNull(NullDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

    @Override
    public T visitErrable(SupportErrorDataType dataType) {
        throw new UnsupportedOperationException(this.getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }

}
