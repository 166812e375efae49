/*
 * Manages the lifecycle of one Hibernate-backed database. Entity classes and their class loaders
 * are collected first. init then builds a session factory through SessionManager from the option's
 * properties, an aggregated class loader and the registered creation hooks. reload rebuilds that
 * factory from the stored properties and the current entity set, and destroy closes it. The
 * session-opening methods throw until init has succeeded. init, reload and destroy synchronize on
 * the instance, while entity, loader and hook registration do not.
 */
package com.fr.stable.db;

import com.fr.invoke.ClassFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.StringUtils;
import com.fr.stable.db.cache.DBCacheRegionProvider;
import com.fr.stable.db.classloader.AggregatedClassLoader;
import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.extra.interceptor.InterceptorCreationHook;
import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.SessionManager;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.hibernate.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Database Context
 */
public class DBContext implements DBProvider, DBConfiguration {

    /**
     * Shared by all contexts. create copies its members into each new context, so hooks added or
     * removed here later do not reach contexts that already exist.
     */
    private static final Set<DBCreationHook> GLOBAL_CREATION_HOOKS = ActivatorToolBox.sandbox(new HashSet<DBCreationHook>(), new DBCreationHook[]{new InterceptorCreationHook()});

    private List<DBCreationHook> creationHooks = new ArrayList<DBCreationHook>();
    /**
     * Volatile because isRunning, the session-opening checks and the entity and loader methods
     * read it outside the lock that init and destroy hold when they change it.
     */
    private volatile boolean inited = false;
    private Properties properties = null;
    /**
     * The keys become the entity set handed to the session factory, and the values seed the
     * aggregated class loader. When several classes share one loader, that loader is added only
     * once, because the loaders are collected into a set.
     */
    private Map<Class, ClassLoader> entityClassLoaderMap = new HashMap<Class, ClassLoader>();
    private SessionManager sessionManager = new SessionManager();
    private DBCacheRegionProvider cacheRegionProvider = null;
    /**
     * Rebuilt by refreshClassLoader on every init and reload, and set to null by destroy, so it is
     * only dereferenced while inited is true.
     */
    private AggregatedClassLoader aggregatedClassLoader;

    protected DBContext() {
    }

    public static DBContext create() {
        DBContext context = new DBContext();
        for (DBCreationHook hook : GLOBAL_CREATION_HOOKS) {
            context.registerCreationHook(hook);
        }
        return context;
    }

    public static void registerGlobalCreationHook(DBCreationHook hook) {
        GLOBAL_CREATION_HOOKS.add(hook);
    }

    public static void unregisterGlobalCreationHook(DBCreationHook hook) {
        GLOBAL_CREATION_HOOKS.remove(hook);
    }

    /**
     * Once init has succeeded, later calls return without reading the new option. properties must
     * be assigned before refreshClassLoader, which reads hibernate.dialect from it. If building
     * the factory throws, inited stays false and init can be retried.
     */
    public void init(DBOption dbOption) throws Exception{
        synchronized (this) {
            if (inited) {
                return;
            }
            properties = dbOption.getProperties();
            refreshClassLoader();
            sessionManager.createNewSessionFactory(attachAdditionalProps(), entityClassLoaderMap.keySet(), aggregatedClassLoader, creationHooks);
            inited = true;
        }
    }

    /**
     * Does nothing before init. It keeps the properties captured by init, but picks up entity
     * classes added or removed since then, which is the only way removeEntityClass reaches the
     * session factory.
     */
    public void reload() throws Exception{
        synchronized (this) {
            if (!inited) {
                return;
            }
            refreshClassLoader();
            sessionManager.createNewSessionFactory(attachAdditionalProps(), entityClassLoaderMap.keySet(), aggregatedClassLoader, creationHooks);
        }
    }

    /**
     * The entity map and the creation hooks are kept, so a later init builds from the same
     * entities.
     */
    public void destroy() {
        synchronized (this) {
            if (!inited) {
                return;
            }
            sessionManager.close();
            aggregatedClassLoader = null;
            inited = false;
        }
    }

    public boolean isRunning() {
        return inited;
    }

    /**
     * Differs from openSession only in the first flag passed to SessionManager.
     */
    public DBSession openSessionForce() throws Exception{
        if (!inited) {
            throw new IllegalAccessException("Database is not initialized");
        }
        return sessionManager.openSession(true, false);
    }

    public int getActiveSessionCount() {
        return sessionManager.getActiveSessionCount();
    }

    public Set<String> getActiveSessionCreateStackTrace() {
        return sessionManager.getActiveSessionCreateStackTrace();
    }

    public void lock() {
        sessionManager.lock();
    }

    public void unlock() {
        sessionManager.unlock();
    }

    public boolean isLocked() {
        return sessionManager.isLocked();
    }

    /**
     * While the context is running, the class's loader joins the aggregated loader at once, but
     * the class itself reaches the session factory only on the next reload or init.
     */
    @Override
    public void addEntityClass(Class targetClass) {
        if (inited) {
            aggregatedClassLoader.addClassLoader(targetClass.getClassLoader());
        }
        entityClassLoaderMap.put(targetClass, targetClass.getClassLoader());
    }

    @Override
    public void removeEntityClass(Class targetClass) {
        entityClassLoaderMap.remove(targetClass);
    }

    /**
     * Before init this has no effect and nothing is remembered. A later reload rebuilds the
     * aggregated loader from the entity loaders and the dialect only, so a loader added here is
     * not carried over.
     */
    public void addClassLoader(ClassLoader classLoader) {
        if(inited){
            aggregatedClassLoader.addClassLoader(classLoader);
        }
    }

    public void removeClassLoader(ClassLoader classLoader) {
        if(inited){
            aggregatedClassLoader.removeClassLoader(classLoader);
        }
    }

    @Override
    public Set<Class> getEntityClasses() {
        // Returns the map's live key view, so removing from it also removes the entity from this
        // context.
        return entityClassLoaderMap.keySet();
    }

    @Override
    public DBSession openSession() throws Exception {
        if (!inited) {
            throw new IllegalAccessException("Database is not initialized");
        }
        return sessionManager.openSession(false, false);
    }

    public DBSession openSession(CacheMode cacheMode) throws Exception {
        if (!inited) {
            throw new IllegalAccessException("Database is not initialized");
        }
        return sessionManager.openSession(false, false, cacheMode);
    }

    @Override
    public DBSession openSessionWithBatch() throws Exception {
        if (!inited) {
            throw new IllegalAccessException("Database is not initialized");
        }
        return sessionManager.openSession(false, true);
    }

    @Override
    public Properties getDBProperties() {
        // Returns a copy, so callers, including attachAdditionalProps when it adds cache keys,
        // never change the stored properties.
        return properties == null ? null : (Properties) properties.clone();
    }

    public void recycleCacheMemory() {
        sessionManager.recycleCacheMemory();
    }

    public void registerCreationHook(DBCreationHook creationHook) {
        creationHooks.add(creationHook);
    }

    public void unregisterCreationHook(DBCreationHook creationHook) {
        creationHooks.remove(creationHook);
    }

    public void setCacheRegionProvider(DBCacheRegionProvider cacheRegionProvider) {
        this.cacheRegionProvider = cacheRegionProvider;
    }

    private Set<ClassLoader> getClassLoaders() {
        return new HashSet<ClassLoader>(entityClassLoaderMap.values());
    }

    /**
     * Needs properties to be set, which init does first. The region factory is built against the
     * current aggregated loader, so refreshClassLoader must run before this, as it does in both
     * init and reload.
     */
    private Properties attachAdditionalProps() {
        Properties properties = getDBProperties();
        if (cacheRegionProvider != null) {
            properties.put("hibernate.cache.region.factory_class", cacheRegionProvider.getRegionFactory(aggregatedClassLoader));
            properties.put("hibernate.cache.use_second_level_cache", true);
            properties.put("hibernate.cache.use_query_cache", true);
        }
        return properties;
    }

    /**
     * Adds the dialect class's loader next to the entity loaders. If the dialect is unset or
     * cannot be loaded, only the entity loaders are used.
     */
    private void refreshClassLoader() {
        aggregatedClassLoader = new AggregatedClassLoader(Sets.newHashSet(entityClassLoaderMap.values()));
        ClassLoader dialectClassLoader = getDialectClassLoader(properties.getProperty("hibernate.dialect"));
        if (dialectClassLoader != null) {
            aggregatedClassLoader.addClassLoader(dialectClassLoader);
        }
    }

    /**
     * Returns null for an empty name or a class that is not found. ClassNotFoundException is
     * logged and not rethrown, so init continues.
     */
    private ClassLoader getDialectClassLoader(String dialectClassName) {
        Class dialectClass = null;
        if (StringUtils.isNotEmpty(dialectClassName)) {
            try {
                dialectClass = ClassFactory.getInstance().classForName(dialectClassName);
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error(e, e.getMessage());
            }
        }
        if (dialectClass != null) {
            return dialectClass.getClassLoader();
        }
        return null;
    }
}
