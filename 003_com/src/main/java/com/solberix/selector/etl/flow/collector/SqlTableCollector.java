/*
 * Table collector that returns the Table it was built with, unchanged, on every call.
 */
package com.solberix.selector.etl.flow.collector;

import com.solberix.api.criterion.Table;

public class SqlTableCollector implements TableCollector {

    private Table table;

    public SqlTableCollector(Table table) {
        this.table = table;
    }

    @Override
    public Table collectAsTable() {
        return table;
    }

}
