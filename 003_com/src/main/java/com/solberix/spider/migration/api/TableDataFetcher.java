/*
 * Reads one engine's table by name, giving its rows through a RowIterator and its column type
 * information.
 */
package com.solberix.spider.migration.api;

import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;

public interface TableDataFetcher {
    RowIterator openTableRowIterator(String table);

    TableTypeInfo getTableTypeInfo(String table);
}
