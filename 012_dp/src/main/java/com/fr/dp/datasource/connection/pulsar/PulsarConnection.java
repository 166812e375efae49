/*
 * Prototype-scoped bean registered for the "pulsar" source type. It wraps a PulsarConnectionConf
 * and builds a single DPPulsarClient from it, which getDPClient returns every time.
 */
package com.fr.dp.datasource.connection.pulsar;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.client.DPPulsarClient;
import com.fr.dp.datasource.connection.AbstractNRdbmsConnection;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "pulsar")
public class PulsarConnection extends AbstractNRdbmsConnection<PulsarConnectionConf> {

    private DPPulsarClient client;

    public PulsarConnection(PulsarConnectionConf connection) {
        super(connection);
        // The client is created once in the constructor, so each prototype instance owns a
        // separate client.
        client = new DPPulsarClient(connection);
    }

    @Override
    public DPClient getDPClient() {
        return client;
    }
}
