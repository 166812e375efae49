/*
 * Base for JDBC-backed result sets that turn each row of a java.sql.ResultSet into a Record.
 * Subclasses fill in the connection, statement, result set, column metadata and one reader per
 * column. next then advances the cursor and has the record handler fill a fresh DefaultRecord
 * using those readers. closeSafely closes the result set every time, but closes the statement and
 * connection only when this object created them, and it logs each close failure instead of
 * throwing.
 */
package com.fr.dp.datasource.rs;

import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.handler.RdbmsRecordHandler;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.file.AbstractResultSet;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.function.ColumnFunction;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractJdbcResultSet extends AbstractResultSet<Column, Record> {

    protected RdbmsRecordHandler jdbcRecordHandler;
    protected List<DPMetaColumn> dpMetaColumnList;
    protected List<DialectMetaColumn> columnMetaData;
    protected DPDialect dialect;
    /**
     * Subclasses fill this in column order, one reader per entry of columnMetaData, and the whole
     * list goes to the record handler for each row.
     */
    protected List<ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readers = new ArrayList<>();
    //----连接相关----
    protected Connection connection;
    protected Statement statement;
    protected ResultSet resultSet;
    /**
     * Set when a caller-supplied statement is used; in that case closeSafely closes neither the
     * statement nor the connection field.
     */
    protected boolean reused = false;

    /**
     * Replaced by a new record on each successful next, and null before the first one.
     */
    protected Record record;
    @Override
    public boolean next() {
        try {
            if (resultSet.next()) {
                record = new DefaultRecord();

                jdbcRecordHandler.wrapperRecord(record, resultSet, dpMetaColumnList, "", readers);
                curs++;
                return true;
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.JDBC_RESULT_VALUE_ERROR, e);
        }
        return false;
    }

    @Override
    public List<DialectMetaColumn> getMetaColumns() {
        return columnMetaData;
    }

    @Override
    public Record getRow() {
        return record;
    }

    @Override
    public int columnSize() {
        return columnMetaData.size();
    }
    @Override
    public void close() throws IOException {
        closeSafely();
    }
    /**
     * With a reuse statement, no connection is opened and connection stays null; otherwise a new
     * IndependentExecutor connection is opened and belongs to this object.
     */
    protected void createStatementIfNoReuse(String connectionName, Statement reuseStatement) throws SQLException {
        if (reuseStatement != null) {
            statement =  reuseStatement;
            reused = true;
        } else {
            JDBCExecutor jdbcExecutor = new IndependentExecutor(connectionName);
            connection = jdbcExecutor.getConnection();
            statement = connection.createStatement();
        }
    }

    /**
     * The result set, statement and connection are closed in that order, each in its own try, so a
     * failure on one still lets the later ones close; the SQLState serves as the log message.
     */
    protected void closeSafely(){
        try {
            if (resultSet != null) {
                resultSet.close();
            }
        } catch (SQLException e1) {
            DPLogger.getLogger().warn(e1.getSQLState(), e1);
        }
        if(!reused) {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e1) {
                DPLogger.getLogger().warn(e1.getSQLState(), e1);
            }
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e1) {
                DPLogger.getLogger().warn(e1.getSQLState(), e1);
            }
        }
    }

}
