/*
 * Inserts records into a MaxCompute table over JDBC. calcSql has to run before any insert, because
 * it fetches the dialect from the connection pool and builds the statement from the table's column
 * metadata. doBatchInsert then binds each buffered record into that one statement and sends them
 * as a batch, and falls back to row-by-row inserts when the batch fails.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.writer.RdbmsInserter;
import com.fr.dp.datasource.dialect.DPMaxComputeDialect;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

public class MaxComputeInserter extends RdbmsInserter {

    //TODO dp 这里应该使用接口类型
    private DPMaxComputeDialect maxComputeDialect;

    private  String dbName;
    @Override
    public void calcSql() {
    	// The cast requires the pooled connection for connName to carry a MaxCompute dialect;
    	// getTable later uses that dialect to render the table name.
    	maxComputeDialect = (DPMaxComputeDialect)DPConnectionPool.getRdbmsConnection(connName).getDialect();

    	writeSql = getWriteTemplate("INSERT", connName, tableFullName, datasource);
    	dbName = writerConfig.getString("dbName");
        DPLogger.getLogger().info(String.format("Insert sql template: [%s]", writeSql));
    }

    private String getWriteTemplate(String writeMode, String dbName, String tableName, RdbmsDatasource datasource) {
 		// Placeholders follow every column the table metadata returns, in that order, so the
 		// statement covers the whole table. Example: types STRING, FLOAT, BIGINT give
 		// values(?,cast(? as float),?).
 		List<DPMetaColumn> columnMetaDataByTable = datasource.getColumnMetaDataByTable(dbName, DBTable.ofDataBaseTable(null, tableName));
    		List<String> columnTypes = columnMetaDataByTable.stream().map(DPMetaColumn::getColumnTypeName).collect(Collectors.toList());
    		return insertTemplate(writeMode, tableName, columnTypes);
    }
    
    private String insertTemplate(String writeMode, String tableName, List<String> columnTypes) {
        return writeMode + String.format(" into %s ", maxComputeDialect.getTable(tableName)) + " values(" + StringUtils.join(valueHolders(columnTypes), ",") + ")";
    }

    @Override
    protected void doBatchInsert(JDBCExecutor connectionExecutor, List<Record> buffer) {
        try {
            int[] result = connectionExecutor.executeBatch(
                    writeSql, statement -> {
                        for (Record record : buffer) {
                            // Each record is bound through the datasource's record handler using
                            // metaColumns, emptyAsNull and writers, and is then queued in the
                            // batch.
                            datasource.getRecordHandler().wrapperFillRecord(record, statement, metaColumns, emptyAsNull, writers);
                            statement.addBatch();
                        }
                    }
            );
            collectBatchInsert(buffer, result);
        } catch (SQLException e) {
            // A unique-key violation while writing with truncateAndWriteWithPrimaryKey fails the
            // task outright; any other SQL failure falls back to inserting the buffered records
            // one at a time.
            SQLException exception = dealBatchException(e);
            if (truncateAndWriteWithPrimaryKey && datasource.getErrorType(exception).getErrorType() == DirtyDataErrorType.UNIQUE_VIOLATION) {
                throw FineDPException.asException(DBErrorCode.UNIQUE_VIOLATION_EXCEPTION, exception);
            } else {
                DPLogger.getLogger().warn("Rollback this write and commit one line at a time, because:" + exception.getMessage());
                doOneInsert(connectionExecutor, buffer);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    // FLOAT columns need an explicit cast for the bound value
    private List<String> valueHolders(List<String> columnTypes) {
        return columnTypes.stream().map((type) -> {
        	// The match is exact and case-sensitive, so only the type name FLOAT gets the cast.
        	if (type.equals("FLOAT")){
        		return "cast(? as float)";
        	} else {
        		return "?";
        	}
        } ).collect(Collectors.toList());
    }
}
