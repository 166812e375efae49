/*
 * Holds one configuration value of type T, cached in memory and, once a namespace is set, backed
 * by stored data read through ConfigReadUtils under the namespace joined with the property. get
 * returns the cached value when permit allows it. Otherwise, under the object's lock, it loads the
 * stored data, runs any registered CompatibleProcessors from the stored upgrade counter onward,
 * builds the value through the subclass doGet, and then discards the loaded data. set writes
 * through doSet and, with a namespace, invalidates the cache so the next get reloads. When
 * SyncUtils reports sync mode, reads take a separate path that never marks the holder as
 * initialized.
 */
package com.fr.config.holder;

import com.fr.common.annotations.Open;
import com.fr.config.Configuration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.CacheData;
import com.fr.config.utils.ConfigReadUtils;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.DataMap;
import com.fr.config.utils.PrefixHandler;
import com.fr.config.utils.SyncUtils;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

@Open
public abstract class Conf<T> extends CacheData implements Cloneable, Serializable {
    private static final long serialVersionUID = -4255463361887527802L;
    private static final String UPGRADE_KEY = "_UP_";
    /**
     * Returned directly when no namespace is set, and returned by the default doGetCache.
     */
    protected T t;
    protected String property;
    protected String nameSpace;
    protected boolean hasDefaultValue;
    // 记录是否执行过get方法，如果执行过，则保存到本地的为非null数据。
    private volatile boolean initialized = false;
    /**
     * Keeps the resident flag and cache availability; permit, getCache and clone all consult it.
     */
    private CacheStatus cacheStatus = new CacheStatus();
    // 标记一下，在读取的时候是否有其他线程在update，如果有，加载到缓存中的数据都是不确定是否是数据库中的最新数据
    private volatile boolean updateWhileReading = false;
    /**
     * Run in registration order; after processor i finishes, i + 1 is stored as the upgrade
     * progress.
     */
    protected List<CompatibleProcessor> processors = null;
    private Set<String> ignoreClasses = null;
    /**
     * Stores how many processors have already run, kept under the UPGRADE_KEY property in the
     * namespace formed from this holder's namespace and property.
     */
    private Conf<Integer> upgradation = null;
    /**
     * True while a processor's doUpgrade runs, so a nested get on this holder fails fast in
     * setUpFlags instead of upgrading again.
     */
    private boolean upgrading = false;
    private CheckedKey key = null;

    protected Conf(T t) {
        this.t = t;
    }

    protected Conf(String property, T t) {
        this.property = property;
        this.t = t;
    }

    /**
     * With a namespace, clearing initialized and raising updateWhileReading stops a get that is
     * reading at the same time from marking its older result as initialized.
     */
    public void set(T t) {
        doSet(t);
        if (nameSpace != null) {
            super.invalidate();
            updateWhileReading = true;
            initialized = false;
            recordVersion();
        }
    }

    /**
     * A value just written is already in the current format, so the counter jumps to the processor
     * count; with 3 processors it becomes 3, and upgrade then runs none of them.
     */
    protected void recordVersion() {
        if (nameSpace != null && processors != null) {
            int size = processors.size();
            if (size > 0) {
                upgradation.set(size);
            }
        }
    }

    protected abstract void doSet(T value);

    @Override
    public void setData(DataMap dataMap) {
        super.setData(dataMap);
        // The upgrade counter shares the same data map, so it reads its stored count from the data
        // loaded for this holder.
        if (upgradation != null) {
            upgradation.setData(dataMap);
        }
    }

    @Nullable
    public Class<?> getValueType() {
        throw new UnsupportedOperationException("This conf does not have value type.");
    }

    public T get() {
        if (permit()) {
            return getCache();
        } else {
            // 交给同步线程去处理重复读取的逻辑
            if (SyncUtils.getStatus()) {
                // In sync mode the value is rebuilt on every call without the lock; only resident
                // holders without loaded data read storage first.
                setUpFlags();
                if (isResident() && !isLoad()) {
                    setUpData();
                }
                T t = buildObject();
                discardData();
                return t;
            }
        }
        // permit is checked again under the lock because another thread may have finished loading
        // while this one waited.
        synchronized (this) {
            if (permit()) {
                // 这里其实会出现这样一个情况，第一个线程发起了get请求，等待获取锁之后进入，然后获取缓存，结果第一个线程执行期间有人执行了set，导致获取到的数据是set前的数据
                // 但是我们认为set操作执行之后再发起的get，如果还能拿到前面的
                return getCache();
            } else {
                // Flags are reset before reading, so any set or invalidate during the read raises
                // updateWhileReading again and blocks the initialized mark below.
                setUpFlags();
                if (nameSpace != null) {
                    if (isResident()) {
                        // 常驻缓存
                        if (!isLoad()) {
                            setUpData();
                        }
                    } else {
                        // 非常驻缓存，先判断当前缓存有没有数据，如果没有，需要从本地配置文件获取
                        if (!isLoad() && !SyncUtils.getStatus()) {
                            setUpData();
                        }
                        // In sync mode non-resident data is dropped before building, so doGet runs
                        // with no data loaded.
                        if (SyncUtils.getStatus()) {
                            discardData();
                        }
                    }
                }
                T t = buildObject();
                if (!SyncUtils.getStatus()) {
                    // initialized becomes true only if nothing changed during the read; a set that
                    // lands while doGet runs leaves it false, so the next get reloads.
                    initialized = !updateWhileReading;
                }
                // Loaded data is released after every build, so each get that is not served from
                // cache reads storage again.
                discardData();
                return t;
            }
        }
    }

    /**
     * Upgrade runs before doGet so the value is built from data in the current format; any failure
     * drops the loaded data and is rethrown unchecked.
     */
    private T buildObject() {
        upgrade();
        T t;
        try {
            t = doGet();
        } catch (Throwable e) {
            discardData();
            throw new RuntimeException(e);
        }
        // 更新完之后，缓存一定是命中的
        if (isResident()) {
            cacheStatus.setPadding(true);
        }
        return t;
    }

    private void setUpFlags() {
        if (upgrading) {
            throw new IllegalStateException("could not call CompatibleProcessor.getTarget().get()" + " in method CompatibleProcessor.doUpgrade(),because it is upgrading!");
        }
        updateWhileReading = false;
        initialized = false;
    }

    /**
     * Clears both the value data and the class info that setUpData loads together.
     */
    private void discardData() {
        setData(null);
        setClassInfo(null);
    }

    /**
     * Both reads use the same key, the namespace joined with the property by PrefixHandler.
     */
    private void setUpData() {
        setData(ConfigReadUtils.getData(PrefixHandler.concatPrefix(nameSpace, property)));
        setClassInfo(ConfigReadUtils.getClassInfo(PrefixHandler.concatPrefix(nameSpace, property)));
    }

    /**
     * Runs processors from the stored counter up to the end; with 3 processors and a counter of 1,
     * processors 1 and 2 run and the counter becomes 2, then 3.
     */
    private void upgrade() {
        if (nameSpace == null) {
            return;
        }
        if (processors == null) {
            return;
        }
        int size = processors.size();
        if (size == 0) {
            return;
        }
        int v = upgradation.get();
        // With data loaded, class info is rewritten in memory and saved, the old conf is read and
        // handed to the processor as a clone, and the data is reloaded after each step so the next
        // processor sees the upgraded store.
        if (getData() != null) {
            if (v != size) {
                for (int i = v; i < size; i++) {
                    final int progress = i + 1;
                    final CompatibleProcessor processor = processors.get(i);
                    Map<String, String> substitution = processor.classSubstitution();
                    Map<String, String> tempSubstitutions = new HashMap<String, String>();
                    Map classInfo = getClassInfo();
                    replaceSubstitutions(substitution, tempSubstitutions, classInfo);
                    // Substituted class names replace the matching entries, so doGet then resolves
                    // the new classes.
                    classInfo.putAll(tempSubstitutions);
                    setClassInfo(classInfo);
                    saveSubstitutionClass(tempSubstitutions);
                    processor.buildOldConf();
                    Conf oldConf = processor.getOldConf();
                    if (oldConf != null) {
                        if (oldConf.getNameSpace() == null) {
                            oldConf.setNameSpace(nameSpace);
                        }
                        // The old conf is read before cloning, because clone returns a detached
                        // copy with no namespace that only serves its in-memory value.
                        oldConf.get();
                        try {
                            processor.change((Conf) oldConf.clone());
                        } catch (CloneNotSupportedException e) {
                            throw new IllegalArgumentException("conf not support clone ", e);
                        }
                    }
                    doUpgrade(progress, processor);
                    // Reloading picks up whatever the processor wrote, so the next iteration works
                    // on the updated data.
                    setUpData();
                }
            }
        } else {
            if (v != size) {
                for (int i = v; i < size; i++) {
                    final int progress = i + 1;
                    final CompatibleProcessor processor = processors.get(i);
                    Map<String, String> substitution = processor.classSubstitution();
                    Map<String, String> tempSubstitutions = new HashMap<String, String>();
                    Map classInfo = ConfigReadUtils.getClassInfo(PrefixHandler.concatPrefix(nameSpace, property));
                    replaceSubstitutions(substitution, tempSubstitutions, classInfo);
                    saveSubstitutionClass(tempSubstitutions);
                    processor.buildOldConf();
                    Conf oldConf = processor.getOldConf();
                    if (oldConf != null && oldConf.getNameSpace() == null) {
                        oldConf.setNameSpace(nameSpace);
                    }
                    doUpgrade(progress, processor);
                }
            }
        }
    }

    /**
     * Runs in a Configurations.update worker; the counter moves to progress only if doUpgrade
     * returns normally, and upgrading is reset even when it throws.
     */
    private void doUpgrade(final int progress, final CompatibleProcessor processor) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                upgrading = true;
                try {
                    processor.doUpgrade();
                    upgradation.set(progress);
                } finally {
                    upgrading = false;
                }
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[0];
            }
        });
    }

    /**
     * Saves each property key with its new class name in one update; an empty map skips the
     * update.
     */
    private void saveSubstitutionClass(final Map<String, String> tempSubstitutions) {
        if (!tempSubstitutions.isEmpty()) {
            Configurations.update(new Worker() {
                @Override
                public void run() {
                    Iterator<Map.Entry<String, String>> iterator = tempSubstitutions.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        ConfigWriteUtils.saveClass(entry.getKey(), entry.getValue());
                    }
                }

                @Override
                public Class<? extends Configuration>[] targets() {
                    return new Class[0];
                }
            });
        }
    }

    /**
     * For each class info entry whose class name has a replacement, records key to new name; for
     * example entry a to OldX with substitution OldX to NewX yields a to NewX.
     */
    private void replaceSubstitutions(Map<String, String> substitution, Map<String, String> tempSubstitutions, Map classInfo) {
        Iterator iterator = classInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String replaceValue = substitution.get(entry.getValue());
            if (replaceValue != null) {
                tempSubstitutions.put((String) entry.getKey(), replaceValue);
            }
        }
    }

    /**
     * Without a namespace the field is returned directly; otherwise the read avoids the lock only
     * when the cache is available or initialized, and in every other case it waits on the lock for
     * any load in progress.
     */
    protected T getCache() {
        if (this.nameSpace == null) {
            return t;
        }
        if (cacheStatus.isAvailable() || this.initialized) {
            return doGetCache();
        } else {
            synchronized (this) {
                return doGetCache();
            }
        }
    }

    protected T doGetCache() {
        return t;
    }

    public boolean isResident() {
        return this.cacheStatus.isResident();
    }

    public Conf<T> setResident(boolean isResident) {
        this.cacheStatus.setResident(isResident);
        return this;
    }

    /**
     * True means the cached value may be served; sync mode forces a rebuild unless the cache
     * status says it is available.
     */
    protected boolean permit() {
        if (this.nameSpace == null) {
            return true;
        }
        if (this.cacheStatus.isAvailable()) {
            return true;
        }
        // 同步情况下，不允许进行
        if (SyncUtils.getStatus()) {
            return false;
        }
        return this.initialized;
    }

    protected abstract T doGet();

    public String getProperty() {
        return property;
    }

    /**
     * The upgrade counter's key is refreshed so it follows the new property whenever a namespace
     * is already set.
     */
    public void setProperty(String property) {
        if (property == null) {
            throw new IllegalArgumentException("property cannot be null");
        }
        if (upgradation != null && nameSpace != null) {
            upgradation.setNameSpace(PrefixHandler.concatPrefix(nameSpace, property));
            upgradation.setProperty(UPGRADE_KEY);
        }
        this.property = property;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    /**
     * In sync mode the holder is registered with SyncUtils; the upgrade counter gets its key once
     * both namespace and property are known.
     */
    public Conf<T> setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
        if (SyncUtils.getStatus()) {
            SyncUtils.addConf(this);
        }
        if (upgradation != null && property != null) {
            upgradation.setNameSpace(PrefixHandler.concatPrefix(this.nameSpace, property));
            upgradation.setProperty(UPGRADE_KEY);
        }
        return this;
    }

    /**
     * Each call replaces the upgrade counter with a new holder starting at 0 and no key, so
     * register must run before setNameSpace or setProperty for the counter to be stored under its
     * key.
     */
    public Conf<T> register(CompatibleProcessor processor) {
        if (processors == null) {
            processors = new ArrayList<CompatibleProcessor>();
        }
        upgradation = Holders.simple(0);
        processors.add(processor);
        Set<String> ignore = processor.ignoreClasses();
        if (ignore != null && !ignore.isEmpty()) {
            if (ignoreClasses == null) {
                ignoreClasses = new HashSet<String>();
            }
            ignoreClasses.addAll(ignore);
        }
        processor.registerTarget(this);
        return this;
    }

    protected Set<String> getIgnoreClasses() {
        return ignoreClasses;
    }

    /**
     * Also detaches the upgrade counter's namespace, so later counter reads no longer go to this
     * holder's stored key.
     */
    public void reset() {
        this.nameSpace = null;
        // 设置nameSpace为null的时候把对应的Holder的nameSpace重置
        if (upgradation != null && property != null) {
            upgradation.setNameSpace(null);
            upgradation.setProperty(UPGRADE_KEY);
        }
    }

    /**
     * Raising updateWhileReading under the lock keeps any get that is reading at that moment from
     * marking itself initialized with data that may be stale.
     */
    public void invalidateCache() {
        synchronized (this) {
            super.invalidate();
            initialized = false;
            updateWhileReading = true;
            if (upgradation != null) {
                upgradation.invalidateCache();
            }
            invalidateExtraInfo();
        }
    }

    protected void invalidateExtraInfo() {
    }

    public CheckedKey getKey() {
        return key;
    }

    public void setKey(CheckedKey key) {
        this.key = key;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The value is loaded first if it is not cached, so the copy holds the current value; the copy
     * has no namespace and no data, so its get returns that value without touching storage.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        if (nameSpace != null) {
            if (isResident()) {
                if (!cacheStatus.isAvailable()) {
                    get();
                }
            } else {
                if (!initialized) {
                    get();
                }
            }
        }
        Conf conf = (Conf) super.clone();
        conf.property = property;
        conf.nameSpace = null;
        conf.discardData();
        return conf;
    }

    /**
     * Returns 0 for every instance, which stays consistent with equals however t later changes
     * through set.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Compares only the held values, ignoring property and namespace, and reads the fields
     * directly rather than through get.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Conf)) {
            return false;
        }
        if (t == null) {
            return ((Conf) o).t == null;
        }
        return t.equals(((Conf) o).t);
    }
}
