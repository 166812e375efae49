/*
 * Streams records from a reader into a MaxCompute table through a Tunnel upload session. prepare
 * reads the job configuration and resolves the connection, dialects, target table, column metadata
 * and partition settings. It then calls init, which maps source column positions, builds the Odps
 * and TableTunnel clients from the JDBC connection's user, password, URL and tunnelEndpoint
 * property, optionally truncates, adds the static partition and opens the session. startLoad pulls
 * records in byte-capped batches, hands each batch to TunnelRecordsWriter, reports counts and
 * commits at the end. prepare must therefore run before startLoad, and the count and byteSize
 * atomics are shared with the writer.
 */
package com.fr.dp.datasource.loader;

import com.aliyun.odps.Column;
import com.aliyun.odps.Odps;
import com.aliyun.odps.PartitionSpec;
import com.aliyun.odps.TableSchema;
import com.aliyun.odps.account.Account;
import com.aliyun.odps.account.AliyunAccount;
import com.aliyun.odps.tunnel.TableTunnel;
import com.aliyun.odps.tunnel.TunnelException;
import com.aliyun.odps.type.TypeInfo;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.DPMaxComputeDialect;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.MaxComputeDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.MaxComputeErrorCode;
import com.fr.dp.datasource.loader.impl.TunnelRecordsWriter;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.partition.InsertType;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.third.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class MaxComputeDataLoader {

    protected String connName;

    protected DPRdbmsConnection connection;

    protected RdbmsDatasource datasource;

    protected DPDialect dpDialect;

    protected List<String> columns;

    protected Configuration config;

    protected int[] columnIndex;

    protected TaskPluginCollector collector;


    protected MaxComputeDatasource maxComputeDatasource;

    protected DPMaxComputeDialect maxComputeDialect;

    protected AtomicLong count;

    protected AtomicLong byteSize;





    private Account account;
    private TableSchema schema;
    private TableTunnel.UploadSession uploadSession;
    private String odpsUrl;
    private String tunnelUrl;
    private String project;
    private String table;
    private String partition;
    private String accessId;
    private String accessKey;
    private Boolean truncate;
    private PartitionSpec partitionSpec;
    private TableTunnel tunnel;

    protected DBTable dbTable;

    private List<String> partitionColumns;

    /**
     * Number of flush calls after which the current upload session is committed and replaced;
     * blockId counts flushes since the last replacement.
     */
    private final int BLOCKNUM = 20000;
    private long blockId = 0;

    /**
     * Captures the text after "project=" up to the next '&' or the end, so a URL ending in
     * "?project=abc&x=1" yields "abc".
     */
    private final Pattern pattern = Pattern.compile("project=([^&]+)");

    protected List<DPMetaColumn> sourceAllMetaColumns;
    protected List<DPMetaColumn> targetWriterMetaColumns;

    /**
     * Batch byte threshold: 90 * 1024 * 1024 = 94,371,840. An override returning zero or less
     * makes the inner loop in startLoad stop after one record, so each batch holds a single
     * record.
     */
    protected long getByteSize() {
        return 90 * 1024 * 1024;
    }

    /**
     * Type of each column in the session schema's column order, passed to the writer with every
     * batch.
     */
    private List<TypeInfo> tableOriginalColumnTypeList;



    protected List<DPMetaColumn> metaColumns;

    /**
     * Must run once before startLoad; the partition fields are read first because init checks them
     * and uses them to build the partition spec.
     */
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector) {
        connName = config.getString("connName");
        maxComputeDatasource = (MaxComputeDatasource) DatasourceType.INSTANCE.getDatasource("odps");
        maxComputeDialect = (DPMaxComputeDialect) DPConnectionPool.getRdbmsConnection(connName).getDialect();
        this.config = config;
        this.collector = taskPluginCollector;

        table = config.getString("table");

        // Boolean.valueOf yields true only for "true" in any letter case, so a missing key means
        // no truncation.
        truncate = Boolean.valueOf(config.getString("truncateAndWrite"));

        // A missing or unknown partitionedType makes valueOf throw, even when no partition fields
        // are configured.
        InsertType insertType = InsertType.valueOf(config.getString("partitionedType"));

        List<JSONObject> partitionedFields = config.getList("partitionedFields", JSONObject.class);

        // Without partitionedFields, partitionColumns and partition stay null, so init skips the
        // partition check and writes to the whole table.
        if (partitionedFields != null) {
            partitionColumns = getPartitionColumns(partitionedFields);
            partition = getPartition(partitionedFields, insertType);
        }

        String table = config.getString("table");
        String schema = config.getString("schema");
        String database = config.getString("database");

        this.dbTable = DBTable.ofDBTable(database, schema, table);

        connection = DPConnectionPool.getRdbmsConnection(connName);

        datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
        dpDialect = datasource.getDialect(connName);
        columns = config.getList("column", String.class);
        // A select over the configured columns is used only to read their metadata, which is later
        // registered with the dirty record collector.
        String targetTableSql = dpDialect.selectSql(columns,
                dpDialect.fullNameWithQuote(dbTable));
        metaColumns = datasource.getColumnMetaData(connName, targetTableSql);


        this.count = new AtomicLong(0);
        this.byteSize = new AtomicLong(0);

        init();
    }


    /**
     * Runs the dialect's add-partition statement on its own executor; any failure is rethrown as
     * PARTITION_CREATE_ERROR.
     */
    private void addStaticPartition() {
        IndependentExecutor connectionExecutor = new IndependentExecutor(connName);


        try {
            connectionExecutor.onStatement((s, c) -> {
                boolean execute = s.execute(maxComputeDialect.addStaticPartition(table, partition));

                return execute;
            });
        } catch (Exception e) {
            throw FineDPException.asException(MaxComputeErrorCode.PARTITION_CREATE_ERROR, e);
        }
    }

    private void init() {

        List<String> targetFrontColumns = config.getList("column", String.class).stream().map(String::toLowerCase)
                .collect(Collectors.toList());

        this.sourceAllMetaColumns = maxComputeDatasource
                .getColumnMetaDataByTable(connName, dbTable);


        // Matches names case-insensitively but keeps the table's column order, not the configured
        // order.
        this.targetWriterMetaColumns = sourceAllMetaColumns.stream()
                .filter(e -> targetFrontColumns.contains(e.getName().toLowerCase())).collect(Collectors.toList());

        // 分区字段检验
        if (partitionColumns != null) {
            // Partition columns are lowercased in getPartitionColumns, so this counts how many of
            // them are configured; if any one is missing, the write is rejected.
            long count = targetFrontColumns.stream().filter(partitionColumns::contains).count();
            if (count < partitionColumns.size()) {
                throw FineDPException.asException(MaxComputeErrorCode.PARTITION_INSERT_ERROR);
            }
        }



        List<String> columns = config.getList("sourceColumns", String.class);
        List<String> dialectColumns = config.getList("fromColumns", String.class);

        int[] columnIndexIgnoreCase = RdbmsUtil.getColumnIndex(columns, dialectColumns);

        int[] columnIndex = new int[columnIndexIgnoreCase.length];


        // Maps the i-th target column, in table order, to its source index. For example,
        // configured [b, a], table order [a, b] and columnIndexIgnoreCase [3, 7] give [7, 3]. The
        // loop needs targetWriterMetaColumns to have at least columnIndexIgnoreCase.length
        // entries.
        for(int i = 0; i < columnIndexIgnoreCase.length; i ++) {
            columnIndex[i] = columnIndexIgnoreCase[targetFrontColumns.indexOf(this.targetWriterMetaColumns.get(i).getName().toLowerCase())];
        }

        this.columnIndex = columnIndex;

        JDBCDatabaseConnection connection = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(
                this.connName);
        accessId = connection.getUser();
        accessKey = connection.getPassword();
        String url = connection.getURL();

        // The endpoint is the URL before '?'; a URL without '?' makes substring throw.
        odpsUrl = url.substring(0, url.indexOf('?'));

        tunnelUrl = connection.getProperties().get("tunnelEndpoint");

        // project is null when the URL has no project parameter.
        project = extractProject(url);

        account = new AliyunAccount(accessId, accessKey);

        Odps odps = new Odps(account);
        odps.setEndpoint(odpsUrl);
        odps.setDefaultProject(project);
        tunnel = new TableTunnel(odps);
        tunnel.setEndpoint(tunnelUrl);


        // In static mode partition holds name='value' pairs such as "region='east'"; otherwise it
        // holds only the field names.
        partitionSpec = StringUtils.isNotEmpty(partition)? new PartitionSpec(partition) : null;

        JDBCExecutor connectionExecutor = new JDBCExecutor(connName);

        // Truncation and partition creation run before the session opens, so the session writes
        // into the prepared target.
        if (truncate) {
            truncateTableOrPartitions(connectionExecutor, partitionSpec);
        }

        if (partitionSpec != null) {
            addStaticPartition();
        }

        try {
            // The schema and column types come from the session, so they describe the table or
            // partition actually being written; TunnelException is wrapped unchecked.
            uploadSession = createUploadSession(project, table, partitionSpec);


            this.schema = uploadSession.getSchema();
            this.tableOriginalColumnTypeList = getTableOriginalColumnTypeList(schema);

        } catch (TunnelException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With a spec, lists every partition via showPartitions and truncates all of them in one
     * statement, not only the spec's partition; it does nothing if there are none. Without a spec,
     * it truncates the whole table.
     */
    private void truncateTableOrPartitions(JDBCExecutor connectionExecutor, PartitionSpec partitionSpec) {
        if (partitionSpec != null) {
            List<String> partitions = new ArrayList<>();
            try {
                connectionExecutor.queryResult(maxComputeDialect.showPartitions(table), resultSet -> {
                    try {
                        while (resultSet.next()) {
                            partitions.add(resultSet.getString(1));
                        }
                        return null;
                    } catch (SQLException e) {
                        // The callback cannot throw checked exceptions, so the SQLException is
                        // rethrown unchecked and reaches the catch below unchanged.
                        throw sneakyThrow(e);
                    }
                }, false);
            } catch (SQLException e) {
                throw new RuntimeException("Error obtains partitions", e);
            }

            if (partitions.size() == 0) {
                return;
            }

            try {
                connectionExecutor.executeSqls(connName, null, new String[]{maxComputeDialect.truncatePartitions(table, partitions)});
            } catch (Exception e) {
                throw new RuntimeException("Error truncating partitions", e);
            }
        } else {
            try {
                connectionExecutor.executeSqls(connName, null, new String[]{maxComputeDialect.truncateSql(table)});
            } catch (Exception e) {
                throw new RuntimeException("Error truncating table", e);
            }
        }
    }

    private List<String> getPartitionColumns(List<JSONObject> partitionedFields) {
        return partitionedFields.stream().map(e -> e.getString("name").toLowerCase()).collect(Collectors.toList());
    }

    /**
     * Static mode turns [{name: "Region", value: "east"}] into "region='east'". Other modes join
     * the names as given, uncased, for example "Region". Several fields are joined with commas.
     */
    private String getPartition(List<JSONObject> partitionedFields, InsertType insertType) {
        return partitionedFields.stream().map(insertType == InsertType.STATIC_PARTITION ? e -> e.getString("name").toLowerCase() + "='" + e.getString("value") + "'"
                : e -> e.getString("name")).collect(Collectors.joining(","));
    }




    /**
     * If the reader's first result is null, it returns without registering the collector or
     * committing.
     */
    public void startLoad(RecordReceiver<Record> recordReceiver) {
        Record next = recordReceiver.getFromReader();

        if (next == null) {
            return;
        }

        List<Record> records;

        long byteSize = getByteSize();

        // Dirty records are reported against the table's full name with the metadata read in
        // prepare.
        this.collector.registerDirtyRecordCollector(DirtyRecordCollector.of(this.dbTable.getFullName(), this.metaColumns));

        // Each outer iteration buffers one batch, writes it and reports its counts.
        do {

            records = new ArrayList<>();
            do {
                try {
                    // Sets the positions computed in init, which are in target column order.
                    next.setColumnIndex(this.columnIndex);

                    records.add(next);

                    this.count.incrementAndGet();

                    this.byteSize.addAndGet(next.getByteSize());

                } catch (Exception e) {

                    // If buffering fails, the partly filled batch is dropped, the flush counter
                    // advances, counters are zeroed, and the exception propagates with no final
                    // commit.
                    flush();
                    reset();
                    throw e;
                }


                next = recordReceiver.getFromReader();
            } while (next != null && byteSize > 0 && this.byteSize.get() < byteSize);

            // Counters are zeroed before writing, so collectInsertNum reports only what changes
            // during writeRecords for this batch.
            reset();
            writeRecords(records);
            collectInsertNum();
            flush();
            reset();
        } while (next != null);

        try {
            // Commits the session left open after the last batch; earlier sessions were committed
            // in flush.
            uploadSession.commit();
        } catch (TunnelException | IOException e) {
            throw new RuntimeException(e);
        }


    }


    /**
     * Called once per batch. On every BLOCKNUM-th call it commits the current session and opens a
     * new one for the same table and partition, so the batches before that point are committed.
     */
    private void flush() {

        try {
            // 增加 blockId 的值
            blockId++;
            if (blockId >= this.BLOCKNUM) {
                uploadSession.commit();
                uploadSession = createUploadSession(project,table, partitionSpec);
                blockId = 0;
            }
        } catch (TunnelException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With no partition spec, the upload session targets the whole table.
     */
    private TableTunnel.UploadSession createUploadSession(String project, String table,
                                                          PartitionSpec partitionSpec) throws TunnelException {
        if (partitionSpec != null){
            return tunnel.createUploadSession(project, table, partitionSpec);
        } else {
            return tunnel.createUploadSession(project, table);
        }
    }





    /**
     * Reports the counters as they stand now; the caller decides when they are zeroed.
     */
    protected void collectInsertNum() {
        this.collector.collect("insertSucceedRecords", this.count.get());
        this.collector.collect("insertSucceedBytes", this.byteSize.get());
    }


    private void writeRecords(List<Record> records) {

        new TunnelRecordsWriter().write(records,
                uploadSession,
                this.schema,
                this.tableOriginalColumnTypeList,
                this.collector,
                this.count,
                this.byteSize,
                this.targetWriterMetaColumns);
    }



    /**
     * Keeps schema column order so that index i matches the i-th table column.
     */
    private List<TypeInfo> getTableOriginalColumnTypeList(TableSchema schema) {
        List<TypeInfo> tableOriginalColumnTypeList = new ArrayList<>();
        List<Column> columns = schema.getColumns();
        for (Column column : columns) {
            tableOriginalColumnTypeList.add(column.getTypeInfo());
        }
        return tableOriginalColumnTypeList;
    }


    private String extractProject(String url) {
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            String project = matcher.group(1);
            return project;
        } else {
            return null;
        }
    }


    protected void reset() {
        this.count.set(0);
        this.byteSize.set(0);
    }

    // 以未检查方式原样抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
