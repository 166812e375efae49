/*
 * Keeps the single database context shared by plugins that supply DBAccessProvider extensions, and
 * drives its lifecycle at startup and as plugins are installed or uninstalled. Each provider's
 * entity classes are loaded into the context before it is initialized or reloaded, and prepareDB
 * runs for the providers only after that step succeeds. The context is wrapped by AsyncDBContext,
 * and one DAOSessionStore over it serves the base class as both transaction provider and session
 * source. Failures during init, reload, destroy or preparation are logged rather than thrown.
 */
package com.fr.plugin.db;

import com.fr.db.fun.DBAccessProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.base.AsyncDBContext;
import com.fr.plugin.db.base.BasePluginDBManager;
import com.fr.plugin.injectable.PluginModule;
import com.fr.properties.finedb.FineDBProperties;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.DBContextManager;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;
import com.fr.stable.plugin.ExtraClassManagerProvider;

import java.util.Set;

public class PluginDBManager extends BasePluginDBManager {
    private static final PluginDBManager instance = new PluginDBManager();

    private DBContext dbContext;
    private DAOSessionStore sessionStore;

    public static PluginDBManager getInstance() {
        return instance;
    }

    private PluginDBManager() {
        // Context and session store are built once here; later lifecycle calls init, reload or
        // destroy this same context object rather than replacing it.
        this.dbContext = AsyncDBContext.wrap(DBContext.create());
        this.sessionStore = new DAOSessionStore(dbContext);
    }

    @Override
    protected void onInit() {
        ExtraClassManagerProvider extraClassManager = (ExtraClassManagerProvider) PluginModule.ExtraCore.getAgent();
        Set<DBAccessProvider> providerSet = extraClassManager.getArray("DBAccessProvider");

        // With no providers the context is neither initialized nor registered at startup.
        if (providerSet.size() > 0) {
            for (DBAccessProvider provider : providerSet) {
                loadPluginEntities(provider);
            }

            // If init throws, registration and every prepareDB call are skipped and only a log
            // entry remains.
            try {
                dbContext.init(FineDBProperties.getInstance().get());
                DBContextManager.getInstance().registerDBContext(dbContext);

                for (DBAccessProvider provider : providerSet) {
                    prepareDB(provider);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        dbContext.destroy();
    }

    public boolean isDBActive() {
        return dbContext.isRunning();
    }

    public DBContext getDbContext() {
        return dbContext;
    }

    /**
     * Initializes the context from the FineDB properties without loading any entities or
     * registering it with DBContextManager.
     */
    public void preWarm() {
        try {
            dbContext.init(FineDBProperties.getInstance().get());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    protected void dealDynamicPluginInstall(PluginContext context) {
        Set<DBAccessProvider> providerSet = context.getRuntime().get("DBAccessProvider");
        if (providerSet == null || providerSet.isEmpty()) {
            return;
        }
        for (DBAccessProvider provider : providerSet) {
            loadPluginEntities(provider);
        }

        try {
            // A running context is reloaded to pick up the newly loaded entities; a stopped one is
            // initialized from the FineDB properties.
            if (dbContext.isRunning()) {
                dbContext.reload();
            } else {
                dbContext.init(FineDBProperties.getInstance().get());
            }

            for (DBAccessProvider provider : providerSet) {
                prepareDB(provider);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    protected void dealDynamicPluginUninstall(PluginContext context) {
        Set<DBAccessProvider> providerSet = context.getRuntime().get("DBAccessProvider");
        if (providerSet == null || providerSet.isEmpty()) {
            return;
        }
        for (DBAccessProvider provider : providerSet) {
            unloadPluginEntities(provider);
        }

        try {
            // Once the last entity class has been unloaded the context is shut down; otherwise it
            // is reloaded with the remaining entities.
            if (dbContext.getEntityClasses().isEmpty()) {
                dbContext.destroy();
            } else {
                dbContext.reload();
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    protected DBContext getDBContext() {
        return dbContext;
    }

    @Override
    protected TransactionProvider getTransactionProvider() {
        // The session store doubles as the transaction provider, so transactions and getDAOSession
        // go through the same store.
        return sessionStore;
    }

    @Override
    protected DAOSession getDAOSession() {
        return sessionStore.getDAOSession();
    }
}
