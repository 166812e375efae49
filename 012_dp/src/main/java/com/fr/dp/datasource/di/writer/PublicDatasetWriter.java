/*
 * Writes records into a public dataset table by handing them to PublicDataWriteLoader. init reads
 * the target table and column settings and converts the target meta columns. In table mode 1,
 * prepare creates the ETL table and takes its id. startWrite wraps the receiver in a
 * column-mapping iterator and passes it, with both column lists, to the loader's writeData.
 */
package com.fr.dp.datasource.di.writer;

import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.stream.Collectors;

public class PublicDatasetWriter extends Writer{
    public static class Job extends AbstractNRdbmsWriter.Job {
    }

    public static class Task extends AbstractNRdbmsWriter.Task {
        private String connName;
        private String packageId;
        private String tableName;
        private String tableId;
        /**
         * Mode 1 makes prepare create the target table; any other value, default 0, keeps the
         * configured tableId.
         */
        int toTableMode;
        private int[] columnIndexes;
        private List<DialectMetaColumn> targetMetaColumns;
        private List<DialectMetaColumn> sourceMetaColumns;
        /**
         * Set from createETLTable in prepare. Together with shouldClearTable, it makes startWrite
         * pass replaceTable as true.
         */
        private boolean needCreateEngineTable = false;
        private boolean shouldClearTable = false;

        @Override
        public void init() {
            super.init();
            connName = writerSliceConfig.getString("connectionName", "");
            toTableMode = writerSliceConfig.getInt("toTableMode",0);
            packageId = writerSliceConfig.getString("packageId");
            tableName = writerSliceConfig.getString("tableName");
            tableId = writerSliceConfig.getString("tableId");
            shouldClearTable = writerSliceConfig.getBool("shouldClearTable", false);
            List<String> fromColumns = writerSliceConfig.getList("fromColumns", String.class);
            List<String> sourceColumns = writerSliceConfig.getList("sourceColumns", String.class);
            columnIndexes = AbstractNRdbmsWriter.getColumnIndex(sourceColumns, fromColumns);
            sourceMetaColumns = writerSliceConfig
                    .getList("sourceMetaColumns").stream().map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class))
                    .collect(Collectors.toList());
            targetMetaColumns = writerSliceConfig.getList("targetMetaColumns").stream()
                    .map(c -> JsonUtil.parseToObject(JsonUtil.toJsonString(c), DialectMetaColumn.class)).collect(Collectors.toList());
            // The loader converts the target meta columns before the dirty-record collector is
            // registered, so both use the converted list.
            PublicDataWriteLoader.convertTargetMetaColumns(targetMetaColumns);
            getTaskPluginCollector().registerDirtyRecordCollector(DirtyRecordCollector.of(tableName, targetMetaColumns));
        }

        @Override
        public void prepare() {
            super.prepare();
            if (1 == toTableMode) {
                Pair<Boolean, String> crateTableResult = PublicDataWriteLoader.createETLTable(connName, packageId, tableName, targetMetaColumns);
                // The pair's right side becomes the table id to write to, and its left side says
                // whether an engine table must be created.
                tableId = crateTableResult.getRight();
                needCreateEngineTable = crateTableResult.getLeft();
            }
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        @Override
        public void startWrite(RecordReceiver lineReceiver) {
            // True when the config asks to clear the table or prepare reported that an engine
            // table is needed.
            boolean replaceTable = shouldClearTable || needCreateEngineTable;
            AbstractNRdbmsWriter.WrapperDataIterator iterator = new AbstractNRdbmsWriter.WrapperDataIterator(lineReceiver, columnIndexes, getTaskPluginCollector());
            PublicDataWriteLoader.writeData(tableId, connName, replaceTable, iterator, sourceMetaColumns, targetMetaColumns);
        }
    }
}
