/*
 * Describes a grouping function by the data type it accepts and the data type it produces.
 */
package com.lorbenex.polars.block.operator.group.key;

import com.lorbenex.polars.spi.data.type.DataType;

/**
 * 分组后的计算方式
 */
public interface GroupFunction {
    /**
     * 获取输入的类型
     */
    DataType getInputType();

    DataType getOutputType();
}
