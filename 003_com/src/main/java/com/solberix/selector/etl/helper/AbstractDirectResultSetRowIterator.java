/*
 * Runs a generated SQL query over a JDBC connection and exposes its rows through the row-iterator
 * contract. open gets the connection from the entity's creator, rewrites the table through the
 * cross-database manager, turns it into SQL and executes it. It also records which result-set
 * column holds each requested field. close commits and releases everything, and cancel can stop a
 * running statement from another thread.
 */
package com.solberix.selector.etl.helper;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.api.dialect.BIDialectGenerator;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.result.CharSetTranslateResultSet;
import com.solberix.api.sql.temporary.CrossConnect;
import com.solberix.base.charset.CharSetTranslator;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.base.datasource.ConnectionCreator;
import com.solberix.connection.DbNameConnectionCreator;
import com.solberix.exception.SqlEngineException;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cross.CrossDataBaseException;
import com.solberix.selector.api.cross.CrossDataBaseManager;
import com.solberix.selector.api.cross.CrossDataBaseManagerFactory;
import com.solberix.selector.etl.handler.helper.CrossDataSourceHelper;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.InformixDialect;
import com.fr.data.core.db.dialect.base.DialectKeyConstants;
import com.fr.data.core.db.dialect.base.key.bifetchcolumninfo.DialectBIFetchColumnInfoParameter;
import com.fr.log.FineLoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * This extends com.solberix.impl.datamodel.AbstractDataRowIterator, not the class of the same name
 * in this package.
 */
public abstract class AbstractDirectResultSetRowIterator extends com.solberix.impl.datamodel.AbstractDataRowIterator {
    /**
     * Charset-translating wrapper around the dialect's result set; null until open completes.
     */
    protected ResultSet rs;
    private DirectToSpiderSQLEntity entity;
    /**
     * Replaced during open by the table returned from the cross-database rewrite.
     */
    private Table table;
    protected Statement statement;
    protected Connection connection;
    /**
     * For each entity field in order, the 0-based position of its column in the result-set
     * metadata; filled by checkColumnIndex.
     */
    protected int[] fieldIndexOfResultSet;


    public AbstractDirectResultSetRowIterator(DirectToSpiderSQLEntity entity, Table table) {
        this.entity = entity;
        this.table = table;
    }

    @Override
    public void open() {
        // sql stays null until it is generated, so a failure before that reports null in the
        // message. SQL and cross-database exceptions close resources before being rethrown as
        // SqlEngineException; other unchecked exceptions close resources and are rethrown as is.
        CrossDataBaseManager crossManager = CrossDataBaseManagerFactory.INSTANCE.get();
        String sql = null;
        try {
            ConnectionCreator creator = entity.getCreator();
            String dbName = creator.getDBName();
            connection = creator.create();
            Dialect dialect = creator.getDialect(connection);
            // Order matters here. The table is checked and rewritten with the live connection
            // before SQL is generated, so the SQL reflects the crossed table. Column metadata is
            // then read from the executed result set before that set is wrapped.
            CrossDataSourceHelper.checkTableDataSourceSupport(table, new ArrayList<>());
            table = crossManager.create(table, new CrossConnect(connection, dbName, creator.getUrl()), dialect).cross();
            sql = DirectCoreServiceFactory.engine().toSql(dialect, table);
            statement = dialect.createStatement(connection, sql);
            ResultSet resultSet = dialect.executeQuery(statement, sql, connection);
            ColumnInformation[] columnInfos = getColumnInformations(dialect, resultSet);
            checkColumnIndex(columnInfos, dialect, entity.getFields());
            CharSetTranslator charSetTranslator = entity.getCreator().getCharSetTranslator();
            // The dialect-specific wrapper goes on first and charset translation on top, so every
            // value read through rs passes through the creator's translator.
            rs = new CharSetTranslateResultSet(BIDialectGenerator.getBIDialect(dialect).getDialectResultSet(resultSet), charSetTranslator);
        } catch (SQLException e) {
            close();
            throw new SqlEngineException("The SQL : {  " + sql + "  } is wrong,  please check!" + e.getMessage(), e);
        } catch (CrossDataBaseException e) {
            close();
            throw new SqlEngineException("Cross DataBase Error Please check!" + e.getMessage(), e);
        } catch (RuntimeException e) {
            close();
            throw e;
        }
    }

    protected ColumnInformation[] getColumnInformations(Dialect dialect, ResultSet resultSet) throws SQLException {
        // The cast requires a DbNameConnectionCreator. Any other creator throws
        // ClassCastException, which open handles as a RuntimeException by closing and rethrowing.
        DbNameConnectionCreator dbNameConnectionCreator = (DbNameConnectionCreator) entity.getCreator();
        String oriCharsetName = dbNameConnectionCreator.getOriCharsetName();
        String newCharsetName = dbNameConnectionCreator.getNewCharsetName();
        return (ColumnInformation[]) dialect.execute(DialectKeyConstants.DIALECT_BI_FETCH_COLUMN_INFO_KEY
                , new DialectBIFetchColumnInfoParameter(connection, resultSet, oriCharsetName, newCharsetName, false));
    }

    protected void checkColumnIndex(ColumnInformation[] columnInfos, Dialect dialect, List<Field> fieldList) {
        List<String> fieldNames;
        if (DirectDialectUtils.equalsClass(dialect, InformixDialect.class)) { // Informix 下按小写列名匹配
            fieldNames = fieldList.stream().map(f -> f.getName().toLowerCase()).collect(Collectors.toList());
        } else {
            fieldNames = fieldList.stream().map(ColumnMeta::getName).collect(Collectors.toList());
        }
        int columnLength = columnInfos.length;
        List<String> metaNames = new ArrayList<>();
        for (int i = 0; i < columnLength; i++) {
            metaNames.add(columnInfos[i].getColumnName());
        }
        // Maps each metadata column name to its 0-based position, then looks up every field name:
        // columns [B, A] with fields [A, B] give [1, 0]. A repeated column name makes toMap throw
        // IllegalStateException. A field with no matching column yields a null that fails when
        // unboxed to int.
        Map<String, Integer> offset = IntStream.range(0, metaNames.size())
                .boxed().collect(Collectors.toMap(metaNames::get, Function.identity()));
        fieldIndexOfResultSet = fieldNames.stream().mapToInt(offset::get).toArray();
    }

    @Override
    public boolean hasNext() {
        try {
            // Each call advances the cursor, so calling hasNext twice skips a row.
            return rs.next();
        } catch (SQLException e) {
            throw new SqlEngineException(e);
        }
    }

    @Override
    protected Object[] getExceptionValues(Exception e) {
        // Never returns a substitute row; the exception is wrapped and thrown as
        // SqlEngineException.
        throw new SqlEngineException(e);
    }

    @Override
    public void close() {
        try {
            // Commits only when auto-commit is off; a failure from getAutoCommit is caught by the
            // same handler.
            if (connection != null && !connection.getAutoCommit()) {
                connection.commit();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            //提交失败只记录日志，继续关闭资源
        }
        // Closes in reverse order of creation. This also runs from open's failure paths, when rs,
        // statement or connection may still be null.
        DBUtils.close(rs);
        DBUtils.close(statement);
        DBUtils.close(connection);
    }

    @Override
    public void cancel() {
        // Runs as a separate task so the caller does not wait. The statement field is read when
        // the task runs, so a cancel before open creates the statement does nothing.
        FutureFactory.runAsync(() -> {
            try {
                if (statement != null) {
                    statement.cancel();
                }
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().warn(e, "statement cancel error");
            }
        });
    }
}
