/*
 * Adapts the Hive base datasource. It treats a connection as fully set up only after an HDFS URL
 * check, marks columns that are partition keys, probes query columns with a zero-row wrapper
 * query, and hands out Hive connection wrappers. Column metadata flows from the parent's lookup
 * and is merged with getPartitionedInfo, rewrapping matching columns with their partition level.
 * Logical primary keys are reported as unsupported.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.connection.hive.DPHiveConnection;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPHiveHDFSDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.datasource.utils.HiveUtils;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Hive 数据源
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("hive")
public class HiveDataSource extends AbstractHiveDataSource<DPHiveHDFSDialect> {
    /**
     * Placeholder URL, treated case-insensitively as not configured.
     */
    private static final String DEFAULT_HDFS_URL = "hdfs://ip:port";

    public HiveDataSource(String[] stepClasses,
                          PluginType[] stepTypes,
                          List<DPHiveHDFSDialect> dialects) {
        super("hive", stepClasses, stepTypes, dialects);
    }

    @Override
    public String dsTypeName() {
        return "Hive";
    }

    @Override
    public boolean completedIntegrated(JDBCDatabaseConnection connection) {
        Map<String, String> properties = connection.getProperties();
        if (properties != null) {
            String hdfsUrl = properties.get("hdfsUrl");
            // Short-circuits, so the live HDFS probe runs only for a non-empty URL that differs
            // from the placeholder.
            return !StringUtils.isEmpty(hdfsUrl) && !StringUtils.equalsIgnoreCase(hdfsUrl, DEFAULT_HDFS_URL) && HiveUtils.detectHdfsConnection(hdfsUrl, connection);
        }
        // A connection without properties is not complete.
        return false;
    }


    @Override
    protected List<DPMetaColumn> getColumnMetaDataByTable(String dbName, DBTable dbTable, boolean terminable) {
        List<DPMetaColumn> metaColumns = super.getColumnMetaDataByTable(dbName, dbTable, terminable);
        List<PartitionMetaColumn> partitionedColumns = getPartitionedInfo(dbName, dbTable);
        List<DPMetaColumn> mergeColumns = new ArrayList<>();
        // Each parent column is cast to DialectMetaColumn, so any other subtype throws
        // ClassCastException. The output keeps the parent's column order.
        metaColumns.stream().map(DialectMetaColumn.class::cast).forEach(dialectMetaColumn -> {
            // Names are matched case-insensitively and the first matching partition entry wins.
            // Partition entries with no matching column are not added.
            Optional<PartitionMetaColumn> partitionedColumn = partitionedColumns.stream().filter(e -> StringUtils.equalsIgnoreCase(e.getName(), dialectMetaColumn.getName())).findFirst();
            if (partitionedColumn.isPresent()) {
                // Rewraps the column with the partition level taken from the matched entry.
                mergeColumns.add(new PartitionMetaColumn(partitionedColumn.get().getLevel(), dialectMetaColumn));
            } else {
                mergeColumns.add(dialectMetaColumn);
            }
        });
        return mergeColumns;

    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(final String dbName, String querySql) {
        // Wrapping the query as a subselect with limit 0 lets the driver report result columns
        // without fetching rows. The false flag is the one getColumnMetaDataTerminable sets to
        // true.
        return getColumnMetaData(new JDBCExecutor(dbName),
                String.format("select * from (\n%s\n) DI_T limit 0", SqlUtil.formatSemicolon(querySql)), false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(final String dbName, String querySql) {
        return getColumnMetaData(new JDBCExecutor(dbName),
                String.format("select * from (\n%s\n) DI_T limit 0", SqlUtil.formatSemicolon(querySql)), true);
    }

    @Override
    public DPRdbmsConnection getConnection(String dbName) {
        DPRdbmsConnection dpConnection = DPConnectionPool.getRdbmsConnection(dbName);
        // Each call wraps the pooled connection in a new DPHiveConnection.
        return new DPHiveConnection(dpConnection);
    }

    @Override
    public boolean isSupportLogicalPk() {
        return false;
    }


}
