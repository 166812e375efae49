/*
 * Gives each visit method declared here a default that throws UnsupportedOperationException, so a
 * visitor with a result type T and a context C only overrides the data types it handles. Any other
 * type fails at dispatch instead of yielding a result. The message joins the runtime class of the
 * concrete visitor with the simple class name of the visited type, so the error shows which
 * subclass lacks which handler. None of the defaults read the context argument.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
 * DataTypeVisitor 的实现，所有本地的 Visitor 可以继承这个类，然后只需要实现指定的 visit 方法，其他的都抛 UnsupportedOperation 异常
 *
 */
public abstract class HiAbstractDataTypeVisitor<T,C> implements HiDataTypeVisitor<T,C> {


    /**
     * 处理 BitDataType
     */
    @Override
    public T visitBit(BitDataType dataType, C context) {
        // getClass() runs on the subclass instance, so the message names the concrete visitor
        // rather than this abstract class; a null dataType gives a NullPointerException while the
        // message is built, before the intended exception.
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 ByteDataType
     */
    @Override
    public T visitByte(ByteDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    /**
     * 处理 BoolDataType
     */
    @Override
    public T visitBool(BoolDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    /**
     * 处理 IntDataType
     *
     * @param dataType IntDataType
     */
    @Override
    public T visitInt(IntDataType dataType, C context) {
        // For example, a subclass Foo that does not override this and is given an IntDataType
        // throws with the text "class <package>.Foo 没有实现方法: visit(IntDataType)".
        throw new UnsupportedOperationException(getClass() + " 没有实现方法: visit(" + dataType.getClass().getSimpleName() + ")");
    }
    /**
     * 处理 LongDataType
     *
     * @param dataType LongDataType
     */
    @Override
    public T visitLong(LongDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 FloatDataType
     *
     * @param dataType FloatDataType
     */
    @Override
    public T visitFloat(FloatDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 DoubleDataType
     *
     * @param dataType DoubleDataType
     */
    @Override
    public T visitDouble(DoubleDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 StringDataType
     *
     * @param dataType StringDataType
     */
    @Override
    public T visitString(StringDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 TimeDataType
     *
     * @param dataType TimeDataType
     */
    @Override
    public T visitTime(TimeDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 TimestampDataType
     *
     * @param dataType TimestampDataType
     */
    @Override
    public T visitTimestamp(TimestampDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
    /**
     * 处理 DateDataType
     *
     * @param dataType DateDataType
     */
    @Override
    public T visitDate(DateDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    /**
     * 处理 NullableDataType
     *
     * @param dataType NullableDataType
     */
    @Override
    public T visitNullable(NullableDataType dataType, C context) {
        // The default does not unwrap to the inner type and visit that, so a visitor that accepts
        // nullable columns must override this even if it already handles the inner type.
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }


    /**
     * 处理 NullDataType
     *
     * @param dataType NullDataType
     */
    @Override
    public T visitNull(NullDataType dataType, C context) {
        // A subclass must override this for the null type as well; support for the nullable
        // wrapper does not cover it.
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    /**
     * Overrides the default inherited from HiDataTypeVisitor, so subclasses of this class get this
     * message format rather than the interface's shorter one.
     */
    @Override
    public T visitErrable(SupportErrorDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }

    /**
     * Array types follow the same rule as the scalar types: only an explicit override avoids the
     * exception.
     */
    @Override
    public T visitArray(ArrayDataType dataType, C context) {
        throw new UnsupportedOperationException(getClass()+" 没有实现方法: visit("+dataType.getClass().getSimpleName()+")");
    }
}
