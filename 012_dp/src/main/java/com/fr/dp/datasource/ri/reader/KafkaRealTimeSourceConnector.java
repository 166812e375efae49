/*
 * Builds the Kafka reader for a realtime task from its plugin job configuration. Task.init walks
 * the connection, database and table lists, treating each table entry as a topic. For each topic
 * it gathers the columns, column type codes and start offsets into a KafkaTopicInfo. It then picks
 * KafkaValueReader or KafkaReader according to readType and registers that reader with the base
 * task through doExtraInit.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.client.KafkaStringFormat;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.BoolColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DoubleColumn;
import com.fr.dp.datasource.record.LongColumn;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RealtimeRecordHandler;
import com.fr.dp.integration.core.taskgroup.reader.AbstractRealtimeSourceConnector;
import com.fr.dp.integration.datasource.common.reader.monitor.LoopStepMetric;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class KafkaRealTimeSourceConnector {
    public static class Task extends AbstractRealtimeSourceConnector.VirtualTask {
        private Configuration configuration;

        @Override
        public void init(RealtimeLogAdapter logAdapter, RealtimeRecordHandler realtimeRecordHandler) {
            super.init();
            configuration = getPluginJobConf();
            String taskId = configuration.getString("taskId");
            // Parsed once here and shared by every topic of the task.
            KafkaStringFormat format = KafkaStringFormat.format(configuration.getString("format"));
            List<KafkaTopicInfo> tableInfos = new ArrayList<>();
            for (Configuration connConfig : configuration.getListConfiguration("connection")) {
                for (Configuration schemaConfig : connConfig.getListConfiguration("database")) {
                    String databaseName = schemaConfig.getString("name");
                    for (Configuration topicConfig : schemaConfig.getListConfiguration("table")) {
                        String topicName = topicConfig.getString("name");
                        String schemaName = topicConfig.getString("schema");
                        // The topic name doubles as the table name under the configured database
                        // and schema.
                        DBTable dbTable = DBTable.ofDBTable(databaseName, schemaName, topicName);
                        List<String> columns = topicConfig.getList("columns", String.class);
                        // Parallel to columns: entry i is the type code of column i, so this list
                        // must be at least as long as columns.
                        List<Integer> columnTypes = topicConfig.getList("columnTypes", Integer.class);
                        Map<String, Function<Object, Column>> readerHandler = getReaderHandler(columns, columnTypes);
                        // "point" is a JSON object from partition number, as a string, to offset,
                        // for example {"0":120,"1":95}. The reader later writes into this same map
                        // as records arrive.
                        Map<String, Long> partitionOffsetMap = JsonUtil.parseToObject(topicConfig.getString("point"), new TypeReference<Map<String, Long>>() {
                        });
                        tableInfos.add(new KafkaTopicInfo(topicName, partitionOffsetMap, columns, dbTable, readerHandler));
                    }
                }
            }
            String connName = configuration.getString("connName");
            String readerType = configuration.getString("readType");

            // Defaults to five minutes, that is 300000 ms.
            long metricFlushIntervalMS = configuration.getLong("metricFlushIntervalMS", TimeUnit.MINUTES.toMillis(5));
            // readType "value" selects KafkaValueReader; any other value selects KafkaReader. Each
            // reader gets its own LoopStepMetric.
            KafkaReader kafkaReader = StringUtils.equals("value", readerType) ? new KafkaValueReader(taskId,
                    logAdapter,
                    realtimeRecordHandler,
                    connName,
                    tableInfos,
                    format,
                    new LoopStepMetric(), metricFlushIntervalMS) :
                    new KafkaReader(taskId,
                            logAdapter,
                            realtimeRecordHandler,
                            connName,
                            tableInfos,
                            format,
                            new LoopStepMetric(), metricFlushIntervalMS);
            super.doExtraInit(kafkaReader, false);
        }

        /**
         * Maps each column name to a converter chosen by its type code: 3, 4 and -5 give
         * LongColumn, 8 gives DoubleColumn, 16 gives BoolColumn, and anything else gives
         * StringColumn. A converter passes String.valueOf(value) to the column constructor and
         * turns null into an empty column, so type 8 with the value Integer 3 becomes
         * DoubleColumn("3"). When names repeat, the last converter wins.
         */
        private Map<String, Function<Object, Column>> getReaderHandler(List<String> columns, List<Integer> columnTypes) {
            Map<String, Function<Object, Column>> map = new HashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                Function<Object, Column> function;
                // A null type code fails here when unboxed for the switch.
                switch (columnTypes.get(i)) {
                    case 3:
                    case 4:
                    case -5:
                        function = value -> Objects.isNull(value) ? new LongColumn() : new LongColumn(String.valueOf(value));
                        break;
                    case 8:
                        function = value -> Objects.isNull(value) ? new DoubleColumn() : new DoubleColumn(String.valueOf(value));
                        break;
                    case 16:
                        function = value -> Objects.isNull(value) ? new BoolColumn() : new BoolColumn(String.valueOf(value));
                        break;
                    default:
                        function = value -> Objects.isNull(value) ? new StringColumn() : new StringColumn(String.valueOf(value));
                        break;
                }
                map.put(columns.get(i), function);
            }
            return map;
        }
    }
}
