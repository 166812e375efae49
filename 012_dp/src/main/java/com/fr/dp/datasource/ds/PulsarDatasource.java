/*
 * Pulsar source for the data platform. Sampling opens a client for the named connection and runs a
 * limited query over columns that the caller supplies. Column metadata is taken straight from the
 * request map and is not read from the source. Realtime reads get a dedicated connection checker.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.pulsar.PulsarConnectionChecker;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.realtime.check.application.service.ConnectionChecker;
import com.fr.dp.sample.Sample;

import java.util.List;
import java.util.Map;

@DPBean
@DPScope("prototype")
@Datasource
public class PulsarDatasource extends AbstractNRdbmsDatasource {
    public PulsarDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("pulsar", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        return "pulsar";
    }

    @Override
    public String dsCategory() {
        return "other";
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        // The sample settings are parsed from conf first, and the row limit is derived from them
        // before any client is opened.
        List<Sample> samples = parseSample(conf);
        int limit = parseLimit(samples);
        try {
            // conf must carry connName and columns. A missing key yields null here. Any failure in
            // this block, including a ClassCastException from a value of the wrong type, is
            // rethrown as GET_COLUMN_ERROR.
            String connName = (String) conf.get("connName");
            List<DialectMetaColumn> columns = (List<DialectMetaColumn>) conf.get("columns");
            // The client is closed as soon as this block exits, which is right after the
            // SampleDataResultSet wrapper has been built.
            try (DPClient dpClient = this.getDPClient(connName)) {
                return new SampleDataResultSet(dpClient.limitQuery(conf, getRecordHandler(), columns, limit), samples);
            }
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }

    @Override
    public <T extends DPMetaColumn> List<T> getColumnMetaData(Map entityMap) {
        // Nothing is queried: the list the caller put under columns is returned, cast unchecked to
        // the requested column type.
        return (List<T>) entityMap.get("columns");
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        return null;
    }

    @Override
    public ConnectionChecker getRealtimeSourceConnectionChecker(String connectionName, String readModeName) {
        // The connection name and read mode are ignored, and every call returns a new
        // PulsarConnectionChecker.
        return new PulsarConnectionChecker();
    }
}
