package com.solberix.spider.api;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.spider.impl.direct.update.UpdateInfo;

import java.util.Map;

/**
 * The engine operations direct (uploaded) data sources use: loading, checking and deleting their
 * tables, and running queries over them.
 */
public interface DirectConnector {

    /**
     * Loads the rows of the update into its table; waits for the load to finish.
     */
    boolean update(UpdateInfo updateInfo);

    boolean existTable(String tableName);

    boolean deleteTable(String tableName);

    long getTableCreateTime(String tableName);

    /**
     * Runs the SQL on Spark, with the views of viewMap registered first.
     */
    DataModel executeSqlWithSpark(String executeSql, Map<String, String> viewMap, Table table, boolean iteratorLoadMemory);

    DataModel executeTableWithPolars(Table table);
}
