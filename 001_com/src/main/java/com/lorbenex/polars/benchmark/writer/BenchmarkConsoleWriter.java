/*
 * Prints each benchmark result to standard output as it arrives and keeps its text, so that finish
 * can print every result again under a suite heading once the run is over.
 */
package com.lorbenex.polars.benchmark.writer;

import com.lorbenex.polars.benchmark.BenchmarkResultHook;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkConsoleWriter implements BenchmarkResultHook {

    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkConsoleWriter.class);


    /**
     * Text of each added result, in arrival order; finish never clears it.
     */
    private List<String> list = new ArrayList<>();

    @Override
    public BenchmarkResultHook addResult(BenchmarkResultItem result) {
        String string = result.toString();
        System.out.println(string);
        list.add(string);
        return this;
    }

    @Override
    public void finish() {
        System.out.println("\nSuite result:");
        for (String s : list) {
            System.out.println(s);
        }
    }
}
