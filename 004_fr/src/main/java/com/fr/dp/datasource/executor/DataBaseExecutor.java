package com.fr.dp.datasource.executor;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.service.JDBCExecutor;

import java.util.List;

@SuppressWarnings("all")
public interface DataBaseExecutor {

    /**
     * Runs the source for its side effects only; no rows are returned.
     */
    void execute();

    /**
     * Get data meta data
     *
     * @return data meta information
     */
    List<DPMetaColumn> getColumnMetaDataTerminable();

    /**
     * Same columns as the terminable variant, but without the terminable call path.
     */
    List<DPMetaColumn> getColumnMetaData();

    /**
     * Implementations may override this to relax column flags for preview.
     */
    default List<DPMetaColumn> getPreviewColumnMetaData() {
        return getColumnMetaData();
    }

    /**
     * Get data from data source
     *
     * @param limit：object limit
     * @return: base data or its iteration
     */
    DPResultSet<Column, Record> streamSample(int limit);

    /**
     * fetchSize is passed to the statement; the visitor receives the rows.
     */
    void queryResult(JDBCExecutor.ResultSetVisitor<Void> resultSetVisitor,
            int fetchSize);

}
