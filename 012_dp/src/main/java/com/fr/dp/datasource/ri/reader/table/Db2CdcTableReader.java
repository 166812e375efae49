/*
 * Contract for reading one Db2 CDC change table: read passes data events for a given LSN to a
 * consumer and returns an int, and the getters expose the start LSN, source table and change-table
 * name.
 */
package com.fr.dp.datasource.ri.reader.table;

import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.datasource.rdbms.db2.Db2Lsn;

import java.sql.SQLException;
import java.util.function.Consumer;

/**
 * Table reader
 */
public interface Db2CdcTableReader {

    /**
     * 查询
     *
     * @param lsn               根据LSN查询之后的CDC的数据
     * @param dataEventConsumer 接收读取到的数据事件
     * @return int
     */
    int read(Db2Lsn lsn, Consumer<DataEventRecord> dataEventConsumer) throws SQLException;

    Db2Lsn getStartLsn();

    DBTable getDBTable();

    String getCdcTableName();
}
