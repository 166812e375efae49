package com.solberix.spider.client;

import com.solberix.constant.Type;
import com.solberix.engine.data.writing.CommitMeta;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.common.struct.RowCount;

import java.util.List;

/**
 * Operations on the tables of the local spider store.
 */
public interface TableOperate {

    /**
     * The absolute root folder of the local store.
     */
    String getRootPath();

    void createTable(TableLocation location, TableTypeInfo typeInfo);

    void deleteTable(TableLocation location);

    boolean isFileExist(TableLocation location);

    List<String> listTables(String dbName);

    RowCount countRow(TableLocation location);

    /**
     * Whether every row of the table has a distinct value of the given fields together, so that
     * joining on them matches at most one row.
     */
    boolean checkTableJoinTypeOne(TableLocation location, List<String> fieldNames);

    /**
     * Whether the load the commit belongs to changed the table's data.
     */
    boolean isTableDataUpdate(CommitMeta commitMeta);

    /**
     * Marks the rows the iterator gives (matched on all the given columns) deleted in the table
     * the options name.
     */
    LoadResultInfo decrementData(RowIterator rowIterator, List<String> columnNames, Type[] types,
                                 IncreaseLoadOptions options);

    /**
     * Progress of the load running in this process.
     */
    TableLoadProcess getTableLoadProcess();

    /**
     * Rows processed by a running load.
     */
    interface TableLoadProcess {

        long getProcessedRowCount();
    }
}
