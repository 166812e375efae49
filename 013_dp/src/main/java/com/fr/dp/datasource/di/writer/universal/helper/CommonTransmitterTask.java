/*
 * Writes one slice of records through a configurable batch transmitter. init reads the slice
 * config, resolves the connection and column mapping and picks the transmitter; prepare applies
 * session settings; startWrite pulls records from the reader and hands them over in batches. When
 * the slice config names a job post loader, counters go to a delayed collector registered in
 * SharedCommunicationStore, so the job can merge them after its load instead of the task reporting
 * them directly.
 */
package com.fr.dp.datasource.di.writer.universal.helper;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.rdbms.util.RdbmsUtil;
import com.fr.dp.datasource.di.writer.universal.collector.DelayTaskPluginCollector;
import com.fr.dp.datasource.di.writer.universal.transmitter.DPBatchTransmitter;
import com.fr.dp.datasource.di.writer.universal.transmitter.DPBatchTransmitterFactory;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class CommonTransmitterTask extends Writer.Task<RecordReceiver<Record>> {

    // Task Slice
    protected RdbmsDatasource datasource;

    protected DPRdbmsConnection connection;

    protected String connName;
    protected String basicMsg;

    // Config
    protected int batchSize;
    protected int batchByteSize;

    // Positions of the written columns within fromColumns, set on every record before it is
    // buffered.
    protected int[] columnIndex;

    protected DPBatchTransmitter transmitter;

    // True exactly when jobPostLoader is non-empty in the slice config; it decides which collector
    // startWrite uses.
    protected boolean useDelayCollector;

    @Override
    public void init() {
        super.init();

        connName = writerSliceConfig.getString("connName");
        connection = DPConnectionPool.getRdbmsConnection(connName);
        datasource = connection.getDatasource();

        String table = writerSliceConfig.getString("table");
        String schema = writerSliceConfig.getString("schema");
        String database = writerSliceConfig.getString("database");

        String fullTableName = connection.getDialect().fullNameWithQuote(
                DBTable.ofDBTable(database, schema, table));

        basicMsg = String.format("connName:[%s], table:[%s]", connName, fullTableName);

        batchSize = writerSliceConfig.getInt("batchSize", 2048);
        // The defaults are 2048 records and 32 MiB, which is 33554432 bytes per batch.
        batchByteSize = writerSliceConfig.getInt("batchByteSize", 32 * 1024 * 1024);

        // 合并选入到的同步字段与逻辑主键
        List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", new ArrayList<>(), String.class);

        List<List<String>> logicalPKList = (List) writerSliceConfig.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
        // Only the first element of each logical key pair is used, and it is appended only if not
        // already selected; for example, sourceColumns [a, b] with pair [id, tid] gives [a, b,
        // id].
        logicalPKList.forEach(p -> {
            String fromLogicalPK = p.get(0);
            if (!sourceColumns.contains(fromLogicalPK)) {
                sourceColumns.add(fromLogicalPK);
            }
        });

        columnIndex = RdbmsUtil.getColumnIndex(sourceColumns, writerSliceConfig.getList("fromColumns", String.class));

        // 根据是否设置 PostLoader 来判断是否需要使用延时的 collector
        useDelayCollector = StringUtils.isNotEmpty(writerSliceConfig.getString("jobPostLoader"));

        transmitter = DPBatchTransmitterFactory.createTransmitter(writerSliceConfig.getString("batchTransmitter"));
    }

    @Override
    public void prepare() {
        super.prepare();

        RdbmsUtil.dealWithSessionConfig(connName, writerSliceConfig, datasource, basicMsg);
        transmitter.prepare(writerSliceConfig);
    }

    @Override
    public void startWrite(RecordReceiver<Record> recordReceiver) {
        TaskPluginCollector wrappedCollector = wrapTaskPluginCollector();

        // Session settings are applied here as well as in prepare.
        RdbmsUtil.dealWithSessionConfig(connName, writerSliceConfig, datasource, basicMsg);
        List<Record> writeBuffer = new ArrayList<>(batchSize);

        try {
            Record firstRecord = recordReceiver.getFromReader();
            // With no records there is no transmit call, and the finally block still runs.
            if (firstRecord == null) {
                return;
            }

            Record record = firstRecord;
            int bufferBytes = 0;
            do {
                record.setColumnIndex(columnIndex);
                writeBuffer.add(record);
                bufferBytes += record.getMemorySize();

                // Whichever limit is hit first flushes the batch. With 20480-byte records the byte
                // limit triggers at the 1639th record, before the count reaches 2048.
                if (writeBuffer.size() >= batchSize || bufferBytes >= batchByteSize) {
                    transmitter.transmit(writeBuffer, wrappedCollector);

                    // 重置计数
                    writeBuffer.clear();
                    bufferBytes = 0;
                }
            } while ((record = recordReceiver.getFromReader()) != null);

            // Sends the final partial batch, if any.
            if (!writeBuffer.isEmpty()) {
                transmitter.transmit(writeBuffer, wrappedCollector);
                writeBuffer.clear();
            }
        } catch (Exception e) {
            // Any failure, including one from the transmitter, is rethrown as a WRITE_DATA_ERROR.
            throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
        } finally {
            writeBuffer.clear();
        }
    }

    @Override
    public void destroy() {
        transmitter.destroy();
    }

    protected TaskPluginCollector wrapTaskPluginCollector() {
        TaskPluginCollector originCollector = getTaskPluginCollector();
        if (useDelayCollector) {
            DelayTaskPluginCollector delayTaskPluginCollector = new DelayTaskPluginCollector(originCollector);

            // Registered under the step id and this task's collector id, so the job's
            // handleAfterLoad can poll it with the other tasks of the step.
            SharedCommunicationStore.pushCollector(originCollector.getStepId(),
                    originCollector.getStepCollectorId(), delayTaskPluginCollector);
            return delayTaskPluginCollector;
        } else {
            return originCollector;
        }
    }
}
