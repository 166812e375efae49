/*
 * Contract for outputs that receive the analysed result blocks as one list.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.spi.data.Block;

import java.util.List;

public interface AnalyseResultWriter {
    /**
     * 打印对比结果
     */
    void print(List<Block> resData);
}
