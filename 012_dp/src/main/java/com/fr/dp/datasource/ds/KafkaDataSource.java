/*
 * Provides the Kafka datasource kind. Each operation reads a connection name from its config,
 * opens a DPKafkaClient from the superclass in try-with-resources and delegates the work to it.
 * Sampling and full reads pass any caller-supplied column list to the client. Column discovery
 * reuses that list unless a refresh is requested or the list is empty; in that case it runs a
 * limited query and returns the query's metadata. Further helpers fetch topics' beginning offsets,
 * the broker version and a front-end checker for realtime pipelines.
 */
package com.fr.dp.datasource.ds;

import com.fr.cert.token.lang.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.client.DPKafkaClient;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.ri.reader.checker.KafkaPipelineFrontEndChecker;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.sample.Sample;
import com.fr.dp.util.Configuration;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@DPBean
@DPScope("prototype")
@Datasource
public class KafkaDataSource extends AbstractNRdbmsDatasource {
    public static final String KAFKA = "Kafka";

    public KafkaDataSource(String[] stepClasses, PluginType[] stepTypes) {
        super("kafka", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        return KAFKA;
    }

    @Override
    public String dsCategory() {
        return "other";
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        List<Sample> samples = parseSample(conf);
        // The row cap comes from the parsed sample settings, so sampling reads at most that many
        // records.
        int limit = this.parseLimit(samples);
        try {
            String connName = (String) conf.get("connName");
            // columns may be absent; it is passed to the client as given.
            List<DialectMetaColumn> columns = (List)conf.get("columns");


            try (DPKafkaClient dpClient = this.getDPClient(connName)) {
                return new SampleDataResultSet(dpClient.limitQuery(conf, this.getRecordHandler(), columns, limit), samples);
            }
        } catch (Exception e) {
            // Any failure, including a conf entry of the wrong type failing its cast, is rethrown
            // as KAFKA_GET_COLUMN_ERROR.
            throw FineDPException.asException(DatasourceErrorCode.KAFKA_GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public List<DialectMetaColumn> getPipeColumnMetaDataByTable(String connName, DBTable dbTable) {
        // The table name is used as the topic, and only connName and topic are set in the map.
        Map<String, Object> map = new HashMap<>();
        map.put("connName", connName);
        map.put("topic", dbTable.getTableName());
        return this.getColumnMetaData(map);
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(Map entityMap) {
        Object originColumns = entityMap.get("columns");
        // Returns the caller's column list unchanged unless initial is true or that list is empty.
        // initial must be a non-null Boolean when present, otherwise the cast or unboxing fails.
        if (!(boolean)entityMap.getOrDefault("initial", false) && !Collections.isEmpty((Collection) originColumns)) {
            return (List<DialectMetaColumn>) originColumns;
        }
        return this.refreshColumnMetaData(entityMap);
    }

    /**
     * Discovers columns by opening a client and a sample-limited result set, both closed on
     * return, and reading the result set's metadata. Failures become GET_COLUMN_ERROR. Unlike
     * streamSample, no column list is passed to the client.
     */
    public List<DialectMetaColumn> refreshColumnMetaData(Map<String, Object> conf) {
        try {
            List<Sample> samples = parseSample(conf);
            int limit = this.parseLimit(samples);
            String connName = (String) conf.get("connName");
            try (DPKafkaClient dpClient = this.getDPClient(connName); DPResultSet<Column, Record> resultSet = dpClient.limitQuery(conf, this.getRecordHandler(), limit)) {
                return resultSet.getMetaColumns();
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public DPKafkaClient getDPClient(String connName) {
        // Narrows the superclass client type; the cast assumes the superclass builds a
        // DPKafkaClient for this kind.
        return (DPKafkaClient) super.getDPClient(connName);
    }


    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        try {
            String connName = (String) conf.get("connName");
            List<DialectMetaColumn> columns = (List)conf.get("columns");

            try (DPKafkaClient dpClient = this.getDPClient(connName)) {
                // Same pattern as streamSample, but without the sample limit or the sample
                // wrapper.
                return dpClient.query(conf, this.getRecordHandler(), columns);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.KAFKA_GET_COLUMN_ERROR, e);
        }
    }

        /**
         * Reads connectionName and a sourceTableEntities list whose items each name a topic under
         * table. It returns the beginning offsets for those topics in the right half of the Pair,
         * and the left half is always null. Any failure is rethrown wrapped in RuntimeException.
         */
        public Pair<Long,Object> getEarliestLogPoint(Configuration config) {
        try {
            try (DPKafkaClient dpClient = this.getDPClient(config.getString("connectionName"))) {
                return Pair.of(null,dpClient.getBeginningOffsetMap(config.getListConfiguration("sourceTableEntities").stream().map(configuration -> configuration.get("table").toString()).collect(Collectors.toList())));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取详细版本
     *
     * @param dbName 数据库名
     * @return 详细版本信息
     */
    public String getDetailedVersion(String dbName) {
        // dbName is used as the connection name.
        try (DPKafkaClient dpClient = this.getDPClient(dbName)) {
            return dpClient.getBrokerInnerVersionInfo();
        } catch (Exception e) {
            // ExceptionUtils.rethrow rethrows e unchanged, even a checked one, so the return below
            // is never reached; it exists only because Java requires a return statement.
            ExceptionUtils.rethrow(e);
            return null;
        }
    }

    @Override
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        // The arguments are not used; a new checker is returned on every call.
        return new KafkaPipelineFrontEndChecker();
    }

}
