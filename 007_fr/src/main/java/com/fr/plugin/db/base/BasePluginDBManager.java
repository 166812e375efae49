package com.fr.plugin.db.base;

import com.fr.db.fun.DBAccessProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.dao.DAOProvider;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the tables of plugins that implement DBAccessProvider: at start the tables of the
 * installed plugins, later those of plugins started or stopped while the server runs. Subclasses
 * supply the database context and do the actual work in the on/deal methods; the helpers here
 * register a plugin's entity classes and hand it an accessor bound to its DAOs.
 */
public abstract class BasePluginDBManager {

    private static final String PROVIDER_MARK = "DBAccessProvider";

    private volatile boolean inited = false;

    private Listener<PluginContext> installListener;

    private Listener<PluginContext> uninstallListener;

    /**
     * Sets up the tables of the installed plugins and starts following plugin starts and stops.
     * Calling it again does nothing.
     */
    public synchronized void init() {
        if (inited) {
            return;
        }
        onInit();
        installListener = new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                dealDynamicPluginInstall(context);
            }
        };
        uninstallListener = new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext context) {
                dealDynamicPluginUninstall(context);
            }
        };
        EventDispatcher.listen(PluginEventType.AfterRun, installListener,
                context -> context != null && context.getRuntime().contain(PROVIDER_MARK));
        EventDispatcher.listen(PluginEventType.BeforeStop, uninstallListener,
                context -> context != null && context.getRuntime().contain(PROVIDER_MARK));
        inited = true;
    }

    /**
     * Stops following plugins and releases the database context.
     */
    public synchronized void destroy() {
        if (!inited) {
            return;
        }
        if (installListener != null) {
            EventDispatcher.stopListen(installListener);
        }
        if (uninstallListener != null) {
            EventDispatcher.stopListen(uninstallListener);
        }
        onDestroy();
        inited = false;
    }

    public boolean isInited() {
        return inited;
    }

    protected abstract void onInit();

    protected abstract void onDestroy();

    protected abstract void dealDynamicPluginInstall(PluginContext context);

    protected abstract void dealDynamicPluginUninstall(PluginContext context);

    protected abstract DBContext getDBContext();

    protected abstract TransactionProvider getTransactionProvider();

    protected abstract DAOSession getDAOSession();

    /**
     * Adds the entity classes of the plugin's DAOs, with the plugin's class loader, to the context.
     */
    protected void loadPluginEntities(DBAccessProvider provider) {
        DBContext context = getDBContext();
        context.addClassLoader(provider.getClass().getClassLoader());
        for (DAOProvider<?> daoProvider : daoProviders(provider)) {
            context.addEntityClass(daoProvider.getEntityClass());
        }
    }

    /**
     * Removes the plugin's entity classes and class loader from the context.
     */
    protected void unloadPluginEntities(DBAccessProvider provider) {
        DBContext context = getDBContext();
        for (DAOProvider<?> daoProvider : daoProviders(provider)) {
            context.removeEntityClass(daoProvider.getEntityClass());
        }
        context.removeClassLoader(provider.getClass().getClassLoader());
    }

    /**
     * Creates the plugin's DAOs (each needs a constructor taking a DAOSession) and hands the plugin
     * an accessor that runs its actions with them. A DAO that cannot be created is logged and left
     * out.
     */
    protected void prepareDB(DBAccessProvider provider) {
        final Map<Class<?>, Object> daos = new ConcurrentHashMap<>();
        DAOSession session = getDAOSession();
        for (DAOProvider<?> daoProvider : daoProviders(provider)) {
            Class<?> daoClass = daoProvider.getDAOClass();
            try {
                BaseDAO<?> dao = (BaseDAO<?>) daoClass.getDeclaredConstructor(DAOSession.class).newInstance(session);
                daos.put(daoClass, dao);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("[PluginDB] can not create DAO " + daoClass.getName() + ": " + e.getMessage(), e);
            }
        }
        DAOContext daoContext = new DAOContext() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> T getDAO(Class<T> daoClass) {
                return (T) daos.get(daoClass);
            }
        };
        try {
            provider.onDBAvailable(new DBAccessorImpl(getTransactionProvider(), daoContext));
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("[PluginDB] " + provider.getClass().getName() + " failed to take the database: " + e.getMessage(), e);
        }
    }

    private static DAOProvider<?>[] daoProviders(DBAccessProvider provider) {
        DAOProvider<?>[] providers = provider.registerDAO();
        return providers == null ? new DAOProvider<?>[0] : providers;
    }
}
