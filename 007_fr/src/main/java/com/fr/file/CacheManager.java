/*
 * Caches SQL query results and stored-procedure results per connection in one FRCache and manages
 * that cache as a lazily created singleton. get looks up a key of connection and query under a
 * striped read lock and, on a miss, loads the result under the matching write lock, rechecking
 * first so concurrent misses on one key run the query once. Procedure results are also keyed by
 * evaluated input parameters and guarded by the instance monitor. A cache listener destroys data
 * models that leave the cache, shutdown disposes the cache and deletes its directory, and
 * configuration accessors delegate to CacheConfig.
 */
package com.fr.file;

import com.fr.base.Parameter;
import com.fr.cache.CacheConfiguration;
import com.fr.cache.CacheEventAdapter;
import com.fr.cache.CacheException;
import com.fr.cache.CacheProvider;
import com.fr.cache.FRCache;
import com.fr.cache.MemoryStore;
import com.fr.cache.Status;
import com.fr.cache.Unity;
import com.fr.data.impl.AbstractDBDataModel;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.storeproc.ProcedureDataModel;
import com.fr.data.impl.storeproc.StoreProcedure;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.TableDataException;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.script.Calculator;
import com.fr.stable.ProductConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 数据集及存储过程结果的缓存管理。
 */

public class CacheManager extends XMLFileManager implements CacheProvider, CacheManagerProvider {
    /**
     * Cache file name.
     */
    private static final String CACHE_FILE_NAME = "cache.xml";

    /**
     * static Provider object.
     */
    private static CacheManagerProvider cacheManager = null;

    /**
     * The cast holds because the only values ever assigned to cacheManager are a new CacheManager
     * or null.
     */
    public static synchronized CacheManager getInstance() {
        return (CacheManager) getProviderInstance();
    }

    public static synchronized CacheManagerProvider getProviderInstance() {
        // The first call, or the first after envChanged, builds a new instance, whose constructor
        // creates the cache and the lock stripes.
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }

        return cacheManager;
    }

    /**
     * Jvm 关闭钩子
     */
    private Thread shutdownHook;
    /**
     * 缓存状态
     */
    private Status status;

    /**
     * Database cache.
     */
    private FRCache db_cache;

    // 在缓存未命中时,查询需要添加锁来防止缓存击穿
    private final ReadWriteLock[] queryLocks = new ReadWriteLock[100 ];

    /**
     * 重置实例，下次获取时重新创建.
     */
    private static synchronized void envChanged() {
        cacheManager = null;
    }

    /**
     * Constructor
     */
    public CacheManager() {
        this.status = Status.STATUS_UNINITIALISED;
        this.status = Status.STATUS_ALIVE;

        // The cache's configuration is read once here through getDbConfig(); db_cache is assigned
        // nowhere else in this class.
        db_cache = createDBCache();

        initQueryLocks();
    }

    /**
     * 初始化查询锁
     */
    private void initQueryLocks(){
        // Fills every stripe up front so retrieveQueryLock never hands back a null lock; the array
        // length fixes the number of stripes.
        for (int i = 0; i < queryLocks.length; i++) {
            queryLocks[i] = new ReentrantReadWriteLock();
        }
    }


    /**
     * 根据缓存key获取查询锁
     */
    private ReadWriteLock retrieveQueryLock(DBKey dbKey) {
        // Maps a key to one of 100 stripes: the remainder of hashCode by the length lies in
        // -99..99 and abs folds it into 0..99, e.g. hash -205 gives -5 and then stripe 5. Keys
        // with the same hash always share a stripe, so a reader and a loader of one entry contend
        // on one lock; unrelated keys may share a stripe too.
        int lockIndex = dbKey != null ? Math.abs(dbKey.hashCode() % queryLocks.length) : 0;
        return queryLocks[lockIndex];

    }
    @Override
    public void doWhenSignOutEnv() {
        // Removes only the ServerSvgs subfolder of the configured cache directory; the rest of the
        // directory stays until shutdown deletes it.
        StableUtils.deleteFile(new File(StableUtils.pathJoin(getCacheDirectory().getPath(), "ServerSvgs")));
    }

    /**
     * 不读取任何内容.
     *
     * @param ins 输入流
     * @throws Exception, 出错了
     */
    @Override
    public void readFromInputStream(InputStream ins) throws Exception {
        //Do nothing now
    }

    /**
     * fileName : 模板缓存清理类
     *
     * @return 返回CACHE_FILE_NAME
     */
    @Override
    public String fileName() {
        return CacheManager.CACHE_FILE_NAME;
    }

    /**
     * nameSpace : 模板缓存清理类
     *
     * @return 返回CacheManager
     */
    @Override
    public String getNameSpace() {
        return "CacheManager";
    }

    /**
     * 返回数据模型缓存。
     */
    @Override
    public AbstractDBDataModel get(Connection con, String queryScript, long refreshTime) {
        // A hit returns without ever taking a write lock; only a miss goes to
        // createDataModelCache, which may still find the entry already filled by another thread.
        AbstractDBDataModel dBDataModel = getDataModelCache(con, queryScript, refreshTime);

        if (dBDataModel != null) {
            return dBDataModel;
        }

        return createDataModelCache(con, queryScript, refreshTime);
    }

    /**
     * 获取数据集缓存
     */
    private AbstractDBDataModel getDataModelCache(Connection con, String queryScript, long refreshTime) {
        // refreshTime is not part of the key, so calls with the same connection and query share
        // one entry whatever refreshTime they pass.
        DBKey key = new DBKey(con, queryScript);
        ReadWriteLock queryLock = retrieveQueryLock(key);
        Lock lock = queryLock.readLock();
        try{
            lock.lock();
            // The read lock lets lookups on one stripe run together but blocks them while a load
            // holds that stripe's write lock; a miss returns null.
            return (AbstractDBDataModel) db_cache.getObject(key);
        }finally{
            lock.unlock();
        }

    }

    /**
     * 获取并且缓存数据
     */
    private AbstractDBDataModel createDataModelCache(Connection con, String queryScript, long refreshTime) {
        DBKey key = new DBKey(con, queryScript);
        ReadWriteLock queryLock = retrieveQueryLock(key);
        // The write lock makes loads on this stripe exclusive, so of several threads missing the
        // same key only the first runs the query and the rest find its result on the recheck.
        Lock lock = queryLock.writeLock();
        try{
            lock.lock();
            // Recheck under the write lock; getDataModelCache takes the read lock of the same
            // ReentrantReadWriteLock, which the thread holding its write lock is allowed to
            // acquire, so this does not block itself.
            AbstractDBDataModel dataModel = getDataModelCache(con, queryScript, refreshTime);
            if(dataModel != null){
                return dataModel;
            }

            dataModel = DBTableData.createCacheableDBResultSet(con, queryScript, refreshTime);

            //将数据真正查询出来
            try {
                // Reading the row and column counts fetches the result before it is cached, so
                // later readers get loaded data. If that fails, the error is logged and the
                // model is returned without being cached.
                dataModel.getRowCount();
                dataModel.getColumnCount();
                FineLoggerFactory.getLogger().info("SQL: {}", queryScript);
            } catch (TableDataException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                return dataModel;
            }
            // The put happens before the write lock is released, so threads waiting on this stripe
            // find the entry when they recheck.
            db_cache.put(key, dataModel);
            return dataModel;
        }finally{
            lock.unlock();
        }
    }

    /**
     * @return 已取完数据时返回共享的数据模型，否则新建数据模型
     */
    private AbstractDBDataModel getSharedDataModel(Connection con, String queryScript, long refreshTime, AbstractDBDataModel shareDataModel) {
        if (shareDataModel.isCheckRowOver()) {
            FineLoggerFactory.getLogger().info(InterProviderFactory.getProvider().getLocText("Fine-Engine_getDataFromCache") + queryScript);
            return shareDataModel;
        } else {
            FineLoggerFactory.getLogger().info("SQL: " + queryScript);
            FineLoggerFactory.getLogger().info("shared dataModel does not fetched data");
            return DBTableData.createCacheableDBResultSet(con, queryScript, refreshTime);
        }
    }

    /**
     * 获得存储过程执行的结果.
     */
    @Override
    public Object[] getProcedureDataModel(Connection con, String storeProcudure, Object procedureObject, CalculatorProvider cal) {
        // Procedure lookups and loads are serialized on this instance's monitor rather than the
        // stripes, so only one procedure result is looked up or computed at a time, whatever its
        // key.
        synchronized (this) {//同步操作
            //读存储过程创建的数据缓存
            DBKey4Procedure key = new DBKey4Procedure(con, storeProcudure, createStoreProcedureParas((StoreProcedure) procedureObject, cal));
            ProcedureDataModel[] pdata = (ProcedureDataModel[]) db_cache.getObject(key);

            // A null and a zero-length array both count as a miss, so an empty result is computed
            // and stored again on every call.
            if (pdata != null && pdata.length > 0) {
                FineLoggerFactory.getLogger().info(InterProviderFactory.getProvider().getLocText("Fine-Engine_getDataFromCache") + storeProcudure);
            } else {
                FineLoggerFactory.getLogger().info("SQL: " + storeProcudure);
                pdata = ((StoreProcedure) procedureObject).creatCacheableDataModel(cal, true);
                db_cache.put(new DBKey4Procedure(con, storeProcudure, createStoreProcedureParas((StoreProcedure) procedureObject, cal)), pdata);
            }

            return pdata;
        }
    }

    /**
     * Builds the parameter part of a procedure key: each IN parameter processed by the calculator
     * is stored under its name, with formula values evaluated through cal first. A null procedure
     * yields an empty map; a formula that fails to evaluate is logged and its name is left out of
     * the map.
     */
    private Map<String, Object> createStoreProcedureParas(StoreProcedure storeProcedure, CalculatorProvider cal) {
        Map<String, Object> parameters = new HashMap<String, Object>();
        if (storeProcedure != null) {
            var inParas = storeProcedure.get_IN_Parameters();
            Parameter[] existParas = Parameter.providers2Parameter(Calculator.processParameters(cal, inParas));

            for (Parameter para : existParas) {
                Object name = para.getName();
                Object obj = para.getValue();
                if (StableUtils.canBeFormula(obj)) {
                    try {
                        parameters.put(name.toString(), cal.eval(obj.toString()));
                    } catch (UtilEvalError e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                } else {
                    parameters.put(name.toString(), obj);
                }
            }
        }

        return parameters;
    }

    /**
     * 返回缓存配置实例
     *
     * @return 返回缓存配置实例
     */
    @Override
    public File getCacheDirectory() {
        return CacheConfig.getInstance().getCacheDirectory();
    }

    /**
     * 设置缓存配置实例
     *
     * @param dirFile 设置缓存文件路径
     */
    private void setCacheDirectory(File dirFile) {
        CacheConfig.getInstance().setCacheDirectory(dirFile);
    }

    /**
     * 得到最大使用内存
     *
     * @return 返回最大使用内存
     */
    @Override
    public int getMaxMemSize() {
        return CacheConfig.getInstance().getMaxMemSize();
    }

    /**
     * 设置最大使用内存
     *
     * @param value 设置最大使用内存
     */
    @Override
    public void setMaxMemSize(int value) {
        CacheConfig.getInstance().setMaxMemSize(value);
    }

    /**
     * 返回缓存配置
     *
     * @return 返回缓存配置
     */
    @Override
    public CacheConfiguration getDbConfig() {
        return CacheConfig.getInstance().getDbConfig();
    }

    /**
     * 设置缓存配置
     *
     * @param dbConfig 设置缓存配置
     */
    @Override
    public void setDbConfig(CacheConfiguration dbConfig) {
        CacheConfig.getInstance().setDbConfig(dbConfig);
    }

    /**
     * 返回缓存配置
     *
     * @return 返回缓存配置
     */
    @Override
    public CacheConfiguration getCptConfig() {
        return CacheConfig.getInstance().getCptConfig();
    }

    /**
     * 每次预览模板都先从服务器取，不是从缓存取
     *
     * @param isAlways 设置是否从服务器取
     */
    @Override
    public void setAlwaysReloadTpl(boolean isAlways) {
        CacheConfig.getInstance().setAlwaysReloadTpl(isAlways);
    }

    /**
     * 是否从服务器取
     *
     * @return 返回 true 是从服务器取，false 是从缓存取
     */
    @Override
    public boolean isAlwaysReloadTpl() {
        return CacheConfig.getInstance().isAlwaysReloadTpl();
    }

    /**
     * Cache 缓存, 创建 DB Cache 对象.
     *
     * @return 返回 DB Cache 对象
     */
    @Override
    public FRCache createDBCache() {
        // The listener registered below calls tryDestroy whenever an AbstractDBDataModel leaves
        // this cache; other values, such as procedure result arrays, get no such call.
        FRCache db_cache = new FRCache(getDbConfig());

        // Add event listener
        db_cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
            @Override
            public void notifyElementRemoved(FRCache cache, Unity unity) throws CacheException {
                Object obj = unity.getObjectValue();
                if (obj instanceof AbstractDBDataModel) {
                    AbstractDBDataModel model = (AbstractDBDataModel) obj;

                    try {
                        model.tryDestroy();
                    } catch (Exception ex) {
                        // A failed destroy surfaces as a CacheException carrying the original
                        // exception as its cause.
                        throw new CacheException(ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void notifyElementExpired(FRCache cache, Unity unity) {
                Object obj = unity.getObjectValue();

                if (obj instanceof AbstractDBDataModel) {
                    AbstractDBDataModel model = (AbstractDBDataModel) obj;

                    try {
                        model.tryDestroy();
                    } catch (Exception ex) {
                        throw new CacheException(ex.getMessage(), ex);
                    }
                }
            }

            @Override
            public void dispose() {
                // db_cache here is the local variable captured from createDBCache, not the field,
                // so the listener works on the cache it was registered with even before the
                // constructor assigns the field.
                MemoryStore store = db_cache.getStore();
                Object[] keys = store.getKeyArray();

                for (int i = 0; i < keys.length; i++) {
                    // Walks the key array taken from the store and destroys every data model still
                    // held there.
                    Object ob = store.get(keys[i]).getObjectValue();

                    if (ob instanceof AbstractDBDataModel) {
                        AbstractDBDataModel model = (AbstractDBDataModel) ob;

                        try {
                            model.tryDestroy();
                        } catch (Exception ex) {
                            throw new CacheException(ex.getMessage(), ex);
                        }
                    }
                }
            }
        });

        return db_cache;
    }

    //内部的接口
    private static interface PoolKey extends java.io.Serializable {
        //标志接口,什么也没有
    }

    /**
     * 存储过程缓存关键字
     */
    private static class DBKey4Procedure extends DBKey {
        /**
         * Parameter values extend the base key: hashCode adds the map's hash to the connection and
         * query hashes, so the same procedure with different arguments usually hashes differently.
         */
        private Map<String, Object> paraValues = new HashMap<String, Object>();

        public DBKey4Procedure(Connection con, String qs, Map<String, Object> pv) {
            super(con, qs);
            paraValues = pv;
        }

        @Override
        public int hashCode() {
            return super.hashCode() + paraValues.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof DBKey4Procedure
                    && ComparatorUtils.equals(((DBKey4Procedure) obj).database, this.database)
                    && ComparatorUtils.equals(((DBKey4Procedure) obj).query, this.query)
                    && isParaValueMatched((((DBKey4Procedure) obj).paraValues));
        }

        /**
         * Every entry of the other key's map must equal this key's value for the same name; a null
         * other map matches. Example: other {a=1} against this {a=1, b=2} matches, while other
         * {a=1, b=3} does not.
         */
        private boolean isParaValueMatched(Map<String, Object> paraValues1) {
            if (paraValues1 != null) {
                for (Map.Entry<String, Object> e : paraValues1.entrySet()) {
                    if (!ComparatorUtils.equals(paraValues.get(e.getKey()), e.getValue())) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 表存储缓存关键字
     */
    private static class DBKey implements PoolKey {
        /**
         * Protected so DBKey4Procedure's equals can compare them directly.
         */
        protected Connection database;
        protected String query;

        /**
         * 构造函数.
         */
        public DBKey(Connection database, String query) {
            this.database = database;
            this.query = query;
        }

        /**
         * Hashcode.
         */
        @Override
        public int hashCode() {
            // This sum also picks the lock stripe in retrieveQueryLock, so every lookup and load
            // for one connection and query goes through one stripe.
            return database.hashCode() + query.hashCode();
        }

        /**
         * 相等 (先数据库连接,再比较查询语句).
         */
        @Override
        public boolean equals(Object obj) {
            // Accepts any DBKey, including a DBKey4Procedure, when connection and query match;
            // parameter values are compared only by DBKey4Procedure's own equals.
            return obj instanceof DBKey
                    && ComparatorUtils.equals(((DBKey) obj).database, this.database)
                    && ComparatorUtils.equals(((DBKey) obj).query, this.query);
        }
    }

    @Override
    public void readXML(XMLableReader reader) {
    }

    private File getApplicationDefaultCacheFolder() {
        if(WorkContext.getCurrent()==null){
            return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache"));
        }
        return new File(StableUtils.pathJoin(ProductConstants.getEnvHome(), "cache",ProductConstants.getAppFolderName()));
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
    }

    /**
     * 关闭，如果是关闭状态，那么就返回
     */
    @Override
    public void shutdown() {
        // Locks on the class, the same monitor the static getInstance, getProviderInstance and
        // envChanged use, so shutdown cannot interleave with replacing the singleton.
        synchronized (CacheManager.class) {

            // Check to see if CacheManager is alive.
            if (ComparatorUtils.equals(this.status, Status.STATUS_SHUTDOWN)) {
                return;
            }

            if (db_cache != null) {
                db_cache.dispose();
            }

            // Deletes the whole configured cache directory, including the ServerSvgs folder that
            // doWhenSignOutEnv removes on its own.
            StableUtils.deleteFile(getCacheDirectory());
            // Only change Status to SHUTDOWN when CacheManager actually was ALIVE
            this.status = Status.STATUS_SHUTDOWN;
        }
    }

    /**
     * 重置并重新创建缓存管理实例
     */
    public static void reinit() {
        // Clears the singleton and then builds a new one at once, which reads the current
        // configuration when it creates its cache.
        envChanged();
        getProviderInstance();
    }
}
