/*
 * Prints each result block in full to standard output, then the first block's meta as an array. An
 * empty list prints nothing, which also keeps get(0) from failing.
 */
package com.lorbenex.polars.benchmark.analyse;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;

import java.util.Arrays;
import java.util.List;

public class ConsoleAnalyseResultWriter implements AnalyseResultWriter {

    @Override
    public void print(List<Block> resData) {

        if (resData.size() > 0) {
            for (Block data: resData) {
                String dataString =  FormatPrinter.formatData(data, Integer.MAX_VALUE);
                System.out.println(dataString);
            }
            System.out.println(Arrays.toString(resData.get(0).getBlockMeta().toArray()));
        }
    }
}
