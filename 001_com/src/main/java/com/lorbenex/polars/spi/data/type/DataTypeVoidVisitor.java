/*
 * Adapts the two-argument DataTypeVisitor contract to visitors that need no context. Each
 * two-argument method drops its Void context and forwards to a one-argument counterpart that
 * subclasses implement. Void has no instances, so callers pass null as the context, typically
 * through accept(visitor, null). The scalar and nullable types must be implemented. The null,
 * error-supporting and user-defined types have defaults that throw until a subclass overrides
 * them.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;

public abstract class DataTypeVoidVisitor<T> implements DataTypeVisitor<T, Void> {
    public abstract T visitBit(BitDataType type);
    public abstract T visitByte(ByteDataType type);
    public abstract T visitBool(BoolDataType type);
    public abstract T visitInt(IntDataType type);
    public abstract T visitLong(LongDataType type);
    public abstract T visitFloat(FloatDataType type);
    public abstract T visitDouble(DoubleDataType type);
    public abstract T visitString(StringDataType type);
    public abstract T visitTime(TimeDataType type);
    public abstract T visitTimestamp(TimestampDataType type);
    public abstract T visitDate(DateDataType type);
    public abstract T visitNullable(NullableDataType type);

    /**
     * Default for the null type: throws UnsupportedOperationException naming the concrete
     * subclass, so an unhandled type ends the visit instead of producing a value.
     */
    public T visitNull(NullDataType type) {
        throw new UnsupportedOperationException("此Visitor不支持Null Type: " + getClass().getSimpleName());
    }

    public T visitErrable(SupportErrorDataType type) {
        throw new UnsupportedOperationException("此Visitor不支持 SupportErrorDataType: " + getClass().getSimpleName());
    }

    public T visitUserDefine(UserDefineType type) {
        throw new UnsupportedOperationException("此Visitor不支持 UserDefineType: " + getClass().getSimpleName());
    }

    /**
     * These bridges are final, so a subclass cannot intercept the context-taking path for these
     * types; overriding the one-argument form is the only hook.
     */
    @Override
    public final T visitBit(BitDataType type, Void contex) {
        return visitBit(type);
    }

    @Override
    public final T visitByte(ByteDataType type, Void contex) {
        return visitByte(type);
    }

    @Override
    public final T visitBool(BoolDataType type, Void contex) {
        return visitBool(type);
    }

    @Override
    public final T visitInt(IntDataType type, Void contex) {
        return visitInt(type);
    }

    @Override
    public final T visitLong(LongDataType type, Void contex) {
        return visitLong(type);
    }

    @Override
    public final T visitFloat(FloatDataType type, Void contex) {
        return visitFloat(type);
    }

    @Override
    public final T visitDouble(DoubleDataType type, Void contex) {
        return visitDouble(type);
    }

    @Override
    public final T visitString(StringDataType type, Void contex) {
        return visitString(type);
    }

    @Override
    public final T visitTime(TimeDataType type, Void contex) {
        return visitTime(type);
    }

    @Override
    public final T visitTimestamp(TimestampDataType type, Void contex) {
        return visitTimestamp(type);
    }

    @Override
    public final T visitDate(DateDataType type, Void contex) {
        return visitDate(type);
    }

    @Override
    public final T visitNullable(NullableDataType type, Void contex) {
        return visitNullable(type);
    }

    @Override
    public final T visitNull(NullDataType type, Void contex) {
        return visitNull(type);
    }

    /**
     * Unlike the bridges above, this one and visitUserDefine are not final, so a subclass may
     * override either form.
     */
    @Override
    public T visitErrable(SupportErrorDataType type, Void context) {
        return visitErrable(type);
    }

    @Override
    public T visitUserDefine(UserDefineType type, Void context) {
        return visitUserDefine(type);
    }
}
