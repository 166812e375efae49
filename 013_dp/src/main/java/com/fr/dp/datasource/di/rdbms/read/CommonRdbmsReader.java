/*
 * Reads relational database tables for a data-integration job in two roles. Job normalises the job
 * configuration and checks every connection's tables and split key in parallel before the run. It
 * then divides the work into slice configurations. Task runs one slice's query and turns each
 * result row into a Record sent to the writer. Task.init() must come before startRead(), because
 * init sets the connection name and dialect and resets the reader list that startRead fills and
 * buildRecord uses.
 */
package com.fr.dp.datasource.di.rdbms.read;

import com.fr.dp.datasource.di.rdbms.read.util.OriginalConfPretreatmentUtil;
import com.fr.dp.datasource.di.rdbms.read.util.PreCheckTask;
import com.fr.dp.datasource.di.rdbms.read.util.ReaderSplitUtil;
import com.fr.dp.datasource.di.rdbms.read.util.SingleTableSplitUtil;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.executor.DataBaseExecutor;
import com.fr.dp.datasource.executor.utils.ExecutorCreateUtils;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.util.DBColumnTypeUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.common.statistics.PerfRecord;
import com.fr.dp.integration.common.statistics.PerfTrace;
import com.fr.dp.integration.core.channel.WriterFinishException;
import com.fr.dp.integration.core.record.CommonRecordSender;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.function.ColumnFunction;
import com.fr.third.guava.collect.Lists;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CommonRdbmsReader {

    public static class Job {
        private static final DPLogger LOG = DPLogger.getLogger();

        private final RdbmsDatasource datasource;

        public Job(RdbmsDatasource datasource) {
            this.datasource = datasource;
            // SingleTableSplitUtil.DATASOURCE is static, so it is shared by every Job in the JVM
            // and holds the datasource of the most recently constructed Job.
            SingleTableSplitUtil.DATASOURCE = datasource;
        }

        /**
         * doPretreatment changes originalConfig in place, and the debug log shows the result that
         * later preCheck and split calls work on.
         */
        public void init(Configuration originalConfig) {
            OriginalConfPretreatmentUtil.doPretreatment(originalConfig, datasource);
            LOG.debug("After job init(), job config now is:[\n{}\n]", originalConfig.toJSON());
        }

        /**
         * Builds one PreCheckTask per connection entry of the pre-check split configuration and
         * runs them on a pool. A task that fails with a FineDPException makes preCheck rethrow it
         * to the caller.
         */
        public void preCheck(Configuration originalConfig, RdbmsDatasource datasource) {
            /*
             * 检查每个表是否有读权限，以及querySql跟splik Key是否正确
             */
            Configuration queryConf = ReaderSplitUtil.doPreCheckSplit(originalConfig);
            String splitPK = queryConf.getString("splitPk");
            List<Object> connList = queryConf.getList("connection", Object.class);
            String connName = originalConfig.getString("connName");

            ExecutorService exec;
            // The pool size is the connection count capped at 10. For example, 3 connections get 3
            // threads, while 25 get 10 threads with the rest queued. An empty connection list
            // gives a size of 0, which newFixedThreadPool rejects with IllegalArgumentException.
            if (connList.size() < 10) {
                exec = Executors.newFixedThreadPool(connList.size());
            } else {
                exec = Executors.newFixedThreadPool(10);
            }
            Collection<PreCheckTask> taskList = new ArrayList<PreCheckTask>();
            int len = connList.size();
            for (int i = 0; i < len; i++) {
                Configuration connConf = Configuration.from(connList.get(i));
                PreCheckTask t = new PreCheckTask(connName, connConf, datasource, splitPK);
                taskList.add(t);
            }
            List<Future<Boolean>> results = Lists.newArrayList();
            try {
                // invokeAll blocks until every task has finished. If it is interrupted, the flag
                // is restored and results stays the empty list, so no task outcome is checked.
                results = exec.invokeAll(taskList);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Results are checked in submission order, so the first failing task in that order
            // decides which cause is cast to FineDPException and thrown.
            for (Future<Boolean> result : results) {
                try {
                    result.get();
                } catch (ExecutionException e) {
                    throw (FineDPException) e.getCause();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            exec.shutdownNow();
        }

        /**
         * adviceNumber is the suggested number of slices. Each returned Configuration is what a
         * Task later receives in init and startRead.
         */
        public List<Configuration> split(Configuration originalConfig, int adviceNumber) {
            return ReaderSplitUtil.doSplit(originalConfig, adviceNumber);
        }

        public void post(Configuration originalConfig) {
            // do nothing
        }

        public void destroy(Configuration originalConfig) {
            // do nothing
        }
    }

    public static class Task {
        public static final String RESULT_SET_FOR_META_DATA = "ResultSetForMetaData";
        private static final DPLogger LOG = DPLogger.getLogger();
        /**
         * Read once when the class loads, so a later change of the log level does not affect
         * whether buildRecord logs failing rows.
         */
        private static final boolean IS_DEBUG = LOG.isDebugEnabled();

        protected final RdbmsDatasource datasource;
        /**
         * Both ids are -1 when the single-argument constructor is used. They only label the
         * performance records and trace details.
         */
        private int taskGroupId;
        private int taskId;
        protected String connName;
        private String mandatoryEncoding;
        private DPDialect dialect;
        /**
         * One reader per result column, in result-set column order. init resets it, and startRead
         * appends to it, so each startRead needs a fresh init.
         */
        List<ColumnFunction<ResultSet, Integer, DPMetaColumn, Column>> readers;
        private String basicMsg;

        public Task(RdbmsDatasource datasource) {
            this(datasource, -1, -1);
        }

        public Task(RdbmsDatasource datasource, int taskGroupId, int taskId) {
            this.datasource = datasource;
            this.taskGroupId = taskGroupId;
            this.taskId = taskId;
        }

        /**
         * mandatoryEncoding defaults to an empty string when the slice has none. The dialect is
         * resolved once here and later used to build column metadata.
         */
        public void init(Configuration readerSliceConfig) {
            this.connName = readerSliceConfig.getString("connName");
            // 获取与本次数据同步的连接相关的信息：手动输入的编码方式
            this.mandatoryEncoding = readerSliceConfig.getString("mandatoryEncoding", "");
            basicMsg = String.format("connName:[%s]", this.connName);
            this.dialect = datasource.getDialect(connName);
            readers = new ArrayList<>();
        }


        /**
         * The query timer starts before the session settings are applied and stops when the
         * callback receives the result set. It therefore covers session setup and query execution.
         * Row transport and next() time are measured separately.
         */
        public void startRead(Configuration readerSliceConfig, CommonRecordSender recordSender,
                              TaskPluginCollector taskPluginCollector, int fetchSize) {
            String table = readerSliceConfig.getString("table");
            PerfTrace.getInstance().addTaskDetails(taskId, table + "," + basicMsg);
            PerfRecord queryPerfRecord = new PerfRecord(taskGroupId, taskId, PerfRecord.PHASE.SQL_QUERY);
            queryPerfRecord.start();

            // 连接会话参数 session config处理
            RdbmsUtil.dealWithSessionConfig(connName, readerSliceConfig, datasource, basicMsg);

            Map<String, Object> queryConfig = readerSliceConfig.getMap("queryConfig");
            DataBaseExecutor dataBaseExecutor = ExecutorCreateUtils.mapConfig2Executor(queryConfig);
            try {
                dataBaseExecutor.queryResult(resultSet -> {
                    queryPerfRecord.end();
                    List<DPMetaColumn> dpMetaColumnList = getDPMetaColumnList(resultSet.getMetaData(), dataBaseExecutor);
                    for (DPMetaColumn metaColumn : dpMetaColumnList) {
                        // Each reader is chosen by the column's type through the dialect's column
                        // dialect. It is later applied to the same column index on every row.
                        readers.add(datasource.getDialect(connName).columnDialect().getReader(metaColumn.getColumnType()));
                    }

                    PerfRecord allResultPerfRecord = new PerfRecord(taskGroupId, taskId, PerfRecord.PHASE.RESULT_NEXT_ALL);
                    allResultPerfRecord.start();

                    long rsNextUsedTime = 0;
                    long lastTime = System.nanoTime();
                    while (resultSet.next()) {
                        // Only time spent inside resultSet.next() is summed, because lastTime is
                        // reset after each row is sent. For example, 3 rows at 2 ms of next() and
                        // 5 ms of transport each record 6 ms.
                        rsNextUsedTime += (System.nanoTime() - lastTime);
                        transportOneRecord(recordSender, resultSet,
                                dpMetaColumnList, mandatoryEncoding, taskPluginCollector);
                        lastTime = System.nanoTime();
                    }

                    allResultPerfRecord.end(rsNextUsedTime);
                    LOG.info("Finished read record basicMsg: {}.", basicMsg);
                    return null;
                }, fetchSize);
            } catch (WriterFinishException e) {
                throw e;
            } catch (Exception e) {
                throw FineDPException.asException(DBErrorCode.FR_CONNECTION_CREATE_ERROR_CODE,
                        String.format("ConnName[%s] create connection or statement failed.", connName), e);
            }
        }

        public void post(Configuration originalConfig) {
            // do nothing
        }

        public void destroy(Configuration originalConfig) {
            // do nothing
        }

        /**
         * Protected hook: builds the record and sends it straight to the writer, one row at a
         * time.
         */
        protected void transportOneRecord(CommonRecordSender recordSender, ResultSet rs,
                                          List<DPMetaColumn> dpMetaColumnList, String mandatoryEncoding,
                                          TaskPluginCollector taskPluginCollector) {
            Record record = buildRecord(recordSender, rs, dpMetaColumnList,
                    mandatoryEncoding, taskPluginCollector);
            recordSender.sendToWriter(record);
        }

        /**
         * Fills a new record from the current row through the datasource's record handler and the
         * per-column readers. On failure the record is reported as dirty. A FineDPException is
         * then rethrown, which stops the read. Any other exception is swallowed, and the partly
         * filled record is still returned and sent.
         */
        protected Record buildRecord(CommonRecordSender recordSender, ResultSet rs,
                                     List<DPMetaColumn> dpMetaColumnList, String mandatoryEncoding,
                                     TaskPluginCollector taskPluginCollector) {
            Record record = recordSender.createRecord();
            try {
                //对同一column，每轮次复制都是调用同一函数，
                datasource.getRecordHandler().wrapperRecord(record, rs, dpMetaColumnList, mandatoryEncoding,readers);
            } catch (Exception e) {
                if (IS_DEBUG) {
                    LOG.debug("read data " + record.toString() + " occur exception:", e);
                }
                taskPluginCollector.collectDirtyRecord(DirtyRecord.asDirtyRecord(record, null, e));
                if (e instanceof FineDPException) {
                    throw (FineDPException) e;
                }
            }
            return record;
        }

        /**
         * Builds the column metadata from the result-set metadata with the dialect set in init.
         * The executor argument is not used here.
         */
        protected List<DPMetaColumn> getDPMetaColumnList(ResultSetMetaData metaData, DataBaseExecutor dataBaseExecutor) throws SQLException {
            return DBColumnTypeUtil.getDPMetaColumn(metaData, dialect);
        }
    }
}
