/*
 * Declares the contract for dictionary-backed columns: grouping and sequence queries whose
 * defaults report false or throw UnsupportedOperationException, plus optimizedLoad and
 * shouldCalBaseMemSize, which every implementer must supply.
 */
package com.lorbenex.spider.column.api;

import com.lorbenex.polars.spi.data.column.DataColumn;

public interface DicDataColumn {

    default boolean hasGroup() {return false;}

    /**
     * 明细列来源于一个统计指标
     */
    default boolean isSeq() {
        return false;
    }

    /**
     * 明细列来源于一个统计指标，且这个统计指标来源于一个无排序的维度列，且第row行明细列值为空
     */
    default boolean isSeqColNull(int row) {
        return false;
    }

    default int getGroupIndex(int row) {throw new UnsupportedOperationException();}

    default int getGroupSize() {throw new UnsupportedOperationException();}

    default boolean noneNull() {
        return false;
    }

    DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad);

    void shouldCalBaseMemSize();

    default int[] getGroupOrderIndex() {
        throw new UnsupportedOperationException();
    }
}
