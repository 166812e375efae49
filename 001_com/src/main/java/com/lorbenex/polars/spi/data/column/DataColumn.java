/*
 * Defines the core column type that executors take in and give out. It combines row reads, size
 * reporting and wrapping. The defaults describe a plain column that is not direct and is
 * thread-safe. Optional operations such as copyRows, unnest and getEncoding throw
 * UnsupportedOperationException naming the class unless an implementation overrides them.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.tools.UnnestResult;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.utils.Wrapper;
import com.lorbenex.polars.spi.field.FieldType;

import it.unimi.dsi.fastutil.ints.IntIterator;

import java.util.function.IntPredicate;

/**
 * 执行器的输入和输出基本都是 DataColumn
 * <p>
 * 此类设计时需小心，要保证不需要 column 时能 快速 释放，如：不持有外部 DataColumn 资源的引用
 */

public interface DataColumn extends DataBuf, KnownSize, Wrapper {

    default boolean isDirect(){
        return false;
    }

    /**
     * 线程安全
     */
    default boolean isSafe() {
        return true;
    }

    int rowSize();

    DataType getDataType();

    FieldType getFieldType();

    /**
     * @param rows 要保留的行下标
     */
    DataColumn filter(int[] rows);

    /**
     * Unlike filter, this operation is optional; ConstantDataColumn, for one, overrides it.
     */
    default DataColumn copyRows(int[] posList) {
        throw new UnsupportedOperationException("todo: " + getClass().getName());
    }

    default DataColumn copyRowsWithNull(int[] posList) {
        throw new UnsupportedOperationException("todo: " + getClass().getName());
    }

    /**
     * 将 ARRAY 转换成若干（maxSize）行 unnest 记录（就是 SQL unnest 吐的），从 startPos 开始
     *
     * @param maxSize  最多返回行数
     */
    default UnnestResult unnest(int startPos, int maxSize, IntPredicate nullable) {
        throw new UnsupportedOperationException("todo: " + getClass().getName());
    }

    /**
     * This variant takes row positions from an iterator rather than a start index;
     * ConstantDataColumn implements it.
     */
    default UnnestResult unnest(IntIterator pos, int maxSize, IntPredicate nullable) {
        throw new UnsupportedOperationException("todo: " + getClass().getName());
    }

    /**
     * 重置自身状态, 以便多次使用
     * 写：写入并 flush 之后即可调用；读：读完即可调用
     */
    @Deprecated
    void reset();

    /**
     * Encoders that wrap other columns depend on this. For example, ConstantDataColumn.getEncoding
     * calls it on its inner column, so that inner column must override it.
     */
    default DataColumnEncoding getEncoding() {
        throw new UnsupportedOperationException("不支持 Encoding " + getClass());
    }

}
