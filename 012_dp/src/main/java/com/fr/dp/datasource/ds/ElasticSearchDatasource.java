/*
 * Registers ElasticSearch as a non-relational datasource under the key elasticsearch, marked
 * prototype-scoped. The base class holds the connections; this class fixes the names, narrows the
 * client type and lists the operations it offers.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;

import java.util.List;
import java.util.Map;

@DPBean
@DPScope(value = "prototype")
@Datasource
public class ElasticSearchDatasource extends AbstractNRdbmsDatasource {

    public ElasticSearchDatasource(String[] nodes, PluginType[] supportedPlugTypes) {
        super("elasticsearch", nodes, supportedPlugTypes);
    }

    @Override
    public String dsTypeName() {
        return "ElasticSearch";
    }

    @Override
    public String dsCategory() {
        return "elasticsearch";
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {
        return null;
    }


    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        return null;
    }

    @Override
    public DPElasticSearchClient getDPClient(String connectionName) {
        // Narrows the client returned by the base class; a connection whose client is not a
        // DPElasticSearchClient fails with ClassCastException.
        return (DPElasticSearchClient) super.getDPClient(connectionName);
    }

    @Override
    public <T extends DPMetaColumn> List<T> getColumnMetaData(Map entityMap) {
        return null;
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        // Lists NOT_DB together with insert, update, delete, truncate and create as the operations
        // offered for this source.
        return new DBSupportType[]{DBSupportType.NOT_DB, DBSupportType.INSERT, DBSupportType.UPDATE, DBSupportType.DELETE, DBSupportType.TRUNCATE, DBSupportType.CREATE};
    }
}
