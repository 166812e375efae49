/*
 * Binds the elasticsearch source type to its configuration, creating a new client on each call and
 * reporting fixed connection information.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPElasticSearchClient;
import com.fr.dp.domain.valueobject.ConnectionInfo;

/**
 * dp接口elasticsearch连接
 */
@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "elasticsearch")
public class ElasticSearchConnection extends AbstractNRdbmsConnection<ElasticSearchConnectionConf> {

    public ElasticSearchConnection(ElasticSearchConnectionConf conf) {
        super(conf);
    }
    @Override
    public DPElasticSearchClient getDPClient() {
        return new DPElasticSearchClient(connection);
    }

    public ConnectionInfo getConnectionInfo() {
        // Every argument is a constant: database and schema are empty strings, and the two numbers
        // are 7 and 0 for every connection.
        return new ConnectionInfo(true, false, true, false, false, false, "", "", false, false, 7, 0, "", false);
    }
}
