/*
 * Implements the "inceptor" relational datasource on the Hive JDBC driver, with partition support
 * added. Column metadata for ad-hoc SQL comes from wrapping the query in a zero-row select. Table
 * column metadata takes the base result and replaces each column whose name matches a parsed
 * partition entry, ignoring case, with a PartitionMetaColumn carrying that entry's level.
 * Partition entries come from walking the rows of the dialect's table-info query. The class also
 * derives a default schema from the URL, checks whether an HDFS URL is configured, and filters
 * columns by whether their datatype supports partitioning.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.datatype.hive.Datatype;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPInceptorDialect;
import com.fr.dp.datasource.exception.InceptorErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.meta.PartitionMetaColumn;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.SqlUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("transwarp-inceptor")
public class InceptorDataSource extends AbstractRdbmsDatasource<DPInceptorDialect> implements PartitionedDatasource  {

    /**
     * Result-set column labels read for each row of the table-info query in getPartitionedInfo.
     */
    private final static String CATEGORY = "category";
    private final static String ATTRIBUTE = "attribute";
    /**
     * Marker text that, when contained in a category value, starts the partition section.
     */
    private final static String PARTITION_COL = "# Partition Information";
    /**
     * Placeholder value that completedIntegrated treats the same as an absent hdfsUrl.
     */
    private final static String DEFAULT_HDFS_URL = "hdfs://ip:port";


    protected InceptorDataSource(String[] hierCls, PluginType[] hierTypes, List<DPInceptorDialect> dialects) {
        super("inceptor", new String[]{
                "org.apache.hive.jdbc.HiveDriver"
        },hierCls, hierTypes, dialects);
    }

    public String dsTypeName() {
        return "FDL_Datasource_Inceptor_Name";
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData(String connectionName, String querySql) {
        // The query is run through SqlUtil.formatSemicolon, nested as a subquery aliased DI_T, and
        // capped with "limit 0". Only result-set metadata is produced. The false flag is the
        // cancel token; getColumnMetaDataTerminable passes true.
        return getColumnMetaData(new JDBCExecutor(connectionName), String.format("select * from (\n%s\n) DI_T limit 0",
                SqlUtil.formatSemicolon(querySql)), false);
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable(String connectionName, String querySql) {
        return getColumnMetaData(new JDBCExecutor(connectionName), String.format("select * from (\n%s\n) DI_T limit 0",
                SqlUtil.formatSemicolon(querySql)), true);
    }

    protected DBSupportType[] getDBSupportTypes() {
        // PARTITION is declared here in addition to the four basic operations, matching the
        // PartitionedDatasource interface.
        return new DBSupportType[]{
                DBSupportType.SELECT,
                DBSupportType.INSERT,
                DBSupportType.CREATE,
                DBSupportType.TRUNCATE,
                DBSupportType.PARTITION
        };
    }

    @Override
    protected Pair<String, String> getSchemaAndTableName(JDBCExecutor jdbcExecutor, DBTable table) {
        String schema = table.getSchemaName();

        // When the table carries no schema, the executor's current schema is used. If that lookup
        // throws, the schema stays empty and the pair still gets built.
        if (StringUtils.isEmpty(schema)) {
            try {
                schema = jdbcExecutor.getSchema();
            } catch (Exception e) {
                // ignore exception
            }
        }

        return Pair.of(schema, table.getTableName());
    }

    public String getDefaultSchema(JDBCDatabaseConnection connInfo) {
        Objects.requireNonNull(connInfo, "connection is not exist.");

        String url = connInfo.getURL();
        String urlWithoutParams = url.split(";")[0];
        String[] urlWithoutParamsArray = urlWithoutParams.split("/");
        if (urlWithoutParamsArray.length > 3) {
            return urlWithoutParamsArray[urlWithoutParamsArray.length - 1];
        }

        return "";
    }

    /**
     * True only when the hdfsUrl connection property is non-empty and differs, ignoring case, from
     * the placeholder DEFAULT_HDFS_URL.
     */
    public boolean completedIntegrated(JDBCDatabaseConnection connInfo) {
        String hdfsUrl = connInfo.getProperties().get("hdfsUrl");
        return !com.fr.dp.util.StringUtils.isEmpty(hdfsUrl)
                && !com.fr.dp.util.StringUtils.equalsIgnoreCase(hdfsUrl, DEFAULT_HDFS_URL);
    }

    public boolean isSupportNotNull() {
        return true;
    }

    public boolean isSupportLogicalPk() {
        return false;
    }

    /**
     * 在父类字段信息的基础上标记分区字段
     */
    @Override
    protected List<DPMetaColumn> getColumnMetaDataByTable(String connectionName, DBTable table, boolean cancelToken) {

        // The base columns must all be DialectMetaColumn instances, because each is cast below.
        // Their order is kept in the merged list.
        List<DPMetaColumn> columnMetaData = super.getColumnMetaDataByTable(connectionName, table, cancelToken);
        List<PartitionMetaColumn> partitionedInfo = getPartitionedInfo(connectionName, table);
        List<DPMetaColumn> mergeColumnData = new ArrayList<>();
        columnMetaData.stream()
                .map(DialectMetaColumn.class::cast)
                .forEach(column -> {
                    // Linear search of the partition list for each column. The first
                    // case-insensitive name match supplies the level.
                    Optional<PartitionMetaColumn> optional = partitionedInfo.stream()
                            .filter(e -> com.fr.dp.util.StringUtils.equalsIgnoreCase(e.getName(), column.getName()))
                            .findFirst();

                    if (optional.isPresent()) {
                        mergeColumnData.add(new PartitionMetaColumn(optional.get().getLevel(), column));
                        return;
                    }

                    mergeColumnData.add(column);
                });

        return mergeColumnData;
    }

    /**
     * 读取表信息，"# Partition Information" 之后直到空行为止的各行是分区字段
     */
    public List<PartitionMetaColumn> getPartitionedInfo(String connectionName, DBTable table) {
        // The dialect comes from the pooled connection and must be a DPInceptorDialect. Its
        // table-info SQL is built from the quoted full table name.
        DPInceptorDialect dialect = (DPInceptorDialect) DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        IndependentExecutor executor = new IndependentExecutor(connectionName);
        List<PartitionMetaColumn> partitionMetaColumns = new ArrayList<>();
        try {
            executor.onStatement((statement, connection) -> {
                boolean isPartition = false;
                // Row walk: nothing is collected until a category contains the marker. The two
                // rows after the marker are skipped. Each following row with a non-blank category
                // becomes a partition column with level 1, 2, and so on, until a blank category
                // ends the loop. Example: marker, A, B, "dt", "region", "" yields dt at level 1
                // and region at level 2.
                ResultSet rs = statement.executeQuery(dialect.tableInfoSql(dialect.fullNameWithQuote(table)));
                int level = 0;
                while (rs.next()) {
                    // category 是 属性  attribute 是 属性值(类型)
                    String colName = rs.getString(CATEGORY);
                    String typeLabel = rs.getString(ATTRIBUTE);
                    if (colName.contains(PARTITION_COL)) {
                        // 跳过两行，读取第一个分区字段
                        rs.next();
                        rs.next();
                        colName = rs.getString(CATEGORY);
                        typeLabel = rs.getString(ATTRIBUTE);
                        if (!com.fr.dp.util.StringUtils.isEmpty(colName.trim())) {
                            partitionMetaColumns.add(new PartitionMetaColumn(++level, colName, typeLabel));
                        }
                        isPartition = true;

                    } else if (isPartition && com.fr.dp.util.StringUtils.isEmpty(colName.trim())) {
                        // 遇到空行，分区字段结束
                        break;
                    } else if (isPartition) {
                        // 还是分区字段
                        partitionMetaColumns.add(new PartitionMetaColumn(++level, colName, typeLabel));
                    }
                }
                // The lambda's return value is unused, because results accumulate in the enclosing
                // list.
                return null;
            });
        } catch (Exception e) {
            // Any failure during the query or the row walk is rethrown as PARTITION_COL_ERROR with
            // the cause attached.
            throw FineDPException.asException(InceptorErrorCode.PARTITION_COL_ERROR, e);
        }

        return partitionMetaColumns;
    }

    @Override
    public Map<String, String> supportedPartitionedColumns(Map<String, String> columnAndTypes) {
        // Keeps an entry when at least one Datatype that matches its type string also supports
        // partitioning. The result is a new HashMap, and empty input yields an empty map.
        return columnAndTypes.entrySet().stream()
                .filter(entry -> {
                    String type = entry.getValue();
                    return Arrays.stream(Datatype.values())
                            .filter(colType -> colType.match(type))
                            .anyMatch(Datatype::isSupportedPartitioned);
                })
                .collect(HashMap::new, (m, e) -> m.put(e.getKey(), e.getValue()), HashMap::putAll);
    }
}
