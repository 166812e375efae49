/*
 * Adapts the two-argument HiDataTypeVisitor, whose second argument is a Void token, to a set of
 * one-argument abstract methods that subclasses implement. Each two-argument override drops the
 * token and forwards to the one-argument method of the same name, so a call from generic visiting
 * code lands in the subclass's one-argument method. The result type T passes straight through.
 * visitNull has a throwing default instead of being abstract. visitErrable is the only forwarding
 * method left non-final, so a subclass can also replace its two-argument form.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

public abstract class DataTypeVoidVisitor<T> implements HiDataTypeVisitor<T, Void> {

    public abstract T visitBit(BitDataType type);

    public abstract T visitByte(ByteDataType type);

    public abstract T visitBool(BoolDataType type);

    public abstract T visitInt(IntDataType type);

    public abstract T visitLong(LongDataType type);

    public abstract T visitFloat(FloatDataType max);

    public abstract T visitDouble(DoubleDataType type);

    public abstract T visitString(StringDataType type);

    public abstract T visitTime(TimeDataType type);

    public abstract T visitTimestamp(TimestampDataType type);

    public abstract T visitDate(DateDataType type);

    public abstract T visitNullable(NullableDataType type);

    public abstract T visitErrable(SupportErrorDataType type);

    /**
     * The default rejects the null type with an UnsupportedOperationException that names the
     * concrete visitor class. A subclass that can be handed a NullDataType must override this.
     */
    public T visitNull(NullDataType type) {
        throw new UnsupportedOperationException("此Visitor不支持Null Type: " + getClass().getSimpleName());
    }


    /**
     * Void has no instances, so the token is always null. It is ignored here and in every
     * forwarding method below.
     */
    @Override
    public final T visitBit(BitDataType type, Void token) {
        return visitBit(type);
    }

    @Override
    public final T visitByte(ByteDataType type, Void token) {
        return visitByte(type);
    }

    @Override
    public final T visitBool(BoolDataType type, Void token) {
        return visitBool(type);
    }

    @Override
    public final T visitInt(IntDataType type, Void token) {
        return visitInt(type);
    }

    @Override
    public final T visitLong(LongDataType type, Void token) {
        return visitLong(type);
    }

    @Override
    public final T visitFloat(FloatDataType type, Void token) {
        return visitFloat(type);
    }

    @Override
    public final T visitDouble(DoubleDataType type, Void token) {
        return visitDouble(type);
    }

    @Override
    public final T visitString(StringDataType type, Void token) {
        return visitString(type);
    }

    @Override
    public final T visitTime(TimeDataType type, Void token) {
        return visitTime(type);
    }

    @Override
    public final T visitTimestamp(TimestampDataType type, Void token) {
        return visitTimestamp(type);
    }

    @Override
    public final T visitDate(DateDataType type, Void token) {
        return visitDate(type);
    }

    @Override
    public final T visitNullable(NullableDataType type, Void token) {
        return visitNullable(type);
    }

    /**
     * Forwards to the one-argument visitNull. Unless a subclass overrides that method, this path
     * ends in its exception.
     */
    @Override
    public final T visitNull(NullDataType nullType, Void token) {
        return visitNull(nullType);
    }

    /**
     * This override is not final, unlike the others, so a subclass may override it and bypass the
     * one-argument visitErrable entirely.
     */
    @Override
    public T visitErrable(SupportErrorDataType errorDataType, Void token) {
        return visitErrable(errorDataType);
    }
}
