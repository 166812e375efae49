package com.solberix.adapt.parser.impl;

import com.lorbenex.polars.api.relation.RelationNode;
import com.solberix.adapt.parser.api.TableParser;
import com.solberix.api.criterion.Table;
import com.solberix.api.etl.ETLContext;
import com.solberix.selector.etl.executor.ETLExecutorManager;
import com.solberix.selector.optimize.utils.QueryOptimizeUtils;

/**
 * Turns the steps of an ETL into a polars relation: the ETL executor first folds the steps into
 * one table, which the table parser then converts.
 */
public class ETLContextParser implements TableParser<ETLContext, ParserContext, RelationNode> {
    private final TableParser<Table, ParserContext, RelationNode> tableParser;

    public ETLContextParser(TableParser<Table, ParserContext, RelationNode> tableParser) {
        this.tableParser = tableParser;
    }

    /**
     * An executor that yields no table raises IllegalArgumentException.
     */
    @Override
    public RelationNode parse(ETLContext etlContext, ParserContext context) {
        Table table = ETLExecutorManager.INSTANCE.createEtlExecutor(etlContext).process().orElseThrow(IllegalArgumentException::new);
        table = QueryOptimizeUtils.optimizeSqlWithOriginalName(table, false);
        return tableParser.parse(table, context);
    }
}
