/*
 * Writes records into one relational table over JDBC, in a job part and a task part. The job
 * copies table, schema and database from the first connection entry to the top of the config. It
 * then runs the init statements in a fixed order, checks that the written columns can be read,
 * runs preSql before and postSql after, and gives every task an identical copy of the config. Each
 * task reads the column metadata once in init and picks one column writer per column. It then
 * chooses its operators: an inserter, possibly wrapped with an updater for keyed writes, plus an
 * updater and a deleter when a mark column is set. startWrite sorts each record by its mark into
 * insert, update or delete batches and writes them on a single connection.
 */
package com.fr.dp.datasource.di.rdbms.writer;

import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.rdbms.writer.util.WriterUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.JobPluginCollector;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.dp.util.function.ColumnConsume;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shared job and task steps of the writers that insert rows into a relational table over JDBC.
 */
public class CommonRdbmsWriter {

    /**
     * These init keys run in this order: the table is created before columns are added, and both
     * come before the table and field comments. Any other key under "initSql" is ignored.
     */
    private static final String[] INIT_SQL_ORDER = {"createTable", "addColumns", "addTableComment", "addFieldsComment"};

    public static class Job {
        protected final RdbmsDatasource datasource;

        public Job(RdbmsDatasource datasource) {
            this.datasource = datasource;
        }

        /**
         * Lifts the first table, schema and database of "connection" to the top of the config and
         * runs the init statements (create table, add columns, comments).
         */
        public void init(Configuration originalConfig) {
            // Lifting changes the given config in place, so later job steps and the copies made by
            // split see the top-level table, schema and database.
            liftConnection(originalConfig);
            String connName = originalConfig.getString("connName");
            Map<String, Object> initSqls = originalConfig.getMap("initSql", Collections.emptyMap(), Object.class);
            List<String> sqls = new ArrayList<>();
            for (String key : INIT_SQL_ORDER) {
                Object value = initSqls.get(key);
                // Each key must hold a list of statements; a value that is not a list is skipped,
                // and so are null and empty entries. For example, createTable: ["CREATE ...", ""]
                // adds one statement.
                if (value instanceof List) {
                    for (Object sql : (List<?>) value) {
                        if (sql != null && StringUtils.isNotEmpty(sql.toString())) {
                            sqls.add(sql.toString());
                        }
                    }
                }
            }
            // The statements run in the collected order through the job's own datasource; with no
            // "initSql" the list is empty.
            WriterUtil.executeSqls(connName, sqls, datasource);
        }

        /**
         * Reads the metadata of the written columns, which fails when the table or a column is
         * missing or the connection can't be had.
         */
        public void writerPreCheck(Configuration originalConfig, RdbmsDatasource datasource) {
            liftConnection(originalConfig);
            String connName = originalConfig.getString("connName");
            DPDialect dialect = datasource.getDialect(connName);
            // The quoted full name is built from database, schema and table, which liftConnection
            // may have just filled in.
            String tableFullName = dialect.fullNameWithQuote(DBTable.ofDBTable(originalConfig.getString("database"),
                    originalConfig.getString("schema"), originalConfig.getString("table")));
            List<String> columns = originalConfig.getList("column", String.class);
            try {
                // The check itself is reading the metadata of a select over the configured
                // columns; any exception is turned into a CONF_ERROR.
                datasource.getColumnMetaDataTerminable(connName, dialect.selectSql(columns, tableFullName));
            } catch (Exception e) {
                throw FineDPException.asException(DBErrorCode.CONF_ERROR, e);
            }
        }

        public void prepare(Configuration originalConfig, JobPluginCollector jobPluginCollector) {
            // When "preSql" is missing, an empty list is passed and nothing runs.
            WriterUtil.executeSqls(originalConfig.getString("connName"),
                    originalConfig.getList("preSql", Collections.emptyList(), String.class), datasource);
        }

        /**
         * One copy of the config per task; all tasks write to the same table.
         */
        public List<Configuration> split(Configuration originalConfig, int mandatoryNumber) {
            List<Configuration> configs = new ArrayList<>(mandatoryNumber);
            // At least one copy is always returned, so a mandatoryNumber of 0 gives one config and
            // 3 gives three.
            for (int i = 0; i < Math.max(mandatoryNumber, 1); i++) {
                configs.add(originalConfig.clone());
            }
            return configs;
        }

        public void post(Configuration originalConfig, JobPluginCollector jobPluginCollector) {
            WriterUtil.executeSqls(originalConfig.getString("connName"),
                    originalConfig.getList("postSql", Collections.emptyList(), String.class), datasource);
        }

        public void destroy(Configuration originalConfig) {
            // nothing to release
        }

        /**
         * A key is filled only when it is missing at the top level, and its value comes from
         * connection[0].<key>[0]. An existing top-level value is kept, and a missing entry leaves
         * the key unset.
         */
        private static void liftConnection(Configuration config) {
            for (String key : new String[]{"table", "schema", "database"}) {
                if (config.getString(key) == null) {
                    String value = config.getString("connection[0]." + key + "[0]");
                    if (value != null) {
                        config.set(key, value);
                    }
                }
            }
        }
    }

    public static class Task {
        protected final RdbmsDatasource datasource;
        protected RdbmsInserter inserter;
        /**
         * This is the operator that receives insert batches: the inserter itself, or a
         * key-handling inserter that wraps it together with an updater.
         */
        protected RdbmsDMLOperator dmlOperator;
        /**
         * The updater is set only when a mark column is configured and is used for records marked
         * as changed.
         */
        protected RdbmsDMLOperator updater;
        /**
         * The deleter stays null unless a mark column is set and deleteMode is 0 or 1; removed
         * records are then dropped instead of written.
         */
        protected RdbmsDMLOperator deleter;

        protected String connName;
        protected int batchSize;
        protected int batchByteSize;
        /**
         * Holds the positions of the written columns among the source columns; it is applied to
         * each kept record just before the record joins a batch.
         */
        protected int[] columnIndex;
        /**
         * Position of the mark column in the records, -1 without marks.
         */
        protected int markIndex = -1;
        /**
         * These are the "changed" and "removed" entries of markValueMap. When an entry is null, no
         * record matches it, so those records go to inserts.
         */
        protected String updateMark;
        protected String deleteMark;
        protected String tableFullName;
        protected List<DPMetaColumn> metaColumns;

        public Task(RdbmsDatasource datasource) {
            this.datasource = datasource;
        }

        /**
         * The inserter used for plain and new rows; set before init.
         */
        public void setInserter(RdbmsInserter inserter) {
            this.inserter = inserter;
        }

        public void setDMLOperator(RdbmsDMLOperator dmlOperator) {
            this.dmlOperator = dmlOperator;
        }

        public void init(Configuration writerSliceConfig) {
            connName = writerSliceConfig.getString("connName");
            // The defaults are 2048 rows per batch and 33554432 bytes (32 MiB) per batch.
            batchSize = writerSliceConfig.getInt("batchSize", 2048);
            batchByteSize = writerSliceConfig.getInt("batchByteSize", 33554432);
            List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", new ArrayList<>(), String.class);
            // Without "fromColumns", the source columns are mapped onto themselves.
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", sourceColumns, String.class);
            columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, fromColumns);

            DPDialect dialect = datasource.getDialect(connName);
            tableFullName = dialect.fullNameWithQuote(DBTable.ofDBTable(writerSliceConfig.getString("database"),
                    writerSliceConfig.getString("schema"), writerSliceConfig.getString("table")));
            List<String> columns = writerSliceConfig.getList("column", String.class);
            // The metadata is read through a select over "column", and the writers list below is
            // built in the order of metaColumns. So the n-th writer serves the n-th metadata
            // column.
            metaColumns = datasource.getColumnMetaDataTerminable(connName, dialect.selectSql(columns, tableFullName));
            List<ColumnConsume<PreparedStatement, Integer, DPMetaColumn, Column>> writers = new ArrayList<>();
            for (DPMetaColumn metaColumn : metaColumns) {
                writers.add(dialect.columnDialect().getWriter(metaColumn.getColumnType()));
            }

            // An inserter set through setInserter before init is kept; otherwise the plain
            // inserter is used.
            if (inserter == null) {
                inserter = new RdbmsInserter();
            }
            List<List> logicalPrimaryKey = writerSliceConfig.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
            // Key handling is on when a logical primary key is given, or when forceUpdate or
            // truncateAndWrite is true.
            boolean keyed = !logicalPrimaryKey.isEmpty() || writerSliceConfig.getBool("forceUpdate", false)
                    || writerSliceConfig.getBool("truncateAndWrite", false);
            RdbmsDMLOperator operator = inserter;
            if (keyed) {
                RdbmsPkHandlerInserter pkHandlerInserter = new RdbmsPkHandlerInserter();
                RdbmsUpdater pkUpdater = new RdbmsUpdater();
                // In the keyed path the inserter and the key updater are initialised here, each
                // with its own clone of the config, and are then wrapped by the handler.
                inserter.init(writerSliceConfig.clone(), datasource, metaColumns, writers);
                pkUpdater.init(writerSliceConfig.clone(), datasource, metaColumns, writers);
                pkHandlerInserter.setRdbmsInserter(inserter);
                pkHandlerInserter.setRdbmsUpdater(pkUpdater);
                operator = pkHandlerInserter;
            }
            // The chosen operator is initialised with the slice config itself. In the plain path
            // this is the inserter's only init call.
            setDMLOperator(operator);
            dmlOperator.init(writerSliceConfig, datasource, metaColumns, writers);

            String markColumn = writerSliceConfig.getString("markColumn");
            if (StringUtils.isNotEmpty(markColumn)) {
                // getColumnIndex returns one position per requested column, so [0] is the mark
                // column's position among the source columns.
                markIndex = RdbmsUtil.getColumnIndex(sourceColumns, Collections.singletonList(markColumn))[0];
                Map<String, String> markValueMap = writerSliceConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
                updateMark = markValueMap.get("changed");
                deleteMark = markValueMap.get("removed");
                updater = new RdbmsUpdater();
                updater.init(writerSliceConfig.clone(), datasource, metaColumns, writers);
                // deleteMode 0 selects RdbmsDeleter and 1 selects RdbmsLogicalDeleter; any other
                // value leaves deleter null.
                int deleteMode = writerSliceConfig.getInt("deleteMode", 0);
                if (deleteMode == 0) {
                    deleter = new RdbmsDeleter();
                } else if (deleteMode == 1) {
                    deleter = new RdbmsLogicalDeleter();
                }
                if (deleter != null) {
                    deleter.init(writerSliceConfig.clone(), datasource, metaColumns, writers);
                }
            }
        }

        public void prepare(Configuration writerSliceConfig) {
            // nothing to prepare per task
        }

        /**
         * Reads records until the reader is done and writes them in batches of batchSize rows or
         * batchByteSize bytes, all on one connection. Rows the table refuses are reported against
         * the written columns.
         */
        public void startWrite(RecordReceiver recordReceiver, Configuration writerSliceConfig, TaskPluginCollector taskPluginCollector) {
            // The dirty collector is registered before any write, so rows refused during a flush
            // are reported with the table name and the column metadata.
            taskPluginCollector.registerDirtyRecordCollector(DirtyRecordCollector.of(tableFullName, metaColumns));
            try {
                // All batches of this task go through the one connection that mono holds.
                new JDBCExecutor(connName).monoExecute(mono -> {
                    List<Record> inserts = new ArrayList<>(batchSize);
                    List<Record> updates = new ArrayList<>();
                    List<Record> deletes = new ArrayList<>();
                    long bytes = 0;
                    Record record;
                    while ((record = recordReceiver.getFromReader()) != null) {
                        List<Record> target = inserts;
                        // Without a mark column, every record is an insert. With one, a record
                        // whose mark equals neither value is also inserted.
                        if (markIndex >= 0) {
                            String mark = record.getColumn(markIndex).asString();
                            if (updateMark != null && updateMark.equals(mark)) {
                                target = updates;
                            } else if (deleteMark != null && deleteMark.equals(mark)) {
                                // When there is no deleter, removed records get a null target and
                                // are skipped below.
                                target = deleter == null ? null : deletes;
                            }
                        }
                        if (target == null) {
                            continue;
                        }
                        // The column index is set only on records that are kept, right before they
                        // join a batch.
                        record.setColumnIndex(columnIndex);
                        target.add(record);
                        bytes += record.getByteSize();
                        // The row limit counts all three lists together. For example, with
                        // batchSize 2048, 1000 inserts plus 1048 updates trigger a flush. The byte
                        // count is reset here, and flush empties the lists.
                        if (inserts.size() + updates.size() + deletes.size() >= batchSize || bytes >= batchByteSize) {
                            flush(mono, inserts, updates, deletes, taskPluginCollector);
                            bytes = 0;
                        }
                    }
                    // This writes whatever is left after the reader returns null; for empty lists
                    // flush only clears them.
                    flush(mono, inserts, updates, deletes, taskPluginCollector);
                });
            } catch (FineDPException e) {
                // A FineDPException is rethrown unchanged so its error code is kept. Any other
                // failure is wrapped as WRITE_DATA_ERROR.
                throw e;
            } catch (Exception e) {
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            }
        }

        private void flush(JDBCExecutor.Mono mono, List<Record> inserts, List<Record> updates, List<Record> deletes,
                           TaskPluginCollector taskPluginCollector) {
            // A flush writes inserts first, then updates, then deletes. Within one batch the
            // arrival order between the three kinds is therefore not kept.
            if (!inserts.isEmpty()) {
                dmlOperator.doWrite(mono, inserts, taskPluginCollector);
            }
            if (!updates.isEmpty()) {
                updater.doWrite(mono, updates, taskPluginCollector);
            }
            if (!deletes.isEmpty()) {
                deleter.doWrite(mono, deletes, taskPluginCollector);
            }
            // The post-batch hook runs only when at least one record was written.
            if (!inserts.isEmpty() || !updates.isEmpty() || !deletes.isEmpty()) {
                clearAfterWriteBatch(mono.getConnection());
            }
            // The lists are cleared in place because startWrite keeps passing the same list
            // objects for the next batch.
            inserts.clear();
            updates.clear();
            deletes.clear();
        }

        /**
         * Hook run on the connection after each batch; does nothing here.
         */
        protected void clearAfterWriteBatch(Connection conn) {
        }

        public void post(Configuration writerSliceConfig) {
            DPLogger.getLogger().debug("write task on {} finished", connName);
        }

        public void destroy(Configuration writerSliceConfig) {
            // connections are closed after each write
        }
    }
}
