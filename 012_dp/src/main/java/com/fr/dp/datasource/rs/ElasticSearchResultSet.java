/*
 * Serves Elasticsearch records as rows, exposing the column list fixed at construction and reading
 * each row from the current page.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.ds.handler.NRdbmsRecordHandler;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Elasticsearch的结果集
 */

public class ElasticSearchResultSet extends AbstractResultSet<Column, Record> {

    private NRdbmsRecordHandler recordHandler;
    private final List<DialectMetaColumn> metaColumns;
    private List<Record> currentPage;
    private int limit;

    public ElasticSearchResultSet(Map<String, Object> conf, NRdbmsRecordHandler recordHandler, List<DialectMetaColumn> metaColumns, int limit) {
        this.recordHandler = recordHandler;
        this.metaColumns = metaColumns;
        this.limit = limit;
    }

    @Override
    public boolean next() {
        // A page shorter than 100 records is treated as the final one: the cursor moves forward
        // until it stands on that page's last index.
        if (currentPage.size() < 100) {
            if ((curs + 1) == currentPage.size()) {
                return false;
            }
            curs++;
            return true;

        }
        // On a full page, a new page is requested only when the cursor sits just before the first
        // row (curs + 1 == 0), and an empty page ends iteration.
        if ((curs + 1) == 0) {
            currentPage = getNextPage();
            if (currentPage.isEmpty()) {
                return false;
            }
        }
        curs++;
        return true;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return metaColumns;
    }

    @Override
    public Record getRow() {
        // curs % 100 maps the running cursor onto a 100-record page, e.g. curs 205 reads index 5.
        return currentPage.get(curs % 100);
    }

    public int columnSize() {
        return metaColumns.size();
    }

    @Override
    public void close() throws IOException {
    }

    private List<Record> getNextPage(){

        return null;
    }

}
