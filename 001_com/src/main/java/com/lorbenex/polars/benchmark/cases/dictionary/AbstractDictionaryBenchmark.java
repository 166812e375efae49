/*
 * Base class for the dictionary benchmark cases. It fixes the category that is passed to the
 * parent, and it creates the test tables on a core chosen from the wrapped database before a case
 * runs. cases() supplies the creators a suite uses to build the three dictionary cases.
 */
package com.lorbenex.polars.benchmark.cases.dictionary;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

public abstract class AbstractDictionaryBenchmark extends AbstractDBBenchmark {
    public static final String TABLE_SPACE = "benchmark_dictionary";
    public static final String CATEGORY = "DICTIONARY";

    public AbstractDictionaryBenchmark(XDBCross xdb, String tableSpace, String name, String caseNum) {
        super(xdb, tableSpace, name, CATEGORY, caseNum);
        // This runs in every constructor, so each case instance asks for the tables again. The
        // tableSpace argument, not TABLE_SPACE, is what reaches the parent.
        GenerateDictionaryDataTool.ensureTables(xdb.chooseCore());
    }

    /**
     * Each constructor reference serves as a BenchmarkCreator, so the suite can build each case
     * with its own xdb and table space.
     */
    public static List<BenchmarkCreator> cases() {
        return ImmutableList.of(
                DictionaryGroupBy1Benchmark::new,
                DictionarySort1Benchmark::new,
                DictionaryDistinctCount1Benchmark::new);
    }
}
