/*
 * Writes records to a form API through a chain of listeners, each of which batches and posts one
 * kind of change. The Job passes its configuration through as a single slice, so one Task handles
 * all the data. Task.init reads the slice, maps each target widget to its source column index and
 * type, splits widgets into main-form and subform ones, builds one shared helper, and keeps only
 * the listeners that accept the mark settings. startWrite then feeds records to those listeners,
 * one at a time or grouped by main-form values when a subform is mapped, and finally calls
 * beforePost on each.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.di.writer.listener.JdyWriteListener;
import com.fr.dp.datasource.di.writer.listener.helper.JdyWriteListenerHelper;
import com.fr.dp.datasource.di.writer.listener.impl.JdyBatchCreateListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdyBatchDeleteListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdyCreateListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdyDeleteListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdySubformBatchCreateListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdySubformBatchDeleteListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdySubformCreateListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdySubformDeleteListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdySubformUpdateListener;
import com.fr.dp.datasource.di.writer.listener.impl.JdyUpdateListener;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.plugin.AbstractTaskPluginCollector;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class JdyWriter extends Writer {
    public static class Job extends Writer.Job {

        private Configuration originalConfig = null;

        @Override
        public void init() {
            this.originalConfig = super.getPluginJobConf();
        }

        @Override
        public List<Configuration> split(int adviceNumber) {
            return Collections.singletonList(this.originalConfig);
        }

        @Override
        public void destroy() {

        }

    }


    public static class Task extends Writer.Task<RecordReceiver<Record>> {

        /**
         * Default byte cap for buffering subform records: 150 * 1024 * 1024 = 157,286,400 bytes.
         */
        private final static int DEFAULT_BATCH_BYTE_SIZE = 150 * 1024 * 1024;

        private AbstractTaskPluginCollector taskPluginCollector;

        /**
         * Mark values come from markValueMap under added, changed and removed; a null entry means
         * that operation is not driven by marks.
         */
        private String insertMark;
        private String deleteMark;
        private String updateMark = null;
        private boolean isMarkWrite;
        /**
         * True only when exactly one mark is set and no mark column is named; every record then
         * counts as that one operation.
         */
        private boolean isOnlyOneMarkWrite;
        private String markColumn;

        private List<String> columns;
        private List<String> widgetColumns;
        private List<String> subformColumns;
        private Map<String, Integer> columnNameIndexMap;
        private Map<String, String> targetNameTypeMap;
        private List<String> targetTypes;
        private int batchByteSize;
        private int batchSize;
        /**
         * Position of markColumn in fromColumns, or -1 when it is unset or absent; the acceptors
         * read the mark value at this index.
         */
        private int markColumnIndex;
        /**
         * Prefix before the first dot of a target column name; getRealWidgetId sets it the first
         * time it sees a dotted name, and it stays unset when no subform is mapped.
         */
        private String subformWidget;
        private String baseUrl;
        private SSLConf sslConf;
        private String appId;
        private String entryId;
        private String offsetId;
        private String apiKey;
        private int retry;

        private boolean startTrigger;
        private boolean startWorkflow;
        /**
         * First key column of the first logical primary key; it is added to columnNameIndexMap so
         * listeners can read it even when it is not a mapped target.
         */
        private String dataIdColumn;
        private List<JdyWriteListener> listeners;
        private JdyWriteListenerHelper helper;

        @Override
        public void init() {
            super.init();
            // Defaults apply when keys are missing: 3 retries here and a batchSize of 100 further
            // down.
            this.retry = writerSliceConfig.getInt("retry", 3);
            this.baseUrl = this.writerSliceConfig.getString("baseUrl");
            this.appId = this.writerSliceConfig.getString("appId");
            this.entryId = this.writerSliceConfig.getString("entryId");
            // The offset id is read from the timeZone key.
            this.offsetId = this.writerSliceConfig.getString("timeZone");
            this.apiKey = this.writerSliceConfig.getString("apiKey");
            this.sslConf = JsonUtil.parseToObject(this.writerSliceConfig.getString("sslConf"), SSLConf.class);
            this.startTrigger = writerSliceConfig.getBool("startTrigger", false);
            this.startWorkflow = writerSliceConfig.getBool("startWorkflow", false);
            this.taskPluginCollector = (AbstractTaskPluginCollector) this.getTaskPluginCollector();
            this.columns = this.writerSliceConfig.getList("column", Collections.emptyList(), String.class);
            this.targetTypes = writerSliceConfig.getList("targetTypes", Collections.emptyList(), String.class);
            this.batchByteSize = this.writerSliceConfig.getInt("batchByteSize", DEFAULT_BATCH_BYTE_SIZE);
            this.batchSize = this.writerSliceConfig.getInt("batchSize", 100);
            this.markColumn = this.writerSliceConfig.getString("markColumn", null);
            Map<String, String> markValueMap = this.writerSliceConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
            this.insertMark = markValueMap.get("added");
            this.updateMark = markValueMap.get("changed");
            this.deleteMark = markValueMap.get("removed");
            this.markColumnIndex = writerSliceConfig.getList("fromColumns", String.class).indexOf(this.markColumn);
            this.isMarkWrite = Stream.of(insertMark, deleteMark, updateMark).anyMatch(StringUtils::isNotEmpty);
            // The order of these calls matters: createColumnIndexMap is the first caller of
            // getRealWidgetId and so fixes subformWidget, and addRecordListeners captures the maps
            // and lists built by the earlier steps.
            checkMarkWrite();
            createColumnIndexMap();
            createTargetNameTypeMap();
            checkSubformWidgets();
            addRecordListeners();
        }

        private void checkMarkWrite() {
            // A mark counts as set when it is non-null, so an empty string still turns mark
            // writing on. Example: with only insertMark set and no markColumn, isOnlyOneMarkWrite
            // is true; adding a markColumn makes it false, and records are then sorted by their
            // mark value.
            this.isMarkWrite = Stream.of(insertMark, deleteMark, updateMark).anyMatch(Objects::nonNull);
            if (!isMarkWrite) {
                return;
            }
            this.isOnlyOneMarkWrite = Stream.of(insertMark, deleteMark, updateMark).filter(Objects::nonNull).count() == 1 && StringUtils.isEmpty(this.markColumn);
        }

        private void createColumnIndexMap() {
            columnNameIndexMap = new HashMap<>();
            // sourceColumns[i] is the source for columns[i], and its index in fromColumns is the
            // position read from each record. Example: sourceColumns [a, b], fromColumns [x, a, b]
            // and columns [w1, sub.w2] give w1→1 and w2→2, and set subformWidget to sub.
            List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", new ArrayList<>(), String.class);
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", String.class);
            for (int i = 0; i < sourceColumns.size(); i++) {
                int index = fromColumns.indexOf(sourceColumns.get(i));
                if (index < 0) {
                    throw FineDPException.asException(DBErrorCode.CONF_ERROR, String.format("The field mapping [%s] on the writer side was not found in the source field", sourceColumns.get(i)));
                }
                columnNameIndexMap.put(getRealWidgetId(columns.get(i)), index);
            }

            // dataId check
            List<List> logicalPrimaryKey = writerSliceConfig.getList("logicalPrimaryKey", Collections.emptyList(), List.class);
            if (logicalPrimaryKey.size() > 0) {
                dataIdColumn = (String) logicalPrimaryKey.get(0).get(0);
                if (!columnNameIndexMap.containsKey(dataIdColumn)) {
                    int index = fromColumns.indexOf(dataIdColumn);
                    if (index < 0) {
                        throw FineDPException.asException(DBErrorCode.CONF_ERROR, String.format("The field mapping [%s] on the writer side was not found in the source field", dataIdColumn));
                    }
                    columnNameIndexMap.put(dataIdColumn, index);
                }
            }
        }

        private void createTargetNameTypeMap() {
            targetNameTypeMap = new HashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                // Only the last dot-separated segment of the type is kept, so a.b.c maps to c;
                // targetTypes needs at least as many entries as columns, or get(i) throws.
                List<String> typeSplit = StringUtils.splitBySeparator(targetTypes.get(i), '.');
                targetNameTypeMap.put(getRealWidgetId(columns.get(i)), typeSplit.get(typeSplit.size() - 1));
            }
        }

        private void checkSubformWidgets() {
            widgetColumns = new ArrayList<>();
            subformColumns = new ArrayList<>();
            for (String name : columns) {
                String realName = getRealWidgetId(name);
                // getRealWidgetId returns the name unchanged only when it has no prefix, so
                // equality marks a main-form widget; subform widgets are stored without their
                // prefix.
                if (StringUtils.equals(realName, name)) {
                    widgetColumns.add(name);
                } else {
                    subformColumns.add(realName);
                }
            }
        }

        /**
         * Only one subform is allowed: the first prefix seen becomes subformWidget, and any
         * different prefix throws SUBFORM_LIMIT_EXCEEDED. Example: sub.w2 returns w2. A name whose
         * only dot is at index 0 is returned whole.
         */
        private String getRealWidgetId(String fullName) {
            int index = fullName.indexOf(".");
            if (index > 0) {
                if (StringUtils.isEmpty(subformWidget)) {
                    subformWidget = fullName.substring(0, index);
                    return fullName.substring(index + 1);
                } else if (!StringUtils.equals(subformWidget, fullName.substring(0, index))) {
                    throw FineDPException.asException(JdyErrorCode.SUBFORM_LIMIT_EXCEEDED);
                } else {
                    return fullName.substring(index + 1);
                }
            } else {
                return fullName;
            }
        }

        private void addRecordListeners() {
            createListenerHelper();
            listeners = new ArrayList<>();
            // These flags make an acceptor take every record when its operation is the only one
            // configured and no mark column is named.
            boolean insertMarkWrite = isOnlyOneMarkWrite && insertMark != null;
            boolean updateMarkWrite = isOnlyOneMarkWrite && updateMark != null;
            boolean deleteMarkWrite = isOnlyOneMarkWrite && deleteMark != null;
            Map<String, String> markValueMap = writerSliceConfig.getMap("markValueMap", Collections.emptyMap(), String.class);
            // Insert takes all records when mark writing is off. Update and delete have no such
            // shortcut, so they take a record only through their flag or when the mark column
            // value equals their mark.
            Function<Record, Boolean> insertAcceptor = record -> (!isMarkWrite || insertMarkWrite || StringUtils.equals(record.getColumnByIndex(markColumnIndex).asString(), insertMark));
            Function<Record, Boolean> updateAcceptor = record -> (updateMarkWrite || StringUtils.equals(record.getColumnByIndex(markColumnIndex).asString(), updateMark));
            Function<Record, Boolean> deleteAcceptor = record -> (deleteMarkWrite || StringUtils.equals(record.getColumnByIndex(markColumnIndex).asString(), deleteMark));

            // Candidates are tried in this fixed order and kept in it. Each one decides from the
            // mark map, the mark-writing switch and the subform name whether it applies, so the
            // kept list drives every later write call.
            Arrays.asList(
                    new JdySubformBatchCreateListener(helper, insertAcceptor),
                    new JdySubformCreateListener(helper, insertAcceptor),
                    new JdyBatchCreateListener(helper, insertAcceptor),
                    new JdyCreateListener(helper, insertAcceptor),
                    new JdySubformUpdateListener(helper, updateAcceptor),
                    new JdyUpdateListener(helper, updateAcceptor),
                    new JdySubformBatchDeleteListener(helper, deleteAcceptor),
                    new JdySubformDeleteListener(helper, deleteAcceptor),
                    new JdyBatchDeleteListener(helper, deleteAcceptor),
                    new JdyDeleteListener(helper, deleteAcceptor)
            ).forEach(e -> {
                if (e.accept(markValueMap, isMarkWrite, subformWidget)) {
                    listeners.add(e);
                }
            });
        }

        /**
         * All settings and the earlier maps go into one helper shared by every listener, so it has
         * to be built after them.
         */
        private void createListenerHelper() {
            this.helper = new JdyWriteListenerHelper.JdyWriteListenerHelperBuilder()
                    .setApiKey(apiKey)
                    .setAppId(appId)
                    .setBaseUrl(baseUrl)
                    .setBatchByteSize(batchByteSize)
                    .setBatchSize(batchSize)
                    .setEntryId(entryId)
                    .setRetry(retry)
                    .setSSLConf(sslConf)
                    .setOffsetId(offsetId)
                    .setMarkColumn(markColumn)
                    .setColumnNameIndexMap(columnNameIndexMap)
                    .setDataIdColumn(dataIdColumn)
                    .setSubformColumns(subformColumns)
                    .setSubformWidget(subformWidget)
                    .setTargetNameTypeMap(targetNameTypeMap)
                    .setTaskPluginCollector(taskPluginCollector)
                    .setWidgetColumns(widgetColumns)
                    .setStartTrigger(startTrigger)
                    .setStartWorkflow(startWorkflow)
                    .build();
        }


        @Override
        public void startWrite(RecordReceiver<Record> recordReceiver) {
            // Without a subform, records stream straight through: every listener sees each record,
            // then beforePost runs once on each after the reader is exhausted.
            if (StringUtils.isEmpty(subformWidget)) {
                Record record;
                while ((record = recordReceiver.getFromReader()) != null) {
                    for (JdyWriteListener listener : listeners)
                        listener.addRecord(record);
                }
                for (JdyWriteListener listener : listeners)
                    listener.beforePost();
            } else {
                writeWithSubform(recordReceiver);
            }
        }

        /**
         * All records are held in memory so the rows of one main-form entry can be grouped before
         * posting. The running total of record memory sizes is checked as each record arrives;
         * going over batchByteSize stops the task with BYTE_SIZE_LIMIT_EXCEEDED.
         */
        private void writeWithSubform(RecordReceiver<Record> recordReceiver) {
            long byteSize = 0;
            List<Record> records = new LinkedList<>();
            Record record;
            while ((record = recordReceiver.getFromReader()) != null) {
                byteSize += record.getMemorySize();
                if (byteSize > batchByteSize) {
                    throw FineDPException.asException(JdyErrorCode.BYTE_SIZE_LIMIT_EXCEEDED);
                }
                records.add(record);
            }
            // Records with equal main-form values form one group, which is passed to the listeners
            // as a list; groupingBy collects into a hash map, so groups are not handed over in
            // input order.
            Map<String, List<Record>> result = records.stream()
                    .collect(Collectors.groupingBy(this::getGroupKey));
            for (List<Record> r : result.values()) {
                for (JdyWriteListener listener : listeners)
                    listener.addRecord(r);
            }
            for (JdyWriteListener listener : listeners)
                listener.beforePost();
        }

        /**
         * Joins the main-form widget values, each prefixed with its length, with "_". For example,
         * values 1 and A give the key "1:1_1:A". With no main-form widgets, every record falls
         * into one group.
         */
        private String getGroupKey(Record record) {
            List<String> values = new ArrayList<>();
            for (String name : widgetColumns) {
                String value = record.getColumnByIndex(columnNameIndexMap.get(name)).asString();
                // Null becomes n, which cannot match a non-null value because those always contain
                // a colon; the length prefix keeps a_b (3:a_b) apart from a and b (1:a_1:b).
                values.add(value == null ? "n" : value.length() + ":" + value);
            }

            return String.join("_", values);
        }

        @Override
        public void destroy() {

        }
    }
}
