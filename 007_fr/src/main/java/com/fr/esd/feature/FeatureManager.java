/*
 * Keeps on/off switches for a fixed set of feature flags in a persisted map and notifies
 * registered listeners when a stored value changes. Reads take the flag's default when no value is
 * stored, and writes run inside a Configurations.update transaction. The static block registers
 * the singleton with the validate manager, so loading the class creates the instance. change then
 * compares the persisted map against a snapshot taken at init to find which flags flipped.
 */
package com.fr.esd.feature;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;
import com.fr.log.FineLoggerFactory;
import com.fr.transaction.Configurations;
import com.fr.transaction.ValidateProxy;
import com.fr.transaction.WorkerAdaptor;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 管理功能特性开关
 *
 */
public class FeatureManager extends DefaultConfiguration implements ConfigChangeListener {

    private static volatile FeatureManager instance;
    
    private static final FeatureFlag[] supportFlags = new FeatureFlag[] {
        FeatureFlags.PREDICT,
        FeatureFlags.RECOMMEND_IN_TIME
    };

    /**
     * Maps flag name to flag and is filled from supportFlags in the static block; change ignores
     * keys not found here.
     */
    private static final Map<String, FeatureFlag> flagMap = new HashMap<>();

    private MapConf<Map<String, Boolean>> mapConf = Holders.map(new HashMap<String, Boolean>(), String.class, Boolean.class);

    private final Set<FeatureFlagListener> listeners = new LinkedHashSet<>();

    static {
        for (FeatureFlag flag : supportFlags) {
            flagMap.put(flag.getName(), flag);
        }

        // 注册配置检查器
        ValidateProxy.getInstance().getValidateManager().registerListener(FeatureManager.getInstance());
    }

    /**
     * Double-checked locking on the class. The volatile field makes the instance and the snapshot
     * built by init visible to threads that skip the lock.
     */
    public static FeatureManager getInstance() {
        if (instance == null) {
            synchronized (FeatureManager.class){
                if(instance == null){
                    instance = ConfigContext.getConfigInstance(FeatureManager.class);
                    instance.init();
                }
            }
        }
        return instance;
    }

    /**
     * Last value seen per key, compared against mapConf in change; it is updated only for known
     * flags with non-null values.
     */
    private Map<String, Boolean> mapConfCopy;
    private FeatureManager() {}

    private void init() {
        mapConfCopy = new HashMap<>(mapConf.get());
    }

    @Override
    public String getNameSpace() {
        return FeatureManager.class.getName();
    }

    /**
     * Visits only keys present in the current map. Each differing entry updates the snapshot
     * before notifying, and an error from one listener is logged so the others still run. Example:
     * the stored value for the PREDICT flag's name goes from false to true while the snapshot
     * holds false, so each listener gets (PREDICT, true) once.
     */
    @Override
    public void change() {
        mapConf.get().forEach((key, value) -> {
            if (Objects.equals(value, mapConfCopy.get(key))) {
                return;
            }
            FeatureFlag flag = flagMap.get(key);
            if (flag == null || value == null) {
                return;
            }
            mapConfCopy.put(key, value);
            for (FeatureFlagListener listener : duplicateListeners()) {
                try {
                    listener.onFlagStatusChange(flag, value);
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error(e, "feature flag listener error: {}", e.getMessage());
                }
            }
        });
    }

    @Override
    public boolean accept(Class<? extends Configuration> c) {
        return FeatureManager.class.equals(c);
    }

    public static FeatureFlag[] getSupportFlags() {
        return supportFlags;
    }

    public boolean isFlagEnable(FeatureFlag flag) {
        Boolean b = (Boolean) mapConf.get(flag.getName());
        return b == null ? flag.getDefaultState() : b;
    }

    public void setFlagEnable(FeatureFlag flag, boolean enable) {
        Configurations.update(new WorkerAdaptor(FeatureManager.class) {
            @Override
            public void run() {
                mapConf.put(flag.getName(), enable);
            }
        });
    }

    public void registerListener(FeatureFlagListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(FeatureFlagListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Copies under the lock, so listeners may register or unregister during notification without
     * touching the set being iterated.
     */
    private FeatureFlagListener[] duplicateListeners() {
        synchronized (listeners) {
            return listeners.toArray(new FeatureFlagListener[0]);
        }
    }
}
