/*
 * Holds a configuration as a shared map from Key to raw string, seeded with every key's non-null
 * default, and resolves values when they are read. Every change to the map is followed by
 * updateParams, which rebuilds the name-to-value table and the StrSubstitutor from the current
 * entries plus the static common variables. getValue replaces ${name} placeholders from that
 * table, then hands the text to SimpleExpressEvaluator for backtick expressions, and the typed
 * getters parse the result. Table rebuilds and substitutions run under one ReentrantLock.
 */
package com.lorbenex.polars.conf;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.apache.commons.lang3.text.StrSubstitutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 提供不同配置的key绑定，增加一些便于开发者/用户直接使用的方法
 */
public class Configuration {

    /**
     * Static variables shared by all instances and put into the parameter table after the key
     * names, so a common variable overrides a key of the same name. An instance sees additions
     * made here only after its next updateParams.
     */
    protected static final Map<String, String> COMMON_VARS = new HashMap<>();

    static {
        insertCommonVars("polars.common.var.jvm.memory.xmx",
                String.valueOf(Runtime.getRuntime().maxMemory()));
        insertCommonVars("polars.common.var.jvm.processor.size",
                String.valueOf(Runtime.getRuntime().availableProcessors()));
        insertCommonVars("polars.common.var.startup.timestamp",
                String.valueOf(System.currentTimeMillis()));
    }

    public static void insertCommonVars(String key, String value) {
        COMMON_VARS.put(key, value);
    }

    /**
     * Declared after the static block, so the shared instance is built when the JVM memory,
     * processor count and startup time variables are already present.
     */
    public static final Configuration DEFAULT = new Configuration();
    private static final Logger LOGGER =LoggerFactory.getLogger(Configuration.class);
    /**
     * 存储的k-v
     */
    private Map<Key, String> props = new ConcurrentHashMap<>();
    /**
     * 配置的更新锁
     */
    private Lock lock = new ReentrantLock();
    /**
     * 用于替换的参数
     */
    private Map<String, String> propParameters = new HashMap<>();
    /**
     * 解析key为value的值
     */
    private StrSubstitutor strSubstitutor;

    public Configuration() {
        // Initialize key-value pair
        Key.defaultKeys().stream()
                .filter(key -> key.getDefaultValue() != null)
                .forEach(key -> props.put(key, key.getDefaultValue()));
        updateParams();
    }

    /**
     * Initialize.
     *
     * @param home core home.
     */
    public Configuration(String home) {
        // Initialize key-value pair
        Key.defaultKeys().stream()
                .filter(key -> key.getDefaultValue() != null)
                .forEach(key -> props.put(key, key.getDefaultValue()));
        // Set after the defaults so the given home replaces any default for CORE_HOME before the
        // table is built.
        props.put(Keys.CORE_HOME, home);
        updateParams();
    }

    public Configuration(Properties properties) {
        this();
        mergeQuietly(properties);
    }

    /**
     * Update parameters info.
     */
    protected void updateParams() {
        // Cleared first so names of removed or changed entries leave no stale values; the
        // substitutor is then rebuilt over the fresh map.
        propParameters.clear();
        props.forEach((key, value) -> propParameters.put(key.getName(), value));
        COMMON_VARS.forEach((name, val) -> propParameters.put(name, val));

        strSubstitutor = new StrSubstitutor(propParameters);
    }

    public boolean containsKey(Key key) {
        return props.containsKey(key);
    }

    /**
     * Register a new property to the config. This op will trigger a parameter update.
     *
     * @param key   Key.
     */
    public void registerProperty(Key key) {
        lock.lock();
        try {
            // If Key already exists.
            if (props.containsKey(key)) {
                // Registration never overwrites an entry; the key's default must also be non-null,
                // since ConcurrentHashMap rejects null values.
                throw new IllegalArgumentException("Property key:[" + key.getName() + "]exist.");
            }
        props.put(key,key.getDefaultValue());
        updateParams();
        } finally {
            lock.unlock();
        }
    }
    public void modifyProperty(Key key, String value){
        // Changes made through this path then run invokeCallback, unlike changes through
        // modifyPropertyQuietly or mergeQuietly.
        modifyPropertyQuietly(key, value);
        invokeCallback(key);
    }
    public void modifyPropertyQuietly(Key key,String value){
        Preconditions.checkNotNull(key);
        Preconditions.checkNotNull(value);
        // A key not yet present is added whatever its mutability; an existing key is replaced only
        // when it is mutable, and an immutable one keeps its value and a warning is logged.
        if(!props.containsKey(key)){
            lock.lock();
            try {
                props.put(key,value);
                updateParams();
            } finally {
                lock.unlock();
            }
        }else if (key.isMutable()){
            lock.lock();
            try {
                // Compares raw, unresolved text, so setting the same value again skips the table
                // rebuild.
                if (!Objects.equals(getNaiveValue(key), value)) {
                    props.replace(key, value);
                    updateParams();
                }
            } finally {
                lock.unlock();
            }
        } else {
            LOGGER.warn("Key:[{}] is immutable,can't modify it using configuration",key.getName());
        }
    }
    public String getValue(Key key){
        String v=props.get(key);
        if(v != null) {
            lock.lock();
            try {
                // Placeholders are replaced before expressions are evaluated, so with a key named
                // n set to 4, the text `${n}*2` becomes `4*2` before evaluation. Any failure is
                // rethrown with the key name and the raw text.
                return SimpleExpressEvaluator.evaluate(strSubstitutor.replace(v));
            } catch (Exception e) {
                throw new IllegalArgumentException("key:" + key.getName() + ",original:" + v, e);
            } finally {
                lock.unlock();
            }
        }else{
            throw new IllegalArgumentException("Property key:[" + key.getName() + "] not exist.");
        }
    }

    /**
     * Get a key directly, no parse.
     */
    public String getNaiveValue(Key key) {
        // Also used to compare raw values before a replace in modifyPropertyQuietly.
        String v = props.get(key);
        if (v != null) {
            return v;
        } else {
            throw new IllegalArgumentException("Property key:[" + key.getName() + "] not exist.");
        }
    }
    public double getDoubleValue(Key key) {
        return Double.parseDouble(getValue(key));
    }
    public boolean getBoolValue(Key key) {
        return Boolean.parseBoolean(getValue(key));
    }
    public String getStringValue(Key key) {
        return getValue(key);
    }

    public Set<String> getStringSetValue(Key key) {
        return getStringSetValue(key, ",");
    }

    public Set<String> getStringSetValue(Key key, String splitRegex) {
        // Splits on a regex, drops trailing empty parts as String.split does, and does not trim,
        // so "a, b,a" gives the set of "a" and " b".
        return Arrays.stream(getValue(key).split(splitRegex)).collect(Collectors.toSet());
    }

    public long getLongValue(Key key) {
        // Read as a double and cast, so "2.9" gives 2, and a value beyond long range is clamped by
        // the cast.
        return (long) getDoubleValue(key);
    }
    public float getFloatValue(Key key){
        return Float.parseFloat(getValue(key));
    }

    /**
     * Parsed as a double and truncated, so "2.9" gives 2.
     */
    public int getIntValue(Key key) {
        // Values outside int range become Integer.MAX_VALUE or Integer.MIN_VALUE through the cast.
        return (int) getDoubleValue(key);
    }

    /**
     * Merge the polars configure in properties quietly.
     *
     * @param properties properties to merge.
     */
    public void mergeQuietly(Properties properties) {
        // A null argument is ignored. Names not starting with polars are skipped silently, unknown
        // polars names are logged and skipped, and known ones go through the quiet setter, so no
        // callback runs.
        if (properties != null) {
            for (Iterator<String> iterator = properties.stringPropertyNames().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                //polars conf
                if (key.startsWith("polars")) {
                    Optional<Key> optionalKeys = Key.fromString(key);
                    if (!optionalKeys.isPresent()) {
                        LOGGER.info("Config key:[{}] not exists", key);
                        continue;
                    }
                    modifyPropertyQuietly(optionalKeys.get(), properties.getProperty(key));
                }
            }
        }
    }

    /**
     * Update the configure of polars.
     *
     * @param properties properties to merge.
     */
    public void update(Properties properties) {
        lock.lock();
        try {
            // Each merged key already rebuilds the table; the final rebuild also picks up common
            // variables inserted since the last one. The lock is reentrant, so the nested locking
            // in modifyPropertyQuietly does not block.
            mergeQuietly(properties);
            updateParams();
        } finally {
            lock.unlock();
        }
    }
    public void invokeCallback(Key key){

    }

    public Map<Key,String> getProps() {
        // Returns a copy of the raw, unresolved entries, so changes to it do not reach this
        // configuration.
        return new HashMap<>(props);
    }
}
