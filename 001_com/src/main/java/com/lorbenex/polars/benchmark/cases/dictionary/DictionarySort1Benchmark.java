/*
 * Benchmarks a sort of "table1" on the seven keys c1 to c7, all ascending with nulls first,
 * keeping the first 1000 rows. Each run reads the latest snapshot in a short probe transaction,
 * builds the plan with PlanNodeBuilder and hands it to BenchmarkTools.executeAll.
 */
package com.lorbenex.polars.benchmark.cases.dictionary;

import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.tools.BenchmarkTools;
import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.Map;

@BenchmarkCase
public class DictionarySort1Benchmark extends AbstractDictionaryBenchmark {

    public static final String UUID = "06D3F0F4-02AF-449B-BBD6-F760FFC76993";
    public static final String NAME = DictionarySort1Benchmark.class.getSimpleName();

    public DictionarySort1Benchmark(XDBCross cross, String tableSpace) {
        super(cross, tableSpace, NAME, UUID);
    }

    @Override
    protected Map<String, Long> runOnce() {
        ProbeTransaction txn = probe.begin();
        // The transaction is committed right after the lookup, so the plan runs against the
        // snapshot object and not inside an open transaction.
        SnapTable table1 = txn.getLatestSnapTableByTableIdentifier4Test("table1").get();
        txn.commit();
        PlanNodeBuilder builder = PlanNodeBuilder.create(table1);

        // Key order matters: c2 only breaks ties on c1, and so on down to c7.
        builder.sort(builder.sortSchema("c1", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c2", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c3", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c4", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c5", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c6", SortOrder.ASC_NULLS_FIRST)
                , builder.sortSchema("c7", SortOrder.ASC_NULLS_FIRST)
        );

        // The limit applies to the fully sorted output, so the whole table is still sorted before
        // 1000 rows are kept.
        builder.limit(1000);

        BenchmarkTools.executeAll(probe, NAME, tableSpace, builder.build());

        // The empty map means this case reports no extra named values.
        return ImmutableMap.of();
    }
}
