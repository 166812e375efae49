/*
 * Single-argument counterpart of HiAbstractDataTypeVisitor, built on DataTypeVoidVisitor, whose
 * visit methods take only the data type and no context. Each visit method overridden here throws
 * UnsupportedOperationException naming the visitor's runtime class and the visited type's simple
 * class name. A subclass overrides just the types it supports, and the rest fail when they are
 * visited.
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

/**
 * DataTypeVoidVisitor 的实现，所有本地的 Visitor 可以继承这个类，然后只需要实现指定的 visit 方法，其他的都抛 UnsupportedOperation 异常
 *
 */
public class HiAbstractDataTypeVoidVisitor<T> extends DataTypeVoidVisitor<T> {


    @Override
    public T visitBit(BitDataType dataType) {
       // The message is built from getClass() of the running subclass, so it identifies the
       // subclass that reached this default.
       throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    @Override
    public T visitByte(ByteDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitBool(BoolDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitInt(IntDataType dataType) {
        // For example, a subclass Bar given an IntDataType throws "class <package>.Bar 没有实现方法:
        // visit(IntDataType)".
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitLong(LongDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitFloat(FloatDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitDouble(DoubleDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitString(StringDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitTime(TimeDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitTimestamp(TimestampDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    @Override
    public T visitDate(DateDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    /**
     * The nullable wrapper is not unwrapped here, so a subclass handling nullable columns must
     * override this as well as the inner type's method.
     */
    @Override
    public T visitNullable(NullableDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }

    /**
     * Error-capable wrapper types are dispatched here; like the others, this throws unless it is
     * overridden.
     */
    @Override
    public T visitErrable(SupportErrorDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }


    /**
     * The null type needs its own override; handling the nullable wrapper does not cover it.
     */
    @Override
    public T visitNull(NullDataType dataType) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");

    }
}
