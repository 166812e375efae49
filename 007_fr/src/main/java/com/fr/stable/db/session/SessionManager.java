/*
 * Owns the current Hibernate SessionFactory together with its session count and creation options,
 * and hands out DBSession objects bound to it. createNewSessionFactory builds a factory from
 * properties, entity classes, a class loader and creation hooks, then swaps it in under the
 * manager's monitor. openSession reads the current item under that same monitor and counts the new
 * session against it. A replaced factory stays open while sessions opened on it remain, and the
 * last of those sessions to close shuts it down. A lock flag makes openSession refuse callers that
 * do not pass withLock, and wrapHibernateQuery adapts raw Hibernate queries to
 * HibernateQueryWrapper.
 */
package com.fr.stable.db.session;

import com.fr.stable.ArrayUtils;
import com.fr.stable.db.cache.RegionFactoryProvider;
import com.fr.stable.db.classloader.AggregatedClassLoader;
import com.fr.stable.db.classloader.FineClassLoaderServiceImpl;
import com.fr.stable.db.extra.DBCreationHook;
import com.fr.stable.db.extra.interceptor.DBInterceptor;
import com.fr.stable.db.extra.interceptor.impl.EmptyDBInterceptor;
import com.fr.stable.db.option.DBCreationOption;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.db.util.QueryInfo;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataColumn;
import com.fr.third.javax.persistence.SharedCacheMode;
import com.fr.third.org.hibernate.CacheMode;
import com.fr.third.org.hibernate.Criteria;
import com.fr.third.org.hibernate.FlushMode;
import com.fr.third.org.hibernate.LockMode;
import com.fr.third.org.hibernate.LockOptions;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.ScrollMode;
import com.fr.third.org.hibernate.ScrollableResults;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.SessionFactory;
import com.fr.third.org.hibernate.boot.registry.BootstrapServiceRegistryBuilder;
import com.fr.third.org.hibernate.cfg.Configuration;
import com.fr.third.org.hibernate.jdbc.Work;
import com.fr.third.org.hibernate.resource.jdbc.spi.JdbcSessionOwner;
import com.fr.third.org.hibernate.transform.ResultTransformer;
import com.fr.third.org.hibernate.type.Type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 管理SessionFactory的创建，关闭等操作，通过openSession提供DBSession。
 */
public class SessionManager {

    /**
     * 更新SessionFactory的时候需要同步的。因为不想在每次掉用reference时候都做一次同步处理。
     */
    private volatile SessionFactoryItem sessionFactoryItem = null;

    /**
     * Read only by openSession, before it takes the monitor. Setting it stops new sessions for
     * callers passing withLock false; it does not touch sessions already open or factory swaps.
     */
    private volatile boolean isLocked = false;
    /**
     * JDBC batch size given to sessions opened with useBatch, and also the number of persist calls
     * after which a session flushes and clears.
     */
    private static final int BATCH_SIZE = 32768;
    /**
     * Mask used by doFlush. Because BATCH_SIZE is a power of two, times & 32767 is zero exactly
     * when times is a multiple of 32768. So the 32768th persist flushes, the 32769th does not, and
     * the 65536th flushes again.
     */
    private static final int FLUSH_GAP = BATCH_SIZE - 1;

    /**
     * 创建新的SessionFactory并替换当前的。
     *
     * @param properties           参数
     * @param entityClasses        持久化的实体classes
     * @param classLoaders         classLoaders
     * @param hook                 创建时的回调
     */
    @Deprecated
    public void createNewSessionFactory(Properties properties,
                                        Set<Class> entityClasses,
                                        Set<ClassLoader> classLoaders,
                                        List<DBCreationHook> hook) {
        // Deprecated overload: it wraps the class loader set in an AggregatedClassLoader and
        // delegates to the main overload.
        createNewSessionFactory(properties, entityClasses, new AggregatedClassLoader(classLoaders), hook);
    }

    /**
     * 创建新的SessionFactory并替换当前的。
     *
     * @param properties            参数
     * @param entityClasses         持久化的实体classes
     * @param aggregatedClassLoader classLoaders
     * @param hook                  创建时的回调
     */
    public void createNewSessionFactory(Properties properties,
                                        Set<Class> entityClasses,
                                        AggregatedClassLoader aggregatedClassLoader,
                                        List<DBCreationHook> hook) {
        // 重新生成的时候，不允许访问manager中的其他handle
        synchronized (SessionManager.this) {
            // Hooks may fill this option during createSessionFactory, for example with an
            // interceptor. It is stored with the factory, so sessions read their interceptor and
            // region factory provider from it.
            DBCreationOption buildOption = new DBCreationOption();
            // The cache property is read as a RegionFactoryProvider object, not a class name, so a
            // String value here throws ClassCastException. A missing key stores null, which
            // recycleCacheMemory tolerates.
            buildOption.setRegionFactoryProvider((RegionFactoryProvider) properties.get("hibernate.cache.region.factory_class"));
            // openSession takes this lock only to read the field and count its session. It therefore
            // sees either the old item or the fully built new one, never a half-built one.
            SessionFactory factory = createSessionFactory(properties, entityClasses, aggregatedClassLoader, buildOption, hook);
            // The old item is kept so it can be closed below if idle. If building the factory
            // throws, the field is never reassigned and the old factory stays current.
            SessionFactoryItem oldItem = sessionFactoryItem;
            sessionFactoryItem = new SessionFactoryItem(factory, buildOption);
            // 原有的session数目为0时，直接关闭之前的SessionFactory
            if (oldItem != null && oldItem.getSessionCount() == 0) {
                // If sessions remain on the old factory it is left open here. The last of those
                // sessions closes it in closeSession, which finds that its item is no longer the
                // current one.
                oldItem.getSessionFactory().close();
            }
        }
    }

    /**
     * Closes the current factory at once, whether or not sessions opened from it are still active.
     * It then clears the field, so later openSession calls fail with "No valid SessionFactory"
     * until a new factory is created.
     */
    public void close() {
        // ~ 释放所占用资源
        synchronized (SessionManager.this) {
            if (sessionFactoryItem != null) {
                sessionFactoryItem.getSessionFactory().close();
                sessionFactoryItem = null;
            }
        }
    }

    /**
     * 打开一个session。
     *
     * @param withLock 数据库被锁定时是否仍允许打开
     * @param useBatch 是否要用批量数据处理
     * @return 返回session
     * @throws Exception 数据库被锁定或sessionFactory为null时抛出的异常
     */
    public DBSession openSession(boolean withLock, boolean useBatch) throws Exception {
        return openSession(withLock, useBatch, CacheMode.NORMAL);
    }

    /**
     * 打开一个session。
     *
     * @param withLock     数据库被锁定时是否仍允许打开
     * @param useBatch     是否要用批量数据处理
     * @param defaultcache 设置默认的cacheMode
     * @return 返回session
     * @throws Exception 数据库被锁定或sessionFactory为null时抛出的异常
     */
    public DBSession openSession(boolean withLock, boolean useBatch, CacheMode defaultcache) throws Exception {
        // The flag is read once, outside the monitor, so only calls that pass this test after
        // lock() are refused.
        if (isLocked && !withLock) {
            throw new IllegalAccessException("Database is locked");
        }
        SessionFactoryItem usedSessionFactoryItem;
        DBSession dbSession;
        synchronized (SessionManager.this) {
            // The item is read and the session counted under one monitor, so a concurrent swap
            // sees the count and cannot close this item between the two steps. The DBSessionImpl
            // constructor does the counting.
            usedSessionFactoryItem = sessionFactoryItem;
            if (usedSessionFactoryItem == null) {
                throw new IllegalAccessException("No valid SessionFactory");
            }
            dbSession = new DBSessionImpl(usedSessionFactoryItem);
        }
        // Opening the Hibernate session runs outside the monitor, so other openSession and
        // createNewSessionFactory calls are not held while it opens.
        try {
            ((DBSessionImpl) dbSession).init(useBatch, defaultcache);
        } catch (Throwable e) {
            // The session is already counted, so closeSession must run to undo the count. It skips
            // the Hibernate close when session is still null, and it may close a factory that was
            // replaced meanwhile and has no other sessions left.
            dbSession.closeSession();
            throw e;
        }
        return dbSession;
    }

    /**
     * 获取创建还未释放的session数目
     *
     * @return session数目，sessionFactoryItem为null时返回0
     */
    public int getActiveSessionCount() {
        // Reads the volatile field without the monitor. The count covers only sessions on the
        // current item, not those still open on a replaced factory, and during a swap it may
        // belong to either item.
        int sessionNumber = 0;
        SessionFactoryItem usedSessionFactoryItem = sessionFactoryItem;
        if (usedSessionFactoryItem != null) {
            sessionNumber = usedSessionFactoryItem.getSessionCount();
        }
        return sessionNumber;
    }

    /**
     * 获取创建还未释放的session的创建堆栈
     *
     * @return 创建堆栈，sessionFactoryItem为null时返回空集合
     */
    public synchronized Set<String> getActiveSessionCreateStackTrace() {
        // Unlike getActiveSessionCount, this holds the monitor, so it cannot run during a factory
        // swap. Stack traces of sessions on a replaced factory are not included.
        SessionFactoryItem usedSessionFactoryItem = sessionFactoryItem;
        if (usedSessionFactoryItem != null) {
            return usedSessionFactoryItem.getSessionStackTrace();
        }
        return new HashSet<>();
    }

    public void lock() {
        isLocked = true;
    }

    public void unlock() {
        isLocked = false;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Asks the region factory provider stored with the current item to free memory. It does
     * nothing when no factory exists or when the properties gave no provider.
     */
    public void recycleCacheMemory() {
        SessionFactoryItem usedSessionFactoryItem = sessionFactoryItem;
        if (usedSessionFactoryItem == null) {
            return;
        }
        RegionFactoryProvider regionFactoryProvider = usedSessionFactoryItem.getCreationOption().getRegionFactoryProvider();
        if (regionFactoryProvider != null) {
            regionFactoryProvider.recycleMemory();
        }
    }

    /**
     * Builds a SessionFactory from a bootstrap registry whose class loader service resolves
     * classes through the aggregated loader. It registers every entity class, lets each hook
     * change the option and the configuration, and settles the interceptor before building.
     */
    private SessionFactory createSessionFactory(Properties properties,
                                                Set<Class> entityClasses,
                                                AggregatedClassLoader aggregatedClassLoader,
                                                DBCreationOption creationOption,
                                                List<DBCreationHook> hook) {
        BootstrapServiceRegistryBuilder registryBuilder = new BootstrapServiceRegistryBuilder();
        registryBuilder.applyClassLoaderService(new FineClassLoaderServiceImpl(aggregatedClassLoader));
        Configuration configuration = new Configuration(registryBuilder.build()).addProperties(properties);
        // SharedCacheMode.ALL puts every entity in the second-level cache, whether or not it is
        // marked cacheable.
        configuration.setSharedCacheMode(SharedCacheMode.ALL);
        for (Class clazz : entityClasses) {
            configuration.addAnnotatedClass(clazz);
        }

        // Hooks run in list order after the entity classes and properties are added, so they see
        // and can change the full configuration. An empty list builds the factory unchanged.
        for (DBCreationHook eachHook : hook) {
            eachHook.onCreateSessionFactory(creationOption, configuration);
        }

        // 未设置则使用空拦截器，防止创建dbSession时反复判空。
        if (creationOption.getInterceptor() == null) {
            // Only the option gets the empty interceptor, and Hibernate's configuration keeps its
            // own default. An interceptor supplied by a hook is set in both places.
            creationOption.setInterceptor(EmptyDBInterceptor.INSTANCE);
        } else {
            configuration.setInterceptor(creationOption.getInterceptor());
        }

        return configuration.buildSessionFactory();
    }

    /**
     * Wraps one Hibernate session plus the item it came from, and stays counted on that item from
     * construction until closeSession. Queries and criteria it creates pass through the item's
     * interceptor, and saves, deletes and commits are reported to that interceptor under
     * sessionIdentify.
     */
    private class DBSessionImpl implements DBSession {
        /**
         * Holds the item the session came from, not the manager's current field, so closing
         * decrements the right count even after a factory swap.
         */
        private SessionFactoryItem item;
        private Session session;
        /**
         * Running count of persist calls, used by doFlush. It is never reset, so a flush follows
         * every multiple of BATCH_SIZE across the session's life.
         */
        private int times;
        /**
         * Hex form of the Hibernate session's hashCode, passed to interceptor callbacks to tell
         * sessions apart. It is set in init and is null before then.
         */
        private String sessionIdentify;
        private DBInterceptor interceptor;

        private DBSessionImpl(SessionFactoryItem item) {
            this.item = item;
            // Counting happens here, inside openSession's monitor and before the Hibernate session
            // exists; closeSession undoes it.
            item.increaseSessionCount(this);
        }

        /**
         * Must run once after construction. Every method except closeSession uses session or
         * interceptor, which are set only here.
         */
        private void init(boolean useBatch, CacheMode defaultCacheMode) {
            session = item.getSessionFactory().openSession();
            // Batching is set only when the session implements JdbcSessionOwner; otherwise
            // useBatch has no effect.
            if (useBatch) {
                if (session instanceof JdbcSessionOwner) {
                    ((JdbcSessionOwner) session).setJdbcBatchSize(BATCH_SIZE);
                }
            }
            // The two-argument openSession passes CacheMode.NORMAL. The mode controls how this
            // session reads from and writes to the second-level cache that SharedCacheMode.ALL
            // enables for all entities.
            session.setCacheMode(defaultCacheMode);
            interceptor = item.getCreationOption().getInterceptor();
            sessionIdentify = Integer.toHexString(session.hashCode());
        }

        @Override
        public void beginTransaction() {
            session.getTransaction().begin();
        }

        @Override
        public void commitTransaction() {
            session.getTransaction().commit();
            // The interceptor hears of a commit only after it succeeds; if commit throws, onCommit
            // is not called.
            interceptor.onCommit(sessionIdentify);
        }

        @Override
        public void rollbackTransaction() {
            // Unlike commit, a rollback triggers no interceptor callback.
            session.getTransaction().rollback();
        }

        @Override
        public void persist(Object object) throws Exception {
            session.persist(object);
            // The count rises only after persist returns, so a persist that throws is not counted
            // and triggers no flush.
            times++;
            doFlush();
            // afterSave runs after any flush that doFlush performed, and it runs once for every
            // persist, whether or not that persist flushed.
            interceptor.afterSave(sessionIdentify, object);
        }

        /**
         * Flushes pending inserts and clears the session once every BATCH_SIZE persists, so the
         * persistence context does not hold every saved entity. Entities persisted before the
         * clear are detached afterwards.
         */
        private void doFlush() {
            if ((times & FLUSH_GAP) == 0) {
                session.flush();
                session.clear();
            }
        }

        @Override
        public void delete(Object object) throws Exception {
            // Unlike persist, every delete is flushed and the session cleared at once. The delete
            // therefore reaches the database before afterDelete runs, and entities loaded earlier
            // in this session become detached.
            session.delete(object);
            session.flush();
            session.clear();
            interceptor.afterDelete(sessionIdentify, object);
        }


        @Override
        public Query createHibernateSelect(Class c, QueryCondition condition, DataColumn... group) throws Exception {
            // The deprecated form forwards to createQuerySelect here, the reverse of DBSession's
            // default. Both names return the same wrapped query, built through the interceptor.
            return createQuerySelect(c, condition, group);
        }

        /**
         * 按条件创建查询，条件中的skip和count有效时设置分页。
         *
         * @param c          类链接
         * @param condition  筛选条件
         * @param primaryKey 查询的列
         * @return 查询
         */
        @Override
        public HibernateQueryWrapper createQuerySelect(Class c, QueryCondition condition, DataColumn... primaryKey) throws Exception {
            primaryKey = ArrayUtils.clone(primaryKey);
            // The interceptor may replace the condition. The condition it returns is the one used
            // for both the HQL and the paging below.
            condition = interceptor.onCreateQuery(c, condition, primaryKey);
            HibernateQueryWrapper dbQuery = createQuery(QueryConditionUtil.parseSelectQuery(c, condition, primaryKey));
            // Paging applies only when the condition reports a valid limit. For example, skip 20
            // and count 10 set first result 20 and max results 10, which returns the 21st to 30th
            // rows.
            if (condition.isCountLimitValid()) {
                dbQuery.setFirstResult((int) condition.getSkip());
                dbQuery.setMaxResults((int) condition.getCount());
            }
            return dbQuery;
        }

        @Override
        public Query createHibernateDelete(Class c, QueryCondition condition) throws Exception {
            return createQueryDelete(c, condition);
        }

        @Override
        public HibernateQueryWrapper createQueryDelete(Class c, QueryCondition condition) throws Exception {
            // Delete and update both pass an empty column array to the interceptor. They then
            // report the target class through onCreateDMLQuery before the HQL is built.
            condition = interceptor.onCreateQuery(c, condition, new DataColumn[0]);
            interceptor.onCreateDMLQuery(sessionIdentify, c);
            return createQuery(QueryConditionUtil.parseDeleteQuery(c, condition));
        }

        @Override
        public Query createUpdateQuery(Class entityClass, QueryCondition condition, Map<String, Object> keyValueMaps) throws Exception {
            return createQueryUpdate(entityClass, condition, keyValueMaps);
        }

        @Override
        public HibernateQueryWrapper createQueryUpdate(Class c, QueryCondition condition, Map<String, Object> keyValueMaps) throws Exception {
            // Rejects an attempt to set the key "id" before the interceptor is consulted. A null
            // map throws NullPointerException here.
            if (keyValueMaps.containsKey("id")) {
                throw new IllegalAccessException("couldn't update id!");
            }
            condition = interceptor.onCreateQuery(c, condition, new DataColumn[0]);
            interceptor.onCreateDMLQuery(sessionIdentify, c);
            return createQuery(QueryConditionUtil.createUpdateQuery(c, keyValueMaps, condition));
        }

        @Override
        public Criteria createHibernateCriteria(Class entityClass) throws Exception {
            // Criteria queries bypass QueryConditionUtil and are not marked cacheable, and the
            // interceptor may return a different criteria.
            Criteria criteria = session.createCriteria(entityClass);
            return interceptor.onCreateCriteria(criteria);
        }

        @Override
        public Query createHibernateQuery(String hql) throws Exception {

            // Raw HQL goes through the same interceptor hook as built queries and is marked
            // cacheable, but it is returned unwrapped.
            Query query = interceptor.onCreateQuery(session.createQuery(hql));
            return query.setCacheable(true);
        }

        @Override
        public <T> T findOneById(Class<T> entityClass, Serializable id) throws Exception {
            // The interceptor may map the id before lookup. load returns the entity, or null if
            // none exists with that id.
            Serializable newId = interceptor.onGetById(entityClass, id);
            return session.byId(entityClass).load(newId);
        }


        @Override
        public Object merge(Object t) throws Exception {
            // Returns the managed copy from merge, while afterSave receives the object that was
            // passed in. The flush and clear that follow detach the returned copy before the
            // caller gets it.
            Object merged = session.merge(t);
            session.flush();
            session.clear();
            interceptor.afterSave(sessionIdentify, t);
            return merged;
        }

        @Override
        public boolean isOpen() {
            // Throws NullPointerException if called before init has opened the session.
            return session.isOpen();
        }

        @Override
        public void closeSession() {
            // The null check covers a session whose init failed before opening. The count is
            // decremented in either case.
            if (session != null) {
                session.close();
            }
            // When this was the last session on its item and that item has since been replaced,
            // the factory is closed here, finishing the close that createNewSessionFactory
            // deferred. The current factory is not closed by this branch, and the comparison reads
            // sessionFactoryItem without the monitor.
            if (item.decreaseSessionCount(this) <= 0) {
                if (item != sessionFactoryItem) {
                    item.getSessionFactory().close();
                }
            }
        }

        @Override
        public void doWork(Work Work) {
            session.doWork(Work);
        }

        @Override
        public void clear() {
            session.clear();
        }

        @Override
        public void flush() {
            session.flush();
        }

        /**
         * Builds HQL from QueryInfo, runs it through the interceptor, marks it cacheable, and
         * binds each value by its position written as a name. The first value binds to "0", the
         * second to "1", and so on, so the HQL must refer to parameters by those names; an empty
         * list binds nothing.
         */
        private HibernateQueryWrapper createQuery(QueryInfo queryInfo) {
            Query q = interceptor.onCreateQuery(session.createQuery(queryInfo.getHql())).setCacheable(true);
            int paraNumber = queryInfo.getParameters().size();
            for (int parameterIndex = 0; parameterIndex < paraNumber; parameterIndex++) {
                Object parameter = queryInfo.getParameters().get(parameterIndex);
                q.setParameter(String.valueOf(parameterIndex), parameter);
            }
            return wrapHibernateQuery(q);
        }
    }

    // 将hibernate的Query包装为HibernateQueryWrapper，所有方法直接委托给原Query。
    public static HibernateQueryWrapper wrapHibernateQuery(Query q) {
        // Each setter returns whatever the wrapped query returns, which is that query, not this
        // wrapper. Only the PS methods of HibernateQueryWrapper return the wrapper, so a chain
        // like setMaxResults(10).list() runs on the raw query.
        return new HibernateQueryWrapper() {
            @Override
            public String getQueryString() {
                return q.getQueryString();
            }

            @Override
            public Integer getMaxResults() {
                return q.getMaxResults();
            }

            @Override
            public Query setMaxResults(int i) {
                // Paging set by createQuerySelect and by setPSMaxResults both lands here, on the
                // wrapped query's state.
                return q.setMaxResults(i);
            }

            @Override
            public Integer getFirstResult() {
                return q.getFirstResult();
            }

            @Override
            public Query setFirstResult(int i) {
                return q.setFirstResult(i);
            }

            @Override
            public FlushMode getFlushMode() {
                return q.getFlushMode();
            }

            @Override
            public Query setFlushMode(FlushMode flushMode) {
                return q.setFlushMode(flushMode);
            }

            @Override
            public CacheMode getCacheMode() {
                return q.getCacheMode();
            }

            @Override
            public Query setCacheMode(CacheMode cacheMode) {
                return q.setCacheMode(cacheMode);
            }

            @Override
            public boolean isCacheable() {
                return q.isCacheable();
            }

            @Override
            public Query setCacheable(boolean b) {
                return q.setCacheable(b);
            }

            @Override
            public String getCacheRegion() {
                return q.getCacheRegion();
            }

            @Override
            public Query setCacheRegion(String s) {
                return q.setCacheRegion(s);
            }

            @Override
            public Integer getTimeout() {
                return q.getTimeout();
            }

            @Override
            public Query setTimeout(int i) {
                return q.setTimeout(i);
            }

            @Override
            public Integer getFetchSize() {
                return q.getFetchSize();
            }

            @Override
            public Query setFetchSize(int i) {
                return q.setFetchSize(i);
            }

            @Override
            public boolean isReadOnly() {
                return q.isReadOnly();
            }

            @Override
            public Query setReadOnly(boolean b) {
                return q.setReadOnly(b);
            }

            @Override
            public Type[] getReturnTypes() {
                return q.getReturnTypes();
            }

            @Override
            public LockOptions getLockOptions() {
                return q.getLockOptions();
            }

            @Override
            public Query setLockOptions(LockOptions lockOptions) {
                return q.setLockOptions(lockOptions);
            }

            @Override
            public Query setLockMode(String s, LockMode lockMode) {
                return q.setLockMode(s, lockMode);
            }

            @Override
            public String getComment() {
                return q.getComment();
            }

            @Override
            public Query setComment(String s) {
                return q.setComment(s);
            }

            @Override
            public Query addQueryHint(String s) {
                return q.addQueryHint(s);
            }

            @Override
            public String[] getReturnAliases() {
                return q.getReturnAliases();
            }

            @Override
            public String[] getNamedParameters() {
                return q.getNamedParameters();
            }

            @Override
            public Iterator iterate() {
                return q.iterate();
            }

            @Override
            public ScrollableResults scroll() {
                return q.scroll();
            }

            @Override
            public ScrollableResults scroll(ScrollMode scrollMode) {
                return q.scroll(scrollMode);
            }

            @Override
            public List list() {
                // listPS reaches the wrapped query through this method. Paging and parameters set
                // through either the wrapper or the raw query apply to the same state.
                return q.list();
            }

            @Override
            public Object uniqueResult() {
                return q.uniqueResult();
            }

            @Override
            public int executeUpdate() {
                // executePSUpdate ends here for queries built by createQueryDelete and
                // createQueryUpdate, and it returns the number of rows affected.
                return q.executeUpdate();
            }

            @Override
            public Query setParameter(int i, Object o, Type type) {
                return q.setParameter(i, o, type);
            }

            @Override
            public Query setParameter(String s, Object o, Type type) {
                return q.setParameter(s, o, type);
            }

            @Override
            public Query setParameter(int i, Object o) {
                return q.setParameter(i, o);
            }

            // setPSParameter reaches the wrapped query through this named overload, the same form
            // createQuery uses when it binds "0", "1" and so on.
            @Override
            public Query setParameter(String s, Object o) {
                return q.setParameter(s, o);
            }

            @Override
            public Query setParameters(Object[] objects, Type[] types) {
                return q.setParameters(objects, types);
            }

            @Override
            public Query setParameterList(String s, Collection collection, Type type) {
                return q.setParameterList(s, collection, type);
            }

            @Override
            public Query setParameterList(String s, Collection collection) {
                return q.setParameterList(s, collection);
            }

            @Override
            public Query setParameterList(String s, Object[] objects, Type type) {
                return q.setParameterList(s, objects, type);
            }

            @Override
            public Query setParameterList(String s, Object[] objects) {
                return q.setParameterList(s, objects);
            }

            @Override
            public Query setProperties(Object o) {
                return q.setProperties(o);
            }

            @Override
            public Query setProperties(Map map) {
                return q.setProperties(map);
            }

            @Override
            public Query setString(int i, String s) {
                return q.setString(i, s);
            }

            @Override
            public Query setCharacter(int i, char c) {
                return q.setCharacter(i, c);
            }

            @Override
            public Query setBoolean(int i, boolean b) {
                return q.setBoolean(i, b);
            }

            @Override
            public Query setByte(int i, byte b) {
                return q.setByte(i, b);
            }

            @Override
            public Query setShort(int i, short i1) {
                return q.setShort(i, i1);
            }

            @Override
            public Query setInteger(int i, int i1) {
                return q.setInteger(i, i1);
            }

            @Override
            public Query setLong(int i, long l) {
                return q.setLong(i, l);
            }

            @Override
            public Query setFloat(int i, float v) {
                return q.setFloat(i, v);
            }

            @Override
            public Query setDouble(int i, double v) {
                return q.setDouble(i, v);
            }

            @Override
            public Query setBinary(int i, byte[] bytes) {
                return q.setBinary(i, bytes);
            }

            @Override
            public Query setText(int i, String s) {
                return q.setText(i, s);
            }

            @Override
            public Query setSerializable(int i, Serializable serializable) {
                return q.setSerializable(i, serializable);
            }

            @Override
            public Query setLocale(int i, Locale locale) {
                return q.setLocale(i, locale);
            }

            @Override
            public Query setBigDecimal(int i, BigDecimal bigDecimal) {
                return q.setBigDecimal(i, bigDecimal);
            }

            @Override
            public Query setBigInteger(int i, BigInteger bigInteger) {
                return q.setBigInteger(i, bigInteger);
            }

            @Override
            public Query setDate(int i, Date date) {
                return q.setDate(i, date);
            }

            @Override
            public Query setTime(int i, Date date) {
                return q.setTime(i, date);
            }

            @Override
            public Query setTimestamp(int i, Date date) {
                return q.setTimestamp(i, date);
            }

            @Override
            public Query setCalendar(int i, Calendar calendar) {
                return q.setCalendar(i, calendar);
            }

            @Override
            public Query setCalendarDate(int i, Calendar calendar) {
                return q.setCalendarDate(i, calendar);
            }

            @Override
            public Query setString(String s, String s1) {
                return q.setString(s, s1);
            }

            @Override
            public Query setCharacter(String s, char c) {
                return q.setCharacter(s, c);
            }

            @Override
            public Query setBoolean(String s, boolean b) {
                return q.setBoolean(s, b);
            }

            @Override
            public Query setByte(String s, byte b) {
                return q.setByte(s, b);
            }

            @Override
            public Query setShort(String s, short i) {
                return q.setShort(s, i);
            }

            @Override
            public Query setInteger(String s, int i) {
                return q.setInteger(s, i);
            }

            @Override
            public Query setLong(String s, long l) {
                return q.setLong(s, l);
            }

            @Override
            public Query setFloat(String s, float v) {
                return q.setFloat(s, v);
            }

            @Override
            public Query setDouble(String s, double v) {
                return q.setDouble(s, v);
            }

            @Override
            public Query setBinary(String s, byte[] bytes) {
                return q.setBinary(s, bytes);
            }

            @Override
            public Query setText(String s, String s1) {
                return q.setText(s, s1);
            }

            @Override
            public Query setSerializable(String s, Serializable serializable) {
                return q.setSerializable(s, serializable);
            }

            @Override
            public Query setLocale(String s, Locale locale) {
                return q.setLocale(s, locale);
            }

            @Override
            public Query setBigDecimal(String s, BigDecimal bigDecimal) {
                return q.setBigDecimal(s, bigDecimal);
            }

            @Override
            public Query setBigInteger(String s, BigInteger bigInteger) {
                return q.setBigInteger(s, bigInteger);
            }

            @Override
            public Query setDate(String s, Date date) {
                return q.setDate(s, date);
            }

            @Override
            public Query setTime(String s, Date date) {
                return q.setTime(s, date);
            }

            @Override
            public Query setTimestamp(String s, Date date) {
                return q.setTimestamp(s, date);
            }

            @Override
            public Query setCalendar(String s, Calendar calendar) {
                return q.setCalendar(s, calendar);
            }

            @Override
            public Query setCalendarDate(String s, Calendar calendar) {
                return q.setCalendarDate(s, calendar);
            }

            @Override
            public Query setEntity(int i, Object o) {
                return q.setEntity(i, o);
            }

            @Override
            public Query setEntity(String s, Object o) {
                return q.setEntity(s, o);
            }

            @Override
            public Query setResultTransformer(ResultTransformer resultTransformer) {
                // The transformer is set on the wrapped query, so it also shapes the results of
                // listPS and uniquePSResult.
                return q.setResultTransformer(resultTransformer);
            }
        };
    }
}
