/*
 * Exposes a DataSource as an operator factory. Each create call delegates entirely to the source's
 * createBlockIterator with the factory context, and upstream factories are not built here.
 */
package com.lorbenex.polars.execution.factory;

import com.lorbenex.polars.core.phys.QueryNode;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.OperatorFactory;
import com.lorbenex.polars.execution.OperatorFactoryBase;
import com.lorbenex.polars.execution.OperatorFactoryContext;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;

public class DataSourceOperatorFactory extends OperatorFactoryBase {

    private final DataSource dataSource;

    public DataSourceOperatorFactory(QueryNode queryNode, OperatorFactory[] sources, DataSource dataSource) {
        super(queryNode, sources);
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public BlockIterator<Context> create(OperatorFactoryContext operatorFactoryContext) {
        return dataSource.createBlockIterator(operatorFactoryContext);
    }
}
