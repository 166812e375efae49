/*
 * Base for Hive-backed data sources that load the Hive JDBC driver and declare the operations the
 * source supports, including partitioning and table rename. It resolves a table's schema, falling
 * back to the connection's current schema, and derives a default schema from the last path segment
 * of the connection URL. Partition columns are read by running the dialect's table-description
 * query and walking the result rows after the '# Partition Information' marker.
 * supportedPartitionedColumns filters a map of column names to types, keeping only the types that
 * Datatype reports as partitionable.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.datatype.hive.Datatype;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPHiveDialect;
import com.fr.dp.datasource.dialect.DPHiveHDFSDialect;
import com.fr.dp.datasource.exception.HiveHDFSErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class AbstractHiveDataSource<T extends DPHiveHDFSDialect> extends AbstractRdbmsDatasource<T> implements PartitionedDatasource{

    /**
     * Column labels and marker text in the rows of the table-description query, which
     * getPartitionedInfo parses.
     */
    private static final String COL_NAME_LABEL = "col_name";
    private static final String COL_DATA_TYPE = "data_type";
    private static final String PARTITION_COL = "# Partition Information";


    public AbstractHiveDataSource(String dsName, String[] stepClassPrefix, PluginType[] pluginTypes, List<T> dialects) {
        // The driver class list is fixed here; subclasses supply only the name, step prefixes,
        // plugin types and dialects.
        super(dsName, new String[]{"org.apache.hive.jdbc.HiveDriver"}, stepClassPrefix, pluginTypes, dialects);
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT,
                DBSupportType.INSERT,
                DBSupportType.CREATE,
                DBSupportType.TRUNCATE,
                DBSupportType.PARTITION,
                DBSupportType.RENAME_TABLE
        };
    }

    @Override
    protected Pair<String, String> getSchemaAndTableName(JDBCExecutor connectionExecutor, DBTable dbTable) {
        String schemaName = dbTable.getSchemaName();
        // The schema is looked up only when the table gives none. Any exception from getSchema is
        // swallowed and leaves schemaName unchanged, so the returned pair can still hold an empty
        // schema.
        if (StringUtils.isEmpty(schemaName)){
            try {
                schemaName = connectionExecutor.getSchema();
            } catch (Exception ignore) {

            }
        }

        return Pair.of(schemaName, dbTable.getTableName());
    }

    /**
     * 获取默认的Schema
     *
     * @return 连接URL中的默认schema，没有则为空字符串
     */
    public String getDefaultSchema(JDBCDatabaseConnection connection) {
        Objects.requireNonNull(connection, "connection is not exist.");
        String urlWithoutParams = connection.getURL();
        if (urlWithoutParams.contains(";")) {
            urlWithoutParams = urlWithoutParams.substring(0, urlWithoutParams.indexOf(";"));
        }
        if (urlWithoutParams.contains("?")) {
            urlWithoutParams = urlWithoutParams.substring(0, urlWithoutParams.indexOf("?"));
        }
        if (urlWithoutParams.contains("#")) {
            urlWithoutParams = urlWithoutParams.substring(0, urlWithoutParams.indexOf("#"));
        }

        String[] split = urlWithoutParams.split("/");
        if (split.length > 3) {
            return split[split.length - 1];
        }
        return "";
    }

    /**
     * 获取表的分区字段信息
     */
    @Override
    public List<PartitionMetaColumn> getPartitionedInfo(String dbName, DBTable dbTable) {

        DPHiveDialect dialect = (DPHiveDialect) DPConnectionPool.getRdbmsConnection(dbName).getDialect();
        // The query runs through an IndependentExecutor for this connection name; the lambda fills
        // partitionedColumns from outside its scope and returns null.
        IndependentExecutor connectionExecutor = new IndependentExecutor(dbName);
        List<PartitionMetaColumn> partitionedColumns = new ArrayList<>();
        try {
            // partition turns true at the marker row, and partitionedColumnLevel numbers the
            // partition columns from 1 in the order the rows arrive.
            connectionExecutor.onStatement((statement, connection) -> {
                boolean partition = false;
                ResultSet resultSet = statement.executeQuery(dialect.tableInfoSql(dialect.fullNameWithQuote(dbTable)));
                int partitionedColumnLevel = 0;
                while (resultSet.next()) {

                    String colName = resultSet.getString(COL_NAME_LABEL);
                    String typeLabel = resultSet.getString(COL_DATA_TYPE);
                    // At the marker, two next() calls skip the row directly after it and read the
                    // row after that as the first partition column, at level 1.
                    if (colName.contains(PARTITION_COL)) {
                        resultSet.next();
                        resultSet.next();
                        String colTemp = resultSet.getString(COL_NAME_LABEL);
                        String typeTemp = resultSet.getString(COL_DATA_TYPE);
                        if (!StringUtils.isEmpty(colTemp.trim())) {
                            partitionedColumns.add(new PartitionMetaColumn(++partitionedColumnLevel, colTemp, typeTemp));
                        }
                        partition = true;
                    } else {
                        // After the marker, the first row with a blank name ends the scan; until
                        // then each row is one more partition column, so a sequence dt, region,
                        // blank gives dt level 1 and region level 2.
                        if (partition && StringUtils.isEmpty(colName.trim())) {
                            break;
                        }
                        if (partition) {
                            partitionedColumns.add(new PartitionMetaColumn(++partitionedColumnLevel, colName, typeLabel));
                        }
                    }
                }
                return null;
            });
            return partitionedColumns;
        } catch (Exception e) {
            // Any failure, SQL errors included, is rethrown as a FineDPException with
            // PARTITION_COL_ERROR and keeps the cause.
            throw FineDPException.asException(HiveHDFSErrorCode.PARTITION_COL_ERROR, e);
        }
    }

    @Override
    public Map<String, String> supportedPartitionedColumns(Map<String, String> columns) {
        // A column is kept when at least one Datatype that matches its type string is
        // partitionable; types matched by no Datatype are dropped. The three-argument collect
        // gathers the result into a new HashMap.
        return columns.entrySet().stream().filter(entry -> {
            String type = entry.getValue();
            return Arrays.stream(Datatype.values())
                    .filter(datatype -> datatype.match(type))
                    .anyMatch(Datatype::isSupportedPartitioned);
        }).collect(HashMap::new, (m,v)->m.put(v.getKey(), v.getValue()),HashMap::putAll);
    }
}
