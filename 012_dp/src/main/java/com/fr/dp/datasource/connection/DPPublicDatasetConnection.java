/*
 * Exposes a public dataset connection as the "finepublicdataset" source type, supplying its client
 * and a fixed ConnectionInfo.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.PublicDatasetClient;
import com.fr.dp.domain.valueobject.ConnectionInfo;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "finepublicdataset")
public class DPPublicDatasetConnection extends AbstractNRdbmsConnection<PublicDatasetConnection> {
    public DPPublicDatasetConnection(PublicDatasetConnection connection) {
        super(connection);
    }

    @Override
    public PublicDatasetClient getDPClient() {
        // The client is built without arguments, so it carries none of this connection's settings.
        return new PublicDatasetClient();
    }

    public ConnectionInfo getConnectionInfo() {
        // Only the database and schema come from this connection, each read through its own
        // getDatabaseSchema() call. Every other argument is a constant, so connections differ only
        // in those two values.
        return new ConnectionInfo(
                false,
                false,
                false,
                false,
                false,
                false,
                this.getDatabaseSchema().getDatabase(),
                this.getDatabaseSchema().getSchema(),
                true,
                false,
                -1,
                -1,
                null,
                true
        );
    }
}
