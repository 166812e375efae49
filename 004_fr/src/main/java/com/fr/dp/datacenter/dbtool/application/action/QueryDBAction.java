/*
 * Runs a SELECT * on one table or view and then marks the returned fields with primary-key and
 * partition details. handleAction always calls queryTable first. queryTable checks that the name
 * exists, runs the query through the inherited executeStatement, and then reads the fields from
 * the inherited result. Only for views, queryViewSource then writes the trimmed view DDL into that
 * same result bean, so it relies on queryTable having run before it.
 */
package com.fr.dp.datacenter.dbtool.application.action;

import com.fr.dp.datacenter.dbtool.domain.valueobject.DBResultSetBean;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolErrorCode;
import com.fr.dp.datacenter.dbtool.exception.DataCenterDBToolException;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.PartitionedDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.locale.InterProviderFactory;

import java.sql.SQLFeatureNotSupportedException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 查询表 数据 action
 */
public class QueryDBAction extends AbstractQueryDBAction {

    private final String table;
    private final String tableType;

    public QueryDBAction(String id, String connection, String database, String schema, String table, String tableType, int pageNum, int pageSize) {
        super(id, connection, database, schema, pageNum, pageSize);
        this.table = table;
        this.tableType = tableType;
    }

    /**
     * 具体操作逻辑实现
     *
     * @param ds      数据源
     * @param dialect 方言对象
     */
    @Override
    protected void handleAction(RdbmsDatasource ds, DPDialect dialect) {

        queryTable(ds, dialect);

        // This is an exact, case-sensitive match on the enum name, so "VIEW" fetches the view
        // source but "view" does not.
        if (DBTableType.VIEW.name().equals(tableType)) {
            queryViewSource(ds);
        }

    }

    /**
     * 查询表数据，并根据主键信息和分区信息标记结果字段
     */
    private void queryTable(RdbmsDatasource ds, DPDialect dialect) {

        DBTable targetTable = DBTable.ofDBTable(database, schema, table);

        // A name that is not listed fails here with a localized SQL_QUERY_ERROR before any SQL is
        // built or sent.
        checkTableExists(ds);

        // The dialect quotes and qualifies the database, schema and table, so the identifiers are
        // not concatenated raw.
        String sql = "SELECT * FROM " + dialect.fullNameWithQuote(targetTable);

        executeStatement((stmt, conn) -> querySQLResult(ds, dialect, stmt, sql, table));

        Set<String> pkNames = new HashSet<>();
        // Only two failures are tolerated: an unsupported JDBC feature as the cause, or
        // JDBC_RESULT_VALUE_ERROR. Any other FineDPException propagates. When tolerated, pkNames
        // stays empty and no field gets the pk flag.
        try {
            pkNames.addAll(ds.getPkNames(connection, targetTable));
        } catch (FineDPException e) {
            // 某些数据库无法获取主键信息
            if (!(e.getCause() instanceof SQLFeatureNotSupportedException)
                    && e.getErrorCode() != DBErrorCode.JDBC_RESULT_VALUE_ERROR) {
                throw e;
            }
            DPLogger.getLogger().error("getPkNames not support, ignore", e.getCause());
        }

        // Partition metadata exists only for PartitionedDatasource. Any other source gives an
        // empty list, so no field is marked partitioned.
        List<PartitionMetaColumn> partitionMetaColumns = ds instanceof PartitionedDatasource
                ? ((PartitionedDatasource) ds).getPartitionedInfo(connection, targetTable)
                : Collections.emptyList();
        // Collectors.toMap throws IllegalStateException if two partition columns report the same
        // name.
        Map<String, PartitionMetaColumn> partitionMetaColumnMap = partitionMetaColumns.stream()
                .collect(Collectors.toMap(DPMetaColumn::getName, p -> p));

        // Field names are matched exactly and case-sensitively against the key and partition
        // names. For example, a field "ID" is not marked by a key named "id".
        result.getResultSet().getFields().forEach(f -> {
            if (pkNames.contains(f.getName())) {
                f.setPk(true);
            }
            PartitionMetaColumn pColumn = partitionMetaColumnMap.get(f.getName());
            if (pColumn != null) {
                f.setPartitioned(true);
                // The field copies the column's partition level from the metadata along with the
                // partitioned flag.
                f.setLevel(pColumn.getLevel());
            }
        });
    }

    private void queryViewSource(RdbmsDatasource ds) {
        DPLogger.getLogger().info("[DBAction] querying source ddl for view {}", table);
        // Writes into the same result set bean that queryTable filled, adding the view text
        // alongside the rows.
        DBResultSetBean bean = result.getResultSet();
        try {
            // Leading and trailing whitespace of the returned DDL is stripped before it is stored.
            String viewSql = ds.getCreateViewSql(connection, DBTable.ofDBTable(database, schema, table));
            // 去除视图sql首尾空白
            bean.setViewSourceSql(viewSql.trim());
        } catch (UnsupportedOperationException ignored) {
            // 某些数据库不支持获取视图sql
            bean.setViewSourceSql("VIEW SOURCE SQL NOT SUPPORTED");
        }
    }

    private void checkTableExists(RdbmsDatasource ds) {
        // Flattens every table-and-view list in the returned map and compares names exactly. A
        // view name therefore also passes this check.
        boolean missing = ds.getTablesAndViews(connection, database, schema).values()
                .stream()
                .flatMap(Collection::stream)
                .noneMatch(tableBean -> tableBean.getName().equals(table));

        if (missing) {
            throw DataCenterDBToolException.asException(DataCenterDBToolErrorCode.SQL_QUERY_ERROR,
                    String.format(InterProviderFactory.getProvider().getLocText("FDL_DataCenter_Table_Invalid"), table));
        }
    }

    @Override
    public String toString() {
        // tableType is not included in this text.
        return "QueryDBAction{" +
                "table='" + table + '\'' +
                ", pageNum=" + pageNum +
                ", pageSize=" + pageSize +
                ", connection='" + connection + '\'' +
                ", database='" + database + '\'' +
                ", schema='" + schema + '\'' +
                '}';
    }
}
