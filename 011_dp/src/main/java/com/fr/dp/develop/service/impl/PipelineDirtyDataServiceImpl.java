/*
 * Serves dirty-data views for pipeline tasks: per-table counters and timestamps, per-table record
 * lists with a count of errors that have no stored record, single-record detail, and a zipped CSV
 * export. The export reads dirty-data beans for a time range and looks up partition 0 of the
 * task's dirty topic in Kafka. It splits the beans into those whose offsets are older than the
 * partition's earliest retained offset and those still readable. It then writes a header, rows
 * rebuilt from the Kafka records, and rows with empty data cells for the expired beans, then zips
 * the file, streams it to the response and deletes the zip. All rows share one static serializer
 * and one fixed eight-column prefix, which the header and both row writers must follow in the same
 * order.
 */
package com.fr.dp.develop.service.impl;

import com.fr.dp.bean.PipelineTableIdBean;
import com.fr.dp.bean.PipelineTaskDirtyDataVO;
import com.fr.dp.conf.dao.PipelineSourceTableDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.accessor.impl.LocalFileAccessor;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.datasource.filewriter.serializer.SimpleCsvRowSerializer;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.develop.ri.builder.conf.MqBuilderUtil;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineDirtyDataErrorCode;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataDetailVO;
import com.fr.dp.integration.core.dirty.bean.DirtyDataVO;
import com.fr.dp.integration.core.kafka.DPKafkaConsumer;
import com.fr.dp.integration.core.record.DataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;
import com.fr.dp.integration.core.serialization.RecordKeySerializer;
import com.fr.dp.integration.core.serialization.RecordValueSerializer;
import com.fr.dp.integration.core.serialization.SerializationFormat;
import com.fr.dp.integration.core.transport.channel.kafka.KafkaChannelUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.PipelineDirtyDataManagerService;
import com.fr.dp.service.PipelineExecuteRecordService;
import com.fr.dp.service.PipelineMQConfigServiceImpl;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.FileUtil;
import com.fr.dp.util.TimeUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StableUtils;
import com.fr.third.guava.collect.ImmutableList;
import com.fr.third.org.apache.commons.io.FileUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;
import com.fr.workspace.WorkContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.common.TopicPartition;

/**
 * Spring service that combines table configuration from the DAO, run counters from the
 * execute-record service, stored dirty-data beans, and Kafka records located through the MQ
 * configuration.
 */
@Service
public class PipelineDirtyDataServiceImpl implements PipelineDirtyDataManagerService {

    @Autowired
    private PipelineMQConfigServiceImpl mqConfigService;
    @Autowired
    private PipelineDirtyDataService dirtyDataService;
    @Autowired
    private PipelineExecuteRecordService executeRecordService;
    @Autowired
    private PipelineSourceTableDAO sourceTableDAO;
    /**
     * Shared by the header, the Kafka-backed rows and the expired rows, so every line of the
     * export uses the same comma separator, double-quote quoting and escaping, and newline
     * endings.
     */
    private static final SimpleCsvRowSerializer CSV_ROW_SERIALIZER = SimpleCsvRowSerializer.newBuilder()
            .wColumnSeparator(",")
            .wEmptyStr("")
            .wQuote("\"")
            .wLineBreak("\n")
            .wBitToString(true)
            .wEscaped("\"")
            .build();
    /**
     * Every row writer adds exactly these eight values in this order before the table's data
     * columns. subList(COLUMN_NAMES.size(), ...) relies on this size to find where the data
     * columns begin.
     */
    private static final List<String> COLUMN_NAMES = ImmutableList.<String>builder().add("id", "errorType", "DMLOption", "timestamp", "errorMessage", "topic", "offset", "primaryKeys").build();


    /**
     * Either bound being zero selects lifetime statistics taken from the execute-record counters.
     * Otherwise the dirty count comes from a range query per table and the queue size is always
     * reported as 0.
     */
    @Override
    public List<PipelineTaskDirtyDataVO> getTableInfos(String taskId, long start, long end) {
        if (start == 0 || end == 0) {
            // Execute records are keyed by id so they can be matched to source tables by the same
            // id; Collectors.toMap throws IllegalStateException if two records share an id.
            Map<String, PipelineExecuteRecordEntity> pipelineRecordMap = executeRecordService.getPipelineTables(taskId)
                    .stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getId, Function.identity()));
            List<PipelineSourceTableEntity> sourceTableAll = sourceTableDAO.getAll(taskId);
            List<PipelineTaskDirtyDataVO> dirtyDataVOList = new ArrayList<>();
            for (PipelineSourceTableEntity pipelineSourceTableEntity : sourceTableAll) {
                PipelineExecuteRecordEntity tableExecuteEntity = pipelineRecordMap.get(pipelineSourceTableEntity.getId());
                // All figures stay zero for a table that has no execute record yet, so such tables
                // still appear in the list.
                long dirtyDataCount = 0;
                long queueMessageSize = 0;
                long lastReadMessageTime = 0;
                long lastReadOriginTime = 0;
                long lastWriteMessageTime = 0;
                long lastWriteOriginTime = 0;
                if (tableExecuteEntity != null) {
                    // The dirty count adds the real-time and full-sync error counters.
                    dirtyDataCount = tableExecuteEntity.getErrorRecordCount() + tableExecuteEntity.getFullSyncErrorRecordCount();
                    long readRecordCount = tableExecuteEntity.getReadRecordCount();
                    long fullSyncReadCount = tableExecuteEntity.getFullSyncReadCount();
                    long fullSyncWriteCount = tableExecuteEntity.getFullSyncWriteCount();
                    // Backlog is everything read (incremental plus full sync) minus everything
                    // accounted for. Example: read 100, full read 50, full write 40, inserts 60,
                    // updates 20, deletes 5, errors 3, full errors 2 gives 150-40-60-20-5-3-2 =
                    // 20.
                    queueMessageSize = readRecordCount + fullSyncReadCount - fullSyncWriteCount - tableExecuteEntity.getInsertRecordCount() - tableExecuteEntity.getUpdateRecordCount() - tableExecuteEntity.getDeleteRecordCount() - tableExecuteEntity.getErrorRecordCount() - tableExecuteEntity.getFullSyncErrorRecordCount();
                    lastReadMessageTime = tableExecuteEntity.getLastReadTime();
                    // The four timestamps are passed to the VO constructor by position, so this
                    // mapping of getters to arguments must match the constructor's parameter
                    // order.
                    lastReadOriginTime = tableExecuteEntity.getLastWriteTime();
                    lastWriteMessageTime = tableExecuteEntity.getLastMassageReadTime();
                    lastWriteOriginTime = tableExecuteEntity.getLastMassageWriteTime();
                }
                dirtyDataVOList.add(new PipelineTaskDirtyDataVO(pipelineSourceTableEntity.getDatabase(),
                        pipelineSourceTableEntity.getSchema(),
                        pipelineSourceTableEntity.getTable(),
                        pipelineSourceTableEntity.getId(),
                        pipelineSourceTableEntity.isFullSyncFinished(),
                        lastReadMessageTime,
                        lastReadOriginTime,
                        lastWriteMessageTime,
                        lastWriteOriginTime,
                        dirtyDataCount,
                        queueMessageSize));
            }
            return dirtyDataVOList;
        } else {
            List<PipelineSourceTableEntity> sourceTableAll = sourceTableDAO.getAll(taskId);
            Map<String, PipelineExecuteRecordEntity> pipelineRecordMap = executeRecordService.getPipelineTables(taskId)
                    .stream().collect(Collectors.toMap(PipelineExecuteRecordEntity::getId, Function.identity()));
            List<PipelineTaskDirtyDataVO> dirtyDataVOList = new ArrayList<>();
            for (PipelineSourceTableEntity sourceTableEntity : sourceTableAll) {
                // Range mode issues one dirty-data query per table and uses only the size of the
                // returned list.
                int dirtyDataCount = dirtyDataService.getDirtyDataEntities(taskId, sourceTableEntity.getId(), start, end).size();
                PipelineExecuteRecordEntity executeRecordEntity = pipelineRecordMap.get(sourceTableEntity.getId());
                // Without an execute record the range count is still reported, with zero
                // timestamps.
                if (executeRecordEntity == null) {
                    dirtyDataVOList.add(new PipelineTaskDirtyDataVO(sourceTableEntity.getDatabase(),
                            sourceTableEntity.getSchema(),
                            sourceTableEntity.getTable(),
                            sourceTableEntity.getId(),
                            sourceTableEntity.isFullSyncFinished(),
                            0,
                            0,
                            0,
                            0,
                            dirtyDataCount,
                            0));
                    continue;
                }
                dirtyDataVOList.add(new PipelineTaskDirtyDataVO(sourceTableEntity.getDatabase(),
                        sourceTableEntity.getSchema(),
                        sourceTableEntity.getTable(),
                        sourceTableEntity.getId(),
                        sourceTableEntity.isFullSyncFinished(),
                        executeRecordEntity.getLastReadTime(),
                        executeRecordEntity.getLastWriteTime(),
                        executeRecordEntity.getLastMassageReadTime(),
                        executeRecordEntity.getLastMassageWriteTime(),
                        dirtyDataCount,
                        0));
            }
            return dirtyDataVOList;
        }
    }

    /**
     * The unknown count is computed only when both bounds are zero, unlike getTableInfos, which
     * switches modes when either bound is zero. An execute record must exist for the task and
     * table in that case, because it is dereferenced directly.
     */
    @Override
    public DirtyDataDetailVO getTableInfo(String taskId, String tableId, long startTime, long endTime) {
        List<DirtyDataVO> dirtyData = dirtyDataService.getDirtyData(taskId, tableId, startTime, endTime);
        int unKnownCount = 0;
        // 未知脏数据 统计区间
        if (startTime == 0 && endTime == 0) {
            PipelineExecuteRecordEntity executeRecordEntity = executeRecordService.getPipelineTableById(taskId, tableId);
            long fullSyncErrorCount = executeRecordEntity.getFullSyncErrorRecordCount();
            long realTimeErrorCount = executeRecordEntity.getErrorRecordCount();
            // Errors counted by the run but lacking a stored dirty record. Example: 10 full-sync
            // plus 5 real-time errors with 12 stored records gives 3.
            unKnownCount = (int) (fullSyncErrorCount + realTimeErrorCount - dirtyData.size());
        }
        return new DirtyDataDetailVO(dirtyData, unKnownCount);
    }

    @Override
    public void createAndCompress(HttpServletResponse res, PipelineTableIdBean pipelineTableIdBean) {
        final String taskId = pipelineTableIdBean.getTaskId();
        final String sourceTableId = pipelineTableIdBean.getTableId();
        try {

            // Working files go under the workspace path in temp/fdl_csv; the directory is created
            // when absent.
            File parentFileDir = new File(StableUtils.pathJoin(WorkContext.getCurrent().getPath(), "temp", "fdl_csv"));
            if (!parentFileDir.exists() || parentFileDir.isFile()) {
                parentFileDir.mkdirs();
            }
            String parentPath = parentFileDir.getCanonicalPath();
            // One millisecond timestamp names both the CSV file and the zip.
            String sysTime = String.valueOf(System.currentTimeMillis());
            PipelineSourceTableEntity sourceTableEntity = sourceTableDAO.get(sourceTableId);
            DBTable infoTable = DBTable.ofDBTable(sourceTableEntity.getDatabase(), sourceTableEntity.getSchema(), sourceTableEntity.getTable());
            // The CSV file is named as the table's full name, an underscore, the millisecond
            // timestamp, and the .csv extension.
            String dirtyPath = StableUtils.pathJoin(parentPath, infoTable.getFullName() + "_" + sysTime + '.' + "csv");
            LocalFileAccessor localFileAccessor = new LocalFileAccessor();
            // Consumer properties come from the "properties" map of the settings built from the
            // stored MQ entity.
            Configuration mqSetting = MqBuilderUtil.buildMqSetting(mqConfigService.getMQEntity());
            // The consumer closes before the file stream, and both close before compression, so
            // the CSV is complete on disk when it is zipped.
            try (OutputStream outputStream = new BufferedOutputStream(localFileAccessor.create(dirtyPath))) {
                try (DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer = KafkaChannelUtils.newDefaultKafkaConsumer(mqSetting.getMap("properties"))) {
                    // 添加uft-8 bom
                    outputStream.write(FileUtil.getBomBytes());
                    // 拿到脏数据chan
                    List<DirtyDataBean> dirtyDataEntities = dirtyDataService.getDirtyDataEntities(taskId, sourceTableId, pipelineTableIdBean.getStartTimestamp(), pipelineTableIdBean.getEndTimestamp());
                    // Only partition 0 of the task's dirty topic is read. assign is used rather
                    // than subscribe, so no consumer-group rebalancing takes place.
                    String topic = getTopic(taskId);
                    TopicPartition topicPartition = new TopicPartition(topic, 0);
                    dpKafkaConsumer.assign(Collections.singleton(topicPartition));
                    // 找到无效数据起始点
                    Map<TopicPartition, Long> topicPartitionLongMap = dpKafkaConsumer.beginningOffsets(Collections.singleton(topicPartition));
                    // Counts the leading beans whose offset is below the earliest retained offset,
                    // which assumes beans are ordered by ascending offset. Example: earliest 100,
                    // bean offsets 40, 90, 120, 130 give index 2. If every bean is older, the
                    // index equals the size and nothing is read from Kafka.
                    int deleteDataIndex = 0;
                    while (!dirtyDataEntities.isEmpty() && topicPartitionLongMap.get(topicPartition) > dirtyDataEntities.get(deleteDataIndex).getOffset()) {
                        deleteDataIndex++;
                        if (deleteDataIndex >= dirtyDataEntities.size()) {
                            break;
                        }
                    }
                    // Both lists are subList views of the same list, split at the computed index.
                    List<DirtyDataBean> deleteDirtyDataBeans = dirtyDataEntities.subList(0, deleteDataIndex);
                    List<DirtyDataBean> normalDirtyDataBeans = dirtyDataEntities.subList(deleteDataIndex, dirtyDataEntities.size());
                    // 写csv 字段名
                    List<String> columnNames = new ArrayList<>(COLUMN_NAMES);
                    columnNames.addAll(sourceTableEntity.getColumns().stream()
                            .filter(column -> !column.isColumnDelete())
                            .map(SqlFieldBean::getName)
                            .collect(Collectors.toList()));
                    // Arrays.asList(toArray()) turns the names into a List<Object> for the
                    // serializer.
                    String header = CSV_ROW_SERIALIZER.serialize(Arrays.asList(columnNames.toArray()));
                    outputStream.write(header.getBytes(StandardCharsets.UTF_8));

                    // 遍历写入有效脏数据
                    if (!normalDirtyDataBeans.isEmpty()) {
                        // Seeking to the first retained bean's offset makes polling start at that
                        // record rather than at the consumer's default position.
                        dpKafkaConsumer.seek(topicPartition, normalDirtyDataBeans.get(0).getOffset());
                        traversalKafkaData(dpKafkaConsumer, normalDirtyDataBeans, columnNames, outputStream);
                    }
                    // 写入全量失效脏数据
                    for (DirtyDataBean deleteDirtyData : deleteDirtyDataBeans) {
                        List<Object> values = new ArrayList<>(columnNames.size());
                        DirtyDataErrorType errorType = deleteDirtyData.getErrorType();
                        values.add(deleteDirtyData.getId());
                        values.add(InterProviderFactory.getProvider().getLocText(errorType.getTypeKey()));
                        values.add(null);
                        values.add(deleteDirtyData.getTimestamp());
                        values.add(deleteDirtyData.getErrorMessage());
                        values.add(topic);
                        values.add(deleteDirtyData.getOffset());
                        values.add(deleteDirtyData.getPrimaryKey());
                        columnNames.subList(COLUMN_NAMES.size(), columnNames.size())
                                .forEach(s -> values.add(null));
                        outputStream.write(CSV_ROW_SERIALIZER.serialize(values).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            // The zip is placed in the same directory under the name dirty followed by the same
            // timestamp.
            String zipPath = StableUtils.pathJoin(parentPath + "/", String.format("dirty%s.zip", sysTime));
            FileUtil.compress(new File[]{new File(dirtyPath)}, zipPath, true);

            // Stream the zip file to the response
            try (InputStream in = new BufferedInputStream(Files.newInputStream(Paths.get(zipPath)));
                 OutputStream ou = new BufferedOutputStream(res.getOutputStream())) {
                // The response is labelled text/plain with an "extension" header of zip and a
                // fixed download name of dirty.zip.
                res.setContentType("text/plain");
                res.setHeader("extension", "zip");
                res.setHeader("Content-disposition", "attachment; filename=dirty.zip");
                // A 10 MB buffer is allocated per request and copied until read returns no more
                // bytes.
                byte[] buff = new byte[10 * 1024 * 1024]; // 缓冲区
                int len; // 读取长度
                while ((len = in.read(buff)) > 0) {
                    ou.write(buff, 0, len);
                }
            } catch (Exception e) {
                // Logged here, then rethrown so the outer catch wraps it.
                DPLogger.getLogger().error(e.getMessage());
                throw e;
            } finally {
                // Delete the temporary file
                try {
                    // Runs whether streaming succeeded or failed, so the zip does not remain after
                    // the request.
                    FileUtils.delete(new File(zipPath));
                } catch (IOException e) {
                    DPLogger.getLogger().error("remove zip error", e);
                }
            }
        } catch (Exception e) {
            // Any failure, including CSV write and streaming errors, is rethrown as
            // COMPRESS_CSV_ERROR.
            throw FineDPException.asException(PipelineDirtyDataErrorCode.COMPRESS_CSV_ERROR, e);
        }
    }

    /**
     * Walks polled records and the ascending bean list in step, matching them by offset. The
     * caller must have seeked to the first bean's offset and passed a non-empty list. The loop
     * stops when every bean has been handled or when a one-second poll returns nothing.
     */
    private void traversalKafkaData(DPKafkaConsumer<byte[], byte[]> dpKafkaConsumer, List<DirtyDataBean> normalDirtyDataBeans, List<String> columnNames, OutputStream outputStream) {
        ConsumerRecords<byte[], byte[]> records = dpKafkaConsumer.poll(Duration.ofSeconds(1));
        int dirtyDataBeanIndex = 0;
        boolean flag = false;
        while (!records.isEmpty() && !flag) {
            for (ConsumerRecord<byte[], byte[]> record : records) {
                // Records below the current bean's offset are skipped. Beans below the current
                // record's offset are logged and dropped. Example: beans 5, 7, 9 and records 5, 6,
                // 8, 9: write 5, skip 6, at 8 drop 7, skip 8, write 9, then finish.
                if (normalDirtyDataBeans.get(dirtyDataBeanIndex).getOffset() != record.offset()) {
                    while (record.offset() > normalDirtyDataBeans.get(dirtyDataBeanIndex).getOffset()) {
                        DPLogger.getLogger().error("offset {} is not in kafka", normalDirtyDataBeans.get(dirtyDataBeanIndex).getOffset());
                        dirtyDataBeanIndex++;
                        if (dirtyDataBeanIndex > normalDirtyDataBeans.size() - 1) {
                            // The flag ends the inner while, the for loop and the outer poll loop
                            // together once the last bean has been passed.
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        break;
                    }
                    if (normalDirtyDataBeans.get(dirtyDataBeanIndex).getOffset() != record.offset()) {
                        continue;
                    }
                }
                // The record key holds the serialization format code under "s_fmt". That format
                // decodes the value, which is cast to DataEventRecord.
                Map<String, String> keyDetailMap = RecordKeySerializer.deserializeKey(record.key());
                String code = keyDetailMap.get("s_fmt");
                SerializationFormat format = SerializationFormat.ofCode(Integer.valueOf(code).byteValue());
                DataEventRecord value = (DataEventRecord) RecordValueSerializer.deserialize(format, record.value());
                writeLine(normalDirtyDataBeans.get(dirtyDataBeanIndex), columnNames, outputStream, record.topic(), record.offset(), value);
                // 判断是否读取完所有脏数据
                dirtyDataBeanIndex++;
                // Advancing past the last bean sets the flag and breaks out, so no further records
                // are read.
                if (dirtyDataBeanIndex > normalDirtyDataBeans.size() - 1) {
                    flag = true;
                    break;
                }
            }
            // An empty poll after one second ends the walk, even if beans remain.
            records = dpKafkaConsumer.poll(Duration.ofSeconds(1));
        }
    }

    /**
     * Builds one CSV row: the same eight leading values as the expired rows, except that the DML
     * option is the record's event type, followed by one cell per data column.
     */
    private void writeLine(DirtyDataBean normalDirtyDataBean, List<String> columnNames, OutputStream outputStream, String topic, Long offset, DataEventRecord value) {
        List<Object> values = new ArrayList<>(columnNames.size());
        DirtyDataErrorType errorType = normalDirtyDataBean.getErrorType();
        values.add(normalDirtyDataBean.getId());
        values.add(InterProviderFactory.getProvider().getLocText(errorType.getTypeKey()));
        values.add(value.getType());
        values.add(normalDirtyDataBean.getTimestamp());
        values.add(normalDirtyDataBean.getErrorMessage());
        values.add(topic);
        values.add(offset);
        values.add(normalDirtyDataBean.getPrimaryKey());
        Map<String, Column> toRead = null;
        // Delete events read their before-image columns; every other type reads the after-image.
        if (value.getType() == EventRecordType.DELETE) {
            toRead = value.getBeforeColumns();
        } else {
            toRead = value.getAfterColumns();
        }
        // An effectively final copy is needed so the lambda can use the chosen map.
        Map<String, Column> finalToRead = toRead;
        columnNames.subList(COLUMN_NAMES.size(), columnNames.size())
                .forEach(s -> {
                    // Cells are looked up by column name. A missing or null column gives an empty
                    // cell, and DATE columns are formatted from their long value with
                    // milliseconds.
                    Column column = finalToRead.get(s);
                    if (column != null && !column.isNull()) {
                        if (column.getType() == Column.Type.DATE) {
                            values.add(TimeUtil.formatWithMillisecond(column.asLong()));
                        } else {
                            values.add(column.asString());
                        }
                    } else {
                        values.add(null);
                    }
                });
        String serialize = CSV_ROW_SERIALIZER.serialize(values);
        try {
            outputStream.write(serialize.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wrapped as WRITE_CSV_ERROR. Inside createAndCompress this is caught again and
            // rewrapped as COMPRESS_CSV_ERROR.
            throw FineDPException.asException(PipelineDirtyDataErrorCode.WRITE_CSV_ERROR, e);
        }
    }

    // 定义topic名称生成策略
    private String getTopic(String taskId) {
        // For example, taskId "abc" maps to topic "dirty_abc".
        return String.format("dirty_%s", taskId);
    }

    /**
     * Returns null when the id is unknown or the record belongs to a different task, so detail is
     * only served for the requested task. taskId must be non-null.
     */
    @Override
    public String getDirtyDataDetail(String taskId, String dirtyDataId) {
        DirtyDataBean dirtyData = dirtyDataService.getById(dirtyDataId);
        return dirtyData == null || !taskId.equals(dirtyData.getTaskId()) ? null : dirtyDataService.getDirtyDataDetail(dirtyDataId);
    }
}
