/*
 * Base for MaxCompute data sources over the ODPS JDBC driver that adds partition handling to the
 * generic relational source. getPartitionedInfo describes a table and collects the columns after
 * the '# Partition Information' marker with 1-based levels. getTablePartitionConfig and
 * getColumnMetaDataByTable both build on it; the latter replaces matching columns with
 * PartitionMetaColumn wrappers. Query metadata is read through a wrapper query that returns no
 * rows, and getTypeVersion reports 2.0 or 1.0 depending on whether a FLOAT cast succeeds.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPMaxComputeDialect;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyType;
import com.fr.dp.datasource.exception.MaxComputeErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract  class AbstractMaxComputeDatasource<T extends DPMaxComputeDialect> extends AbstractRdbmsDatasource<T> implements PartitionedDatasource {

    private static final String COL_NAME_LABEL = "col_name";
    private static final String COL_DATA_TYPE = "data_type";
    private static final String PARTITION_COL = "# Partition Information";

    public AbstractMaxComputeDatasource(String dsName, String[] stepClassPrefixes, PluginType[] pluginTypes, List<T> dialects) {
        // The driver class is fixed; subclasses pass only the name, step prefixes, plugin types
        // and dialects.
        super(dsName, new String[]{"com.aliyun.odps.jdbc.OdpsDriver"}, stepClassPrefixes, pluginTypes, dialects);
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Unlike the Hive base, UPDATE is among the supported operations.
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.CREATE, DBSupportType.UPDATE,
                DBSupportType.TRUNCATE,
                DBSupportType.PARTITION,
                DBSupportType.RENAME_TABLE
        };
    }

    @Override
    public List<PartitionMetaColumn> getPartitionedInfo(String connectionName, DBTable dbTable) {

        DPMaxComputeDialect dialect = (DPMaxComputeDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor connectionExecutor = new IndependentExecutor(connectionName);
        List<PartitionMetaColumn> partitionedColumns = new ArrayList<>();
        try {
            connectionExecutor.onStatement((statement, connection) -> {
                boolean partition = false;
                // try-with-resources closes the ResultSet even when parsing stops early at the
                // blank row or throws.
                try (ResultSet rs = statement.executeQuery(dialect.tableInfoSql(dialect.fullNameWithQuote(dbTable)))) {
                    int partitionedColumnLevel = 0;
                    while (rs.next()) {

                        String colName = rs.getString(COL_NAME_LABEL);
                        String typeLabel = rs.getString(COL_DATA_TYPE);
                        // As in the Hive source, two next() calls after the marker skip one row
                        // and land on the first partition column, which gets level 1.
                        if (colName.contains(PARTITION_COL)) {
                            rs.next();
                            rs.next();
                            String colTemp = rs.getString(COL_NAME_LABEL);
                            String typeTemp = rs.getString(COL_DATA_TYPE);
                            if (!StringUtils.isEmpty(colTemp.trim())) {
                                partitionedColumns.add(new PartitionMetaColumn(++partitionedColumnLevel, colTemp, typeTemp));
                            }
                            partition = true;
                        } else {
                            // The first blank name after the marker ends the scan; rows before it
                            // become levels 2, 3 and so on.
                            if (partition && StringUtils.isEmpty(colName.trim())) {
                                break;
                            }
                            if (partition) {
                                partitionedColumns.add(new PartitionMetaColumn(++partitionedColumnLevel, colName, typeLabel));
                            }
                        }
                    }
                }
                return null;
            });
            return partitionedColumns;
        } catch (Exception e) {
            // Failures are rethrown as a FineDPException with
            // MaxComputeErrorCode.PARTITION_COL_ERROR, keeping the cause.
            throw FineDPException.asException(MaxComputeErrorCode.PARTITION_COL_ERROR, e);
        }
    }

    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connectionName, DBTable dbTable) {
        // Each call runs the describe query again; the keys keep the level order and are COLUMN
        // keys named after the partition columns.
        List<PartitionMetaColumn> partitionedInfo = this.getPartitionedInfo(connectionName, dbTable);
        return partitionedInfo.stream().map(item -> new PartitionKeyBean(PartitionKeyType.COLUMN, item.getName())).collect(Collectors.toList());
    }

    @Override
    protected List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean useAlias) {
        // Two round trips are made: the parent's column metadata, then a separate describe query
        // for the partitions.
        List<DPMetaColumn> columnMetaDataByTable = super.getColumnMetaDataByTable(dbName, dbTable, useAlias);
        List<PartitionMetaColumn> partitionedInfo = getPartitionedInfo(dbName, dbTable);
        List<DPMetaColumn> dpMetaColumns = new ArrayList<>();
        // Every parent column is cast to DialectMetaColumn, so the parent must return that type or
        // a ClassCastException follows. Names are compared ignoring case: a match is wrapped with
        // its partition level, the rest are added unchanged, and the parent's order is kept.
        columnMetaDataByTable.stream().map(DialectMetaColumn.class::cast).forEach(e -> {
            Optional<PartitionMetaColumn> column = partitionedInfo.stream().filter(p -> StringUtils.equalsIgnoreCase(p.getName(), e.getName())).findFirst();
            if (column.isPresent()) {
                dpMetaColumns.add(new PartitionMetaColumn(column.get().getLevel(), e));
            } else {
                dpMetaColumns.add(e);
            }
        });
        return dpMetaColumns;
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(String dbName, String sql) {
        JDBCExecutor executor = new JDBCExecutor(dbName);
        // After SqlUtil.formatSemicolon, the text is wrapped as a subquery with limit 0, so only
        // result metadata comes back; select a from t becomes select * from ( select a from t )
        // limit 0, with newlines around the inner query.
        String formatSemicolon = SqlUtil.formatSemicolon(sql);
        String po_sql = String.format("select * from (\n%s\n) limit 0", formatSemicolon);
        return getColumnMetaData(executor, po_sql, false);
    }

    /**
     * Success of the probe query reports 2.0 and any exception reports 1.0. With assertions
     * enabled, a failure whose message lacks the FLOAT-mode text throws AssertionError instead of
     * returning 1.0.
     */
    public String getTypeVersion(String dbName) {
        try {
            JDBCExecutor executor = new JDBCExecutor(dbName);
            // rs -> null discards the result; only whether the query runs without an exception
            // matters.
            executor.queryResult("select cast(5.1 as float)", rs -> null, false);
            return "2.0";
        } catch (Exception e) {
            assert (e.getMessage().contains("FLOAT type is not enabled in current mode"));
            return "1.0";
        }
    }

    private String tableInfoSql(String tableName) {
        tableName = tableName.replace("`", "");
        String[] split = tableName.split("\\.");
        return String.format("desc " + split[split.length - 1]);
    }

}
