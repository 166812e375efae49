/*
 * Registers the jdy data source type as a prototype connection bean around a JdyConnection,
 * without producing a client.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.connect.jdy.JdyConnection;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPClient;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "jdy")
public class DPJdyConnection extends AbstractNRdbmsConnection<JdyConnection> {
    public DPJdyConnection(JdyConnection connection) {
        super(connection);
    }

    @Override
    public DPClient getDPClient() {
        // No DPClient is built for this type, so callers of getDPClient receive null and must
        // check for it.
        return null;
    }
}
