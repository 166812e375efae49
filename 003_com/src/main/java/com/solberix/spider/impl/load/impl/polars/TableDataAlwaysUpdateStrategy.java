/*
 * Strategy, shared as one instance, that reports every table's data as updated: load returns true
 * for any commit arguments without reading them.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.spider.impl.load.impl.IsTableDataUpdateStrategy;
import com.solberix.spider.impl.load.impl.args.CommitArgs;

public final class TableDataAlwaysUpdateStrategy extends IsTableDataUpdateStrategy {

    private static final TableDataAlwaysUpdateStrategy INSTANCE = new TableDataAlwaysUpdateStrategy();

    public static IsTableDataUpdateStrategy get() {
        return INSTANCE;
    }

    @Override
    public Boolean load(CommitArgs args) {
        return true;
    }
}
