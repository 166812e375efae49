package com.fr.dp.datasource.loader.impl;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.loader.DPDataLoader;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.datasource.util.ExtraSQLGenerator;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the loaders that first write the records to a file (or stream) and then load it into
 * the target: records are written through the file writer in batches, each batch is committed
 * by flush and then reset. With extra write SQLs configured, all records form one batch, loaded
 * once between the extra SQL groups.
 */
public abstract class FileDataLoader implements DPDataLoader {

    private static final String WRITE_SQLS = "extraWriteSqls";

    private static final String WRITE_SQL_GROUPS = "extraWriteSqlGroup";

    private static final int DEFAULT_BATCH_SIZE = 2048;

    private static final long DEFAULT_BATCH_BYTE_SIZE = 32L * 1024 * 1024;

    protected Configuration config;

    protected String connName;

    protected TaskPluginCollector collector;

    protected DPFileWriter fileWriter;

    /**
     * For each written column, its position in the incoming record; null writes records as they
     * come.
     */
    protected int[] columnIndex;

    /**
     * Records and bytes of the current batch.
     */
    protected long count;

    protected long byteSize;

    private final List<List<String>> preWriteSqlGroups = new ArrayList<>();

    private final List<String> preWriteSqls = new ArrayList<>();

    private final List<String> postWriteSqls = new ArrayList<>();

    private final List<List<String>> postWriteSqlGroups = new ArrayList<>();

    @Override
    public void prepare(Configuration config, TaskPluginCollector taskPluginCollector, DPFileWriter fileWriter) {
        this.config = config;
        this.collector = taskPluginCollector;
        this.fileWriter = fileWriter;
        if (connName == null) {
            connName = config.getString("connName");
        }
        List<String> sourceColumns = config.getList("sourceColumns", String.class);
        List<String> fromColumns = config.getList("fromColumns", String.class);
        if (sourceColumns != null && fromColumns != null) {
            columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, fromColumns);
        }
    }

    @Override
    public void startLoad(RecordReceiver<Record> recordReceiver) {
        boolean oneBatch = hasExtraSqls();
        Record record;
        while ((record = recordReceiver.getFromReader()) != null) {
            if (columnIndex != null) {
                record.setColumnIndex(columnIndex);
            }
            fileWriter.writeRecord(record);
            count++;
            byteSize += record.getByteSize();
            if (!oneBatch && (count >= getBatchSize() || getByteSize() >= getBatchByteSize())) {
                flush();
                reset();
            }
        }
        if (count > 0) {
            flush();
        }
        fileWriter.finish();
    }

    /**
     * Commits the records written since the last reset.
     */
    protected void flush() {
        fileWriter.commitBatch();
    }

    /**
     * Starts a new batch.
     */
    protected void reset() {
        count = 0;
        byteSize = 0;
    }

    /**
     * Bytes of the current batch, compared with getBatchByteSize.
     */
    protected long getByteSize() {
        return byteSize;
    }

    protected int getBatchSize() {
        return config.getInt("batchSize", DEFAULT_BATCH_SIZE);
    }

    protected long getBatchByteSize() {
        return config.getLong("batchByteSize", DEFAULT_BATCH_BYTE_SIZE);
    }

    /**
     * Whether extra write SQLs are configured.
     */
    protected boolean hasExtraSqls() {
        List<String> extraSqls = config.getList(WRITE_SQLS, new ArrayList<>(), String.class);
        return !extraSqls.isEmpty();
    }

    /**
     * Splits the configured extra write SQLs into the groups run before the write, the
     * statements run in the write's transaction before and after it, and the groups run after
     * the write; table placeholders are filled in.
     */
    protected void initExtraSqls() {
        preWriteSqlGroups.clear();
        preWriteSqls.clear();
        postWriteSqls.clear();
        postWriteSqlGroups.clear();
        List<String> extraSqls = config.getList(WRITE_SQLS, new ArrayList<>(), String.class);
        if (extraSqls.isEmpty()) {
            return;
        }
        List<Integer> extraSqlGroups = config.getList(WRITE_SQL_GROUPS, new ArrayList<>(), Integer.class);
        if (extraSqls.size() != extraSqlGroups.size()) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR,
                    String.format("config error on '%s' and '%s'", WRITE_SQLS, WRITE_SQL_GROUPS));
        }
        new ExtraSQLGenerator()
                .withBeforeSQLGroup(preWriteSqlGroups)
                .withAfterSQLGroup(postWriteSqlGroups)
                .withPreWriteSQLList(preWriteSqls)
                .withPostWriteSQLList(postWriteSqls)
                .withReplacer(getExtraSqlReplacer())
                .generate(extraSqls, extraSqlGroups);
    }

    /**
     * The placeholders of the extra SQLs and their values: the target table and, when a staging
     * table is configured, the staging table.
     */
    protected List<Pair<String, String>> getExtraSqlReplacer() {
        String database = config.getString("database");
        String schema = config.getString("schema");
        String table = config.getString("table");
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connName).getDialect();
        List<Pair<String, String>> replacer = new ArrayList<>(Arrays.asList(
                Pair.of("@target_tbl_nm_full", dialect.fullNameWithQuote(DBTable.ofDBTable(database, schema, table))),
                Pair.of("@target_tbl_nm", table),
                Pair.of("@target_schema_nm", StringUtils.isEmpty(schema) ? database : schema)));
        String stagingTable = config.getString("loaderStagingName");
        if (StringUtils.isNotEmpty(stagingTable)) {
            String stagingSchema = config.getString("loaderStagingSchema");
            String stagingDatabase = config.getString("loaderStagingDatabase");
            if (StringUtils.isEmpty(stagingSchema) && StringUtils.isEmpty(stagingDatabase)) {
                stagingSchema = schema;
                stagingDatabase = database;
            }
            replacer.add(Pair.of("@temp_tbl_nm_full", dialect.fullNameWithQuote(DBTable.ofDBTable(stagingDatabase, stagingSchema, stagingTable))));
            replacer.add(Pair.of("@temp_tbl_nm", stagingTable));
            replacer.add(Pair.of("@temp_schema_nm", StringUtils.isEmpty(stagingSchema) ? stagingDatabase : stagingSchema));
        }
        return replacer;
    }

    protected void doPreWriteSqlGroups() {
        doWriteSqlGroups(preWriteSqlGroups);
    }

    protected void doPostWriteSqlGroups() {
        doWriteSqlGroups(postWriteSqlGroups);
    }

    protected void doPreWriteSqlInLoadGroup(Statement statement) {
        doExtraSqls(preWriteSqls, statement);
    }

    protected void doPostWriteSqlInLoadGroup(Statement statement) {
        doExtraSqls(postWriteSqls, statement);
    }

    private void doExtraSqls(List<String> sqls, Statement statement) {
        try {
            for (String sql : sqls) {
                statement.execute(sql);
                DPLogger.getLogger().info("executed extra sql: {}", sql);
            }
        } catch (SQLException e) {
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        }
    }

    /**
     * Runs each group in its own transaction; a failing group is rolled back and stops the rest.
     */
    private void doWriteSqlGroups(List<List<String>> groups) {
        for (List<String> group : groups) {
            try {
                new JDBCExecutor(connName).onStatement((statement, connection) -> {
                    connection.setAutoCommit(false);
                    try {
                        for (String sql : group) {
                            statement.execute(sql);
                            DPLogger.getLogger().info("executed extra sql: {}", sql);
                        }
                        connection.commit();
                    } catch (SQLException | RuntimeException e) {
                        connection.rollback();
                        throw e;
                    } finally {
                        connection.setAutoCommit(true);
                    }
                    return null;
                });
            } catch (SQLException e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }
    }
}
