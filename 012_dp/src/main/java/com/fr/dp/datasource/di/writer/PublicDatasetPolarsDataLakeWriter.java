/*
 * Loads a full set of records into a public dataset's data-lake table through an overwrite writer.
 * init gathers the connection, table and column mappings from the slice config and services.
 * startWrite opens a lake session, finds or creates the target table, builds the target-to-lake
 * column map, then buffers records and hands each full buffer to doInsertBatch inside one table
 * transaction. doInsertBatch turns records into rows with convertToRow and appends them, and its
 * running row and byte totals feed the commit message and the success statistics. switchTable runs
 * after the commit, or alone when there are no records; it switches timed-mode tables to their
 * realtime table.
 */
package com.fr.dp.datasource.di.writer;

import com.lorbenex.polars.api.ColumnInfo;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.api.TableInfo;
import com.lorbenex.polars.api.lake.AppendBlockResult;
import com.lorbenex.polars.api.lake.LakeAppendWriter;
import com.lorbenex.polars.api.lake.LakeBaseOperation;
import com.lorbenex.polars.api.lake.LakeTransaction;
import com.lorbenex.polars.api.lake.OverwriteWriteInfo;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.lorbenex.polars.spi.data.BlockBuilder;
import com.solberix.burger.api.response.publicdata.FieldMetaBean;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.convertor.FDL2BIDataConvertor;
import com.fr.dp.publicdata.bi.rmi.BIRealtimeTableService;
import com.fr.dp.publicdata.bi.rmi.BITableService;
import com.fr.dp.publicdata.bi.write.FDL2BISpiderConnector;
import com.fr.dp.publicdata.fdl.service.PublicDataService;
import com.fr.dp.publicdata.fdl.utils.PolarsDriverWrapper;
import com.fr.dp.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class PublicDatasetPolarsDataLakeWriter extends AbstractNRdbmsWriter {
	public static class Job extends AbstractNRdbmsWriter.Job {
	}

	public static class Task extends AbstractNRdbmsWriter.Task {
		private String connName;
		private String tableId;
		private String tableName;
		/**
		 * Record column mapping from getColumnIndex of the source columns against fromColumns; it
		 * is set on every record before the record is buffered.
		 */
		private int[] columnIndexes;
		private List<DialectMetaColumn> targetMetaColumns;
		private List<DialectMetaColumn> sourceMetaColumns;
        private int batchSize;
        private int batchByteSize;
		private BIRealtimeTableService realtimeTableService;
		private PublicDataService publicDataService;
		/**
		 * Rows accepted by the lake so far. It grows only after a batch append succeeds, and it is
		 * used in the commit message and the statistics.
		 */
		private long totalCount;
		/**
		 * Sum of the buffered byte sizes of accepted batches, reported as insertSucceedBytes.
		 */
		private long totalBatchSize;
		/**
		 * Writer of the current transaction, set in startWrite; doInsertBatch uses it, so it must
		 * exist before any batch is sent.
		 */
		private LakeAppendWriter appendWriter;
        private ColumnInfo[] columnInfos;
        private int dbMode;
        /**
         * For record column i, the slot of the matching lake table column. startWrite builds it
         * from the target columns' real names against the table's column names.
         */
        private int[] targetToPolarsColumnIndexes;
        /**
         * Maps each field's display name to its real name in the dataset table; used to find each
         * target column in the lake table.
         */
        private Map<String, String> nameToRealName;

		@Override
		public void init() {
			super.init();
			publicDataService = DPServiceFactory.getService(PublicDataService.class);
			connName = writerSliceConfig.getString("connectionName", "");
            tableId = writerSliceConfig.getString("tableId");
			// The table bean supplies the display name used for the dirty-record collector and the
			// db mode that later decides whether switchTable acts.
			PublicDatasetTableBean pubicDataTableInfo = publicDataService.getPubicDataTableInfo(tableId, connName);
			tableName = pubicDataTableInfo.getShowName();
            dbMode = pubicDataTableInfo.getDbMode();
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", String.class);
			List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", String.class);
			columnIndexes = getColumnIndex(sourceColumns, fromColumns);
            connName = writerSliceConfig.getString("connectionName");
            // Flush thresholds: a batch is written once it holds batchSize records (default 2048)
            // or its summed record sizes reach batchByteSize, whichever comes first.
            batchSize = writerSliceConfig.getInt("batchSize", 2048);
            batchByteSize = writerSliceConfig.getInt("batchByteSize", 33554432);
			// Meta columns arrive as generic config objects, so each is serialized to JSON and
			// parsed back as a DialectMetaColumn.
			sourceMetaColumns = writerSliceConfig
					.getList("sourceMetaColumns").stream().map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
					.collect(Collectors.toList());
			targetMetaColumns = writerSliceConfig.getList("targetMetaColumns").stream()
					.map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class)).collect(Collectors.toList());
			columnIndexes = getColumnIndex(sourceColumns, fromColumns);
			realtimeTableService = DPServiceFactory.getService(BIRealtimeTableService.class);
			// Collectors.toMap throws IllegalStateException on a repeated field name and
			// NullPointerException on a null real name, so init fails in either case.
			nameToRealName = DPServiceFactory.getService(BITableService.class).getTableMetaData(tableId, connName, false).getFields().stream().collect(Collectors.toMap(FieldMetaBean::getName, FieldMetaBean::getRealName));
			getTaskPluginCollector().registerDirtyRecordCollector(DirtyRecordCollector.of(tableName, targetMetaColumns));
		}

		@Override
		public void startWrite(RecordReceiver lineReceiver) {
            List<Record> writeBuffer = new ArrayList<>(this.batchSize);
                    LakeTransaction tableTxn = null;
            // The session config comes from the realtime table service for this connection and is
            // logged before the session is opened.
            Config config = realtimeTableService.getLakeLinks(connName);
            DPLogger.getLogger().info("polars data lake config: {}", config);
            Session session = PolarsDriverWrapper.getSession(config);
            // try-with-resources closes the lake operation after the write, whether it succeeds or
            // fails.
            try (LakeBaseOperation lakeBaseOperation = session.getLakeBaseOperation()) {
				//获取或创建polars目标表
				TableIdentifier tableIdentifier = realtimeTableService.getTableIdentifier(tableId, connName);
				Optional<TableInfo> tableInfo = lakeBaseOperation.getTableInfo(tableIdentifier);
				// If the identifier from the service has no table yet, lakeCreate creates one and
				// returns the identifier to look up again. The tableInfo.get() below throws
				// NoSuchElementException if the table is still absent.
				if (!tableInfo.isPresent()) {
					tableIdentifier = realtimeTableService.lakeCreate(tableId, connName);
					tableInfo = lakeBaseOperation.getTableInfo(tableIdentifier);
				}
				columnInfos = tableInfo.get().columns;
                DPLogger.getLogger().info("fullSync columnInfos: {}, nameToRealName: {}", Arrays.toString(columnInfos), nameToRealName);
				// convertToRow uses entry i as the lake slot for record column i. Example: with
				// lake columns [id, rb, ra] and target real names [ra, rb], the entries are 2 and
				// 1, so record column 0 lands in slot 2.
				targetToPolarsColumnIndexes = getColumnIndex(targetMetaColumns.stream().map(dialectMetaColumn -> nameToRealName.get(dialectMetaColumn.getName())).collect(Collectors.toList()),
						Arrays.stream(columnInfos).map(ColumnInfo::getName).collect(Collectors.toList()));
                Record firstRecord = lineReceiver.getFromReader();
                // With no records, no transaction is opened and nothing is written. Only
                // switchTable runs, and no statistics or update notice are sent.
                if (firstRecord == null) {
                    switchTable();
                } else {
                    Record record = firstRecord;
                    int bufferBytes = 0;
                    tableTxn = lakeBaseOperation.createTableTxn(tableIdentifier);
                    tableTxn.begin();
                    // SERIALIZABLE isolation with no extra options; the writer must be initialised
                    // before any append.
                    appendWriter = tableTxn.createOverwriteWriter(OverwriteWriteInfo.IsolationLevel.SERIALIZABLE, null, new HashMap<>());
                    appendWriter.init();
                    long start = System.currentTimeMillis();
                    try {
                        // A do-while is used because the first record has already been read.
                        // Example: with batchSize 2048 and 5000 small records, batches flush at
                        // 2048 and 4096, and the last 904 are written after the loop.
                        do {
                            record.setColumnIndex(columnIndexes);
                            writeBuffer.add(record);
                            bufferBytes += record.getMemorySize();
                            if (writeBuffer.size() >= batchSize || bufferBytes >= batchByteSize) {
                                // polars 批量写入操作
                                doInsertBatch(writeBuffer, bufferBytes);
                                writeBuffer.clear();
                                bufferBytes = 0;
                            }
                        } while ((record = lineReceiver.getFromReader()) != null);
                        // Writes the remainder that reached neither threshold.
                        if (!writeBuffer.isEmpty()) {
                            doInsertBatch(writeBuffer, bufferBytes);
                            writeBuffer.clear();
                        }
                        // The commit message carries the table id, a timestamp and the final row
                        // count.
                        appendWriter.commit(String.format("%s fullSync committed at %s for %s row", tableId, System.currentTimeMillis(), totalCount));
                    } catch (Exception e) {
                        // Any append or commit failure rolls back the writer before the exception
                        // reaches the outer handler, which also rolls back the transaction.
                        appendWriter.rollback();
                        throw e;
                    }
                    // The transaction is committed only after the writer commit succeeds. The
                    // table switch and the BI notice follow, with the timing taken from just
                    // before the first append to after the commit.
                    tableTxn.commitTxn();
                    long end = System.currentTimeMillis();
                    switchTable();
                    FDL2BISpiderConnector.notifyBIUpdateWithoutException(tableId, connName, totalCount, start, end);
                    this.getTaskPluginCollector().collect("insertSucceedRecords", totalCount);
                    this.getTaskPluginCollector().collect("insertSucceedBytes", totalBatchSize);
                }
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(),e);
                // tableTxn is still null when the failure came before the transaction was created,
                // for example during table lookup.
                if (tableTxn != null) {
                    tableTxn.rollbackTxn();
                }
                // After logging, every failure is wrapped as WRITE_DATA_ERROR.
                throw FineDPException.asException(DBErrorCode.WRITE_DATA_ERROR, e);
            } finally {
                writeBuffer.clear();
            }
        }

        private void switchTable() {
            // Only TIMED-mode tables are switched, and a false result from the service becomes a
            // SWITCH_TO_REALTIME_TABLE error. Other modes pass through unchanged.
            if (this.dbMode == DBMode.TIMED.getType() && !realtimeTableService.switchRealtimeTable(tableId, connName)) {
                throw FineDPException.asException(PublicDataErrorCode.SWITCH_TO_REALTIME_TABLE);
            }
        }

        /**
         * Builds one block over every lake column, converts each buffered record into a row,
         * appends the block and takes its result with get(). A failed result is logged with its
         * process id, plus the failure detail and type when present, then thrown as
         * APPEND_POLARS_DATA_LAKE_FAILED.
         */
        protected void doInsertBatch(List<Record> writeBuffer, long bufferBytes) throws Exception {
			BlockBuilder insertDataBuilder = BlockBuilder.create(Arrays.asList(columnInfos));
			for (Record record : writeBuffer) {
				insertDataBuilder.appendRow(convertToRow(record, columnInfos));
			}
			// send for insert
			AppendBlockResult appendBlockResult = appendWriter.append(insertDataBuilder.build()).get();
			Optional<AppendBlockResult.FailedInfo> info = appendBlockResult.getFailedInfo();
			if (!appendBlockResult.isOk()) {
				String msg = String.format("%s write polar data lake failed", appendBlockResult.getProcessId());
				if (info.isPresent()) {
					AppendBlockResult.FailedInfo failedInfo = info.get();
					msg = String.format("%s: %s, failedType: %s", msg, failedInfo.getFailedInfo(), failedInfo.getType());
				}
				DPLogger.getLogger().error(msg);
				throw FineDPException.asException(PublicDataErrorCode.APPEND_POLARS_DATA_LAKE_FAILED, msg);
			}
			// The totals reach this point only for batches the lake accepted.
			totalCount += writeBuffer.size();
			totalBatchSize += bufferBytes;
            DPLogger.getLogger().info("finish append for a batch, total append {} row", totalCount);
        }

        /**
         * Fills a row as wide as the lake table: record column i is converted to the data type of
         * the lake column at targetToPolarsColumnIndexes[i]. Lake columns with no record column
         * stay null. The record must not have more columns than the map has entries.
         */
        private Object[] convertToRow(Record record, com.lorbenex.polars.api.ColumnInfo[] columnInfos) {
            Object[] row = new Object[columnInfos.length];
            int len = record.getColumnNumber();
            for (int i = 0; i < len; i++) {
				int index = targetToPolarsColumnIndexes[i];
                row[index] = FDL2BIDataConvertor.convert(columnInfos[index].getFieldType().getDataType(), record.getColumnByIndex(i));
			}
			return row;
		}
	}
}
