/*
 * Creates a StatisticsWriteOperator on the first child's iterator after turning the stored column
 * names into positions in the table's flat column list. The name-to-index map is rebuilt from
 * table.flatColumns on every create call.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.block.operator.StatisticsWriteOperator;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.HashMap;
import java.util.Map;

public class StatisticWriterOperatorFactory extends OperatorFactoryBase {
    private final SnapTable table;
    private final ImmutableList<String> colNames;
    private final boolean withQuery;
    private final Field[] fields;

    public StatisticWriterOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, SnapTable table, ImmutableList<String> colNames, boolean withQuery, Field[] fields) {
        super(queryNode, sources);
        this.colNames = colNames;
        this.table = table;
        this.withQuery = withQuery;
        this.fields = fields;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        // Maps each flat column name to its index; if two flat columns share a name, put
        // overwrites and the later index wins.
        Map<String, Integer> map = new HashMap<>();
        for (int i = 0; i < table.flatColumns.length; i++) {
            map.put(table.flatColumns[i].name, i);
        }
        // Each requested name is looked up in the map. A name not found yields null, and mapToInt
        // then throws NullPointerException when it unboxes it. Example: flat columns [a, b, c]
        // with colNames [c, a] give [2, 0].
        return new StatisticsWriteOperator(createSources(operatorFactoryContext)[0], table, colNames.stream()
                .mapToInt(map::get).toArray(), withQuery, fields);
    }
}
