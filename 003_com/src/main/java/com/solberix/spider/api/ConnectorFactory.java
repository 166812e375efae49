package com.solberix.spider.api;

import com.solberix.spider.impl.DataPrepareInProcessConnector;
import com.solberix.spider.impl.MetaInProcessConnector;
import com.solberix.spider.impl.UpdateInProcessConnector;

/**
 * The connectors to the engine of this process: loading and commits, table meta, and data
 * preparation. Used by code that already runs where the engine runs (the engine server, or a
 * host with the in-process client). Each call returns a new connector.
 */
public class ConnectorFactory {

    private ConnectorFactory() {
    }

    public static UpdateConnector update() {
        return new UpdateInProcessConnector();
    }

    public static MetaConnector meta() {
        return new MetaInProcessConnector();
    }

    public static DataPrepareConnector dataPrepare() {
        return new DataPrepareInProcessConnector();
    }
}
