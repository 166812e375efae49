/*
 * Base class for helpers that pick the nth value from a set of columns. Subclasses consume columns
 * through add, record null rows in nullsCount, and write a single result through getData. The
 * constructor requires n to be at least 1.
 */
package com.lorbenex.polars.block.operator.tools.queue;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * NthOperator 提供一个帮助类 NthOperatorHelper 用来计算 topN,statN,bottomN
 *
 */
public abstract class NthOperatorHelper implements KnownSize {

    protected int nullsCount = 0;
    protected int n;
    protected boolean isTop;

    public NthOperatorHelper(int n, boolean isTop) {
        Preconditions.checkArgument(n >= 1, "NthOperatorHelper need top number greater than 1, but found %s", n);
        this.n = n;
        this.isTop = isTop;
    }

    /**
     * 添加一列数据
     */
    public abstract void add(DataColumn dataColumn);

    /**
     * 返回TopN数据
     * 可能性:
     * 1.返回全空
     * 2.返回某个值
     * 3.返回某个索引(LowCardinality)
     * NOTE:
     * 1.某个值可能是空
     *
     * @param res 期望返回的数据格式
     */
    public abstract void getData(DataColumnBuilder res);

    /**
     * 返回TopN具体的索引或者布尔值表示
     */
    public boolean[] genIsTopN(DataColumn dataColumn) {
        // This base version fails on every call; only a subclass that overrides it can answer.
        throw new UnsupportedOperationException(getClass().getSimpleName() + "不支持 filterIndex");
    }

}
