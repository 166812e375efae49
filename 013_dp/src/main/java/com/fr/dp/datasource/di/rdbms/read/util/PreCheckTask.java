package com.fr.dp.datasource.di.rdbms.read.util;

import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.DIConstant;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Checks before reading that a TABLE read can run: the table is readable and the split key, if
 * any, is one of its columns. Both are checked with queries that return no rows. SQL and
 * procedure reads are not checked here; their errors surface when they run.
 */
public class PreCheckTask implements Callable<Boolean> {

    private final String connName;

    private final Configuration connection;

    private final RdbmsDatasource datasource;

    private final String splitPk;

    public PreCheckTask(String connName, Configuration connection, RdbmsDatasource datasource, String splitPk) {
        this.connName = connName;
        this.connection = connection;
        this.datasource = datasource;
        this.splitPk = splitPk;
    }

    @Override
    public Boolean call() {
        Map<String, Object> queryConfig = connection.getMap(ReaderSplitUtil.QUERY_CONFIG);
        if (queryConfig == null || !OriginalConfPretreatmentUtil.isTableMode(queryConfig)) {
            return true;
        }
        String table = (String) queryConfig.get(DIConstant.TABLE);
        check(String.format("SELECT * FROM %s WHERE 1 = 2", table), DBErrorCode.READ_RECORD_FAIL);
        if (StringUtils.isNotEmpty(splitPk)) {
            String pk = datasource == null ? splitPk : datasource.getDialect(connName).quote(splitPk);
            check(String.format("SELECT %s FROM %s WHERE 1 = 2", pk, table), DBErrorCode.ILLEGAL_SPLIT_PK);
        }
        return true;
    }

    private void check(String sql, DBErrorCode errorCode) {
        try {
            new JDBCExecutor(connName).queryResultWithoutCheck(sql, resultSet -> null, true);
        } catch (SQLException e) {
            throw FineDPException.asException(errorCode,
                    String.format("connName[%s] pre-check failed: %s", connName, sql), e);
        }
    }
}
