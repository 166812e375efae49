/*
 * Reads a cell from a row, returning null for an index at or past the row's size instead of
 * throwing.
 */
package com.fr.dp.datasource.ds.handler;

import java.util.List;

/**
 * 简道云数据源RecordHandler
 */
public class JdyRecordHandler extends CommonNRdbmsRecordHandler {

    @Override
    protected Object getRowData(List<Object> row, int i) {
        if (i >= row.size()) {
            return null;
        }
        return row.get(i);
    }
}
