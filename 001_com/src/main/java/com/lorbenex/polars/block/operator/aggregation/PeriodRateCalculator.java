package com.lorbenex.polars.block.operator.aggregation;

import com.lorbenex.polars.spi.data.column.DataColumn;

/**
 * 本期，同比，环比计算插件
 *
 */
public interface PeriodRateCalculator {

    /**
     * previous, current, outputRowSize 长度都是一样的
     *
     */
    DataColumn calculate(DataColumn previous, DataColumn current, int outputRowSize);
}
