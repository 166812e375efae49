/*
 * Non-relational connection built from a provider and a configuration. The data source is resolved
 * once, at construction. Each getDPClient call asks the provider for a client built from the
 * stored configuration. Schema queries return empty results, and connection info is unsupported.
 */
package com.fr.plugin.dp.datasource.connection;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.connection.DPNRdbmsConnection;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.domain.valueobject.ConnectionInfo;

import java.util.Collections;
import java.util.List;

/**
 * <br>自定义非关系型SQL数据库连接</br>
 *
 */
public class PluginNRdbmsConnection<T extends DPClient, E extends PluginNRdbmsConnectionConf> implements DPNRdbmsConnection<T> {

    private NRdbmsDatasource datasource;

    private NRdbmsConnectionProvider<T, E> provider;

    private E connectionConf;

    public PluginNRdbmsConnection(NRdbmsConnectionProvider<T, E> provider, E connectionConf) {
        // Looks up the data source registered under the configuration's DP type in the shared
        // DSContainer. A null configuration throws here, and the cast fails if the entry is not an
        // NRdbmsDatasource.
        this.datasource = (NRdbmsDatasource) DSContainer.getInstance().getDatasourceMap().get(connectionConf.getDPType());
        this.provider = provider;
        this.connectionConf = connectionConf;
    }

    @Override
    public NRdbmsDatasource getDatasource() {
        return datasource;
    }



    @Override
    public List<String> getSchemas() {
        return Collections.emptyList();
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DBSchema getDatabaseSchema() {
        return new DBSchema("", "");
    }

    @Override
    public T getDPClient() {
        return provider.getDPClient(connectionConf);
    }
}
