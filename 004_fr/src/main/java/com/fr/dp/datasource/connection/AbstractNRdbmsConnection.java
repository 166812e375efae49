/*
 * Base for non-relational connections. It keeps the connection configuration and, at construction,
 * looks up the registered datasource matching the configuration's type. Schemas come from the
 * configuration, the database schema is a pair of empty strings, and connection info is not
 * supported.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.ds.NRdbmsDatasource;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.domain.valueobject.ConnectionInfo;

import java.util.List;

public abstract class AbstractNRdbmsConnection<T extends DPNRdbmsConnectionConf> implements DPNRdbmsConnection<DPClient> {

    protected T connection;
    protected NRdbmsDatasource datasource;

    @Override
    public NRdbmsDatasource getDatasource() {
        return datasource;
    }

    public AbstractNRdbmsConnection(T connection) {
        this.connection = connection;
        // A type with no registered datasource leaves datasource null, and a type mapped to
        // another datasource kind fails the cast with ClassCastException.
        this.datasource = (NRdbmsDatasource) DSContainer.getInstance().getDatasourceMap().get(connection.getDPType());
    }

    public T getConnectionConf() {
        return connection;
    }

    @Override
    public List<String> getSchemas() {
        return connection.getSchemas();
    }

    @Override
    public DBSchema getDatabaseSchema() {
        return new DBSchema("", "");
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        // Always throws, so callers must not ask these connections for connection info.
        throw new UnsupportedOperationException();
    }
}
