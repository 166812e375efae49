/*
 * Composite writer: print hands the same block list to each contained writer, in list order.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.spi.data.Block;

import java.util.List;

public class AnalyseResultWriterChain implements AnalyseResultWriter {

    /**
     * Stored as given, not copied; an empty list makes print do nothing.
     */
    private List<AnalyseResultWriter> analyseResultWriters;

    public AnalyseResultWriterChain(List<AnalyseResultWriter> analyseResultWriters) {
        this.analyseResultWriters = analyseResultWriters;
    }

    @Override
    public void print(List<Block> resData) {
        for (AnalyseResultWriter analyseResultWriter: analyseResultWriters) {
            analyseResultWriter.print(resData);
        }
    }
}
