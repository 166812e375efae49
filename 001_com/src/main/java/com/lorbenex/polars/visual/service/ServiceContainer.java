/*
 * Holds process-wide singletons for the visual services: a database manager service and a
 * data-lake manager registered from outside, plus two managers built lazily from them. The
 * registrations must happen before the first getTerminalManager or getVisualTableInfoManager call,
 * or Preconditions.checkArgument rejects the build; the terminal manager needs both, the
 * table-info manager only the data-lake manager. Lazy builds use double-checked locking on the
 * class over volatile fields, so each manager is built at most once, until clear closes and drops
 * the terminal manager and the next getTerminalManager builds a new one.
 */
package com.lorbenex.polars.visual.service;

import com.lorbenex.polars.core.component.MasterComponentManager;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.lake.PolarsDataLakeManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.visual.table.VisualTableInfoManager;
import com.lorbenex.polars.visual.terminal.VisualTerminalManager;

import java.io.Closeable;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceContainer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterComponentManager.class);
    private static volatile DBManagerService registerDbManagerService = null;
    private static volatile PolarsDataLakeManager registerPolarsDataLakeManager = null;
    private static volatile VisualTerminalManager visualTerminalManager;
    private static volatile VisualTableInfoManager visualTableInfoManager;

    public static VisualTerminalManager getTerminalManager() {
        if (visualTerminalManager == null) {
            synchronized (ServiceContainer.class) {
                if (visualTerminalManager == null) {
                    Preconditions.checkArgument(registerDbManagerService != null && registerPolarsDataLakeManager != null);
                    // 200 becomes the manager's result limit, which it passes along with every
                    // script it submits.
                    visualTerminalManager = new VisualTerminalManager(registerDbManagerService, registerPolarsDataLakeManager, 200);
                }
            }
        }
        return visualTerminalManager;
    }

    public static VisualTableInfoManager getVisualTableInfoManager() {
        if (visualTableInfoManager == null) {
            synchronized (ServiceContainer.class) {
                if (visualTableInfoManager == null) {
                    Preconditions.checkArgument(registerPolarsDataLakeManager != null);
                    // The new manager keeps the catalog manager fetched here, so registering a
                    // different data-lake manager later does not change it.
                    visualTableInfoManager = new VisualTableInfoManager(registerPolarsDataLakeManager.getCatalogManager());
                }
            }
        }
        return visualTableInfoManager;
    }

    public static DBManagerService getDbManagerService() {
        return registerDbManagerService;
    }

    /**
     * Registration only replaces the field; managers already built keep the services they were
     * given.
     */
    public static synchronized void registerDbManager(DBManagerService dbManagerService) {
        registerDbManagerService = dbManagerService;
    }

    public static synchronized void registerPolarsDataLakeManager(PolarsDataLakeManager polarsDataLakeManager) {
        registerPolarsDataLakeManager = polarsDataLakeManager;
    }

    private static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // A close failure is logged and swallowed, so clear still drops the reference
            // afterwards.
            LOGGER.warn("failed to close {}, ignore", closeable);
        }
    }

    public static void clear() {
        close(visualTerminalManager);
        visualTerminalManager = null;
    }
}
