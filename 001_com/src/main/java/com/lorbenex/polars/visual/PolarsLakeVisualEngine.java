/*
 * Starts the REST service layer for a data lake. On start it publishes the database manager and
 * the data lake manager into ServiceContainer, then launches the REST server on the configured
 * port.
 */
package com.lorbenex.polars.visual;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.lake.PolarsDataLakeManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.visual.service.ServiceContainer;

/**
 * 只启动服务端rest api服务
 */
public class PolarsLakeVisualEngine extends BaseCloseable {

    private final DBManagerService dbManagerService;
    private final int port;
    private PolarsDataLakeManager polarsDataLakeManager = null;

    public PolarsLakeVisualEngine(DBManagerService dbManagerService, int port) {
        this.dbManagerService = dbManagerService;
        this.port = port;
    }

    @Override
    protected void start0() {
        // setPolarsDataLakeManager must be called before start. Otherwise this check fails and
        // nothing is registered or started.
        Preconditions.checkNotNull(polarsDataLakeManager, "Can't set polars data lake manager");
        ServiceContainer.registerDbManager(dbManagerService);
        ServiceContainer.registerPolarsDataLakeManager(polarsDataLakeManager);
        PolarsVisualRestServer.startRestServer(port);
        // Handing the stop call to the inherited closer ties server shutdown to the closer of this
        // engine.
        closer.register(PolarsVisualRestServer::stopRestServer);
    }

    public void setPolarsDataLakeManager(PolarsDataLakeManager polarsDataLakeManager) {
        this.polarsDataLakeManager = polarsDataLakeManager;
    }

}
