/*
 * Adds paged query reading to the action base. querySQLResult opens a page-limited result set
 * through createPagingQuery, builds the field list, copies at most pageSize rows into a preview
 * and reports whether another page follows. pageNum and pageSize fix the page window at
 * construction, and the page's rows and row count go into the shared result.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.domain.valueobject.DBResultSetBean;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.RangeResultSet;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.devwork.preview.PreviewUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 查询执行更新操作的抽象类
 **/
public abstract class AbstractQueryDBAction extends AbstractDBAction {

    /**
     * pageNum counts from 1; page 1 skips no rows.
     */
    protected final int pageNum;
    protected final int pageSize;

    public AbstractQueryDBAction(String actionId, String connection, String database, String schema,
                                 int pageNum, int pageSize) {
        super(actionId, connection, database, schema);
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

    protected void querySQLResult(RdbmsDatasource datasource, DPDialect dialect, Statement statement, String sql, String table) {
        DPLogger.getLogger().info("[DBAction] executing paging query (page={},size={}): {}", pageNum, pageSize, sql);
        try (DPResultSet<Column, Record> rs = createPagingQuery(datasource, dialect, statement, sql)) {
            List<Record> dataRows = new ArrayList<>();
            DBResultSetBean resultSetBean = new DBResultSetBean();
            // Fields come from the table's column metadata, mapped through the dialect, only when
            // a table name is given and the dialect supports primary keys; otherwise they come
            // from the query's own result columns.
            if (StringUtils.isNotEmpty(table) && dialect.isSupportedPK()) {
                resultSetBean.setFields(datasource.getColumnMetaDataByTableTerminable(connection, DBTable.ofDBTable(database, schema, table))
                        .stream().map(dialect::toDialectColumn)
                        .map(c -> c.copyToSqlFieldBean(new SqlFieldBean())).collect(Collectors.toList()));
            } else {
                resultSetBean.setFields(rs.getMetaColumns().stream().map(c -> c.copyToSqlFieldBean(new SqlFieldBean())).collect(Collectors.toList()));
            }
            // The size test comes first, so the loop never consumes the extra row fetched beyond
            // the page.
            while (dataRows.size() < pageSize && rs.next()) {
                dataRows.add(rs.getRow());
            }
            resultSetBean.setData(PreviewUtils.recordsToPreview(dataRows));
            // The extra row is read only when the page is full. With pageSize 20, getting 20 rows
            // plus a 21st means there is a next page; getting 12 rows means there is none.
            resultSetBean.setHasNextPage(dataRows.size() == pageSize && rs.next());
            result.setRows(dataRows.size());
            result.setResultSet(resultSetBean);
        } catch (Exception e) {
            // Any failure while reading, including from metadata, is wrapped as SQL_QUERY_ERROR
            // after the result set is closed.
            throw FineDPException.asException(DataCenterDBToolErrorCode.SQL_QUERY_ERROR, e);
        }
    }

    private DPResultSet<Column, Record> createPagingQuery(RdbmsDatasource datasource, DPDialect dialect, Statement statement, String sql) {
        String formatSql = SqlUtil.formatSemicolon(sql);
        // For example, pageNum 3 and pageSize 20 give skip 40 and limit 20.
        int skip = (pageNum - 1) * pageSize;
        int limit = pageSize;
        try {
            if (dialect.isSupportedPageSql()) {
                // One row more than the limit is fetched (21 in the example) so that
                // querySQLResult can detect a next page.
                String pageSql = dialect.skipLimitSql(formatSql, skip, limit + 1);
                return datasource.createDPResultSet(connection, statement, pageSql, -1);
            } else {
                // Without page SQL, the first skip + limit + 1 rows are fetched (61 in the
                // example), and RangeResultSet keeps the 21 that start after the first 40.
                String limitSql = dialect.limitSql(formatSql, skip + limit + 1);
                return new RangeResultSet(datasource.createDPResultSet(connection, statement, limitSql, -1), skip, limit + 1);
            }
        } catch (Exception e) {
            // Any failure while building or opening the query becomes a connection error that
            // names the connection and the original SQL.
            throw FineDPException.asException(DBErrorCode.FR_CONNECTION_ERROR_CODE, String.format("DataBase[%s] get data failed!\n[%s]", connection, sql), e);
        }
    }
}
