/*
 * Records, on the calibration node only, which file key and symbol pairs were synced recently, so
 * isRecentSync can tell whether such an operation was seen in the last two hours.
 * recordSyncEntities stores each pair with an expiry time, and ExpireChecker, run every ten
 * minutes on the calibration node, deletes expired pairs. The calibration role is computed lazily
 * by comparing the configured calibration node with the current node's ID. It is recomputed
 * whenever ResourceSyncConfig changes, starting or stopping the checker. On other nodes recording
 * does nothing and lookups return false.
 */
package com.fr.io.sync.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.concurrent.NamedThreadFactory;
import com.fr.config.Configuration;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.event.Event;
import com.fr.event.Listener;
import com.fr.io.cache.utils.RepoCacheUtils;
import com.fr.io.sync.config.ResourceSyncConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.module.ModuleContext;
import com.fr.stable.StringUtils;
import com.fr.transaction.ValidateProxy;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyncDeduplicationHub {
    /**
     * Maps pathToKey(fileKey) concatenated with symbolize to an absolute expiry time in
     * milliseconds.
     */
    private final Map<String, Long> RECORDED_SYNC_ENTITIES = new ConcurrentHashMap<>(256);
    /**
     * 120 minutes is 7,200,000 ms.
     */
    private static final long RECORD_DURATION = 120 * 60 * 1000L;
    /**
     * This is in seconds, as scheduled below: 600 s, so an expired entry can linger for up to ten
     * minutes before a sweep removes it.
     */
    private static final long CHECK_INTERVAL = 10 * 60L;
    /**
     * Null until first computed; null is treated as not being the calibration node.
     */
    private Boolean isCalibrationNode;

    private ScheduledExecutorService CHECKER_SCHEDULER;
    private final ConfigChangeListener configChangeListener = new ConfigChangeListener() {
        @Override
        public boolean accept(Class<? extends Configuration> clazz) {
            return clazz.equals(ResourceSyncConfig.class);
        }

        @Override
        public void change() {
            // Gaining the role starts a checker if none is running, and losing it stops and
            // discards the checker. Records already stored stay in the map either way.
            isCalibrationNode = ResourceSyncConfig.getInstance().getCalibrationNode().equals(ClusterBridge.getView().getCurrent().getID());
            if (isCalibrationNode) {
                if (CHECKER_SCHEDULER == null) {
                    CHECKER_SCHEDULER = ModuleContext.getExecutor()
                            .newSingleThreadScheduledExecutor(new NamedThreadFactory("SyncDeduplicationHub_Checker"));
                    CHECKER_SCHEDULER.scheduleAtFixedRate(new ExpireChecker(), 0L, CHECK_INTERVAL, TimeUnit.SECONDS);
                }
            } else {
                if (CHECKER_SCHEDULER != null) {
                    CHECKER_SCHEDULER.shutdown();
                    CHECKER_SCHEDULER = null;
                }
            }
        }
    };

    private final Listener listener = new Listener() {
        @Override
        public void on(Event event, Object o) {
            // The event payload is cast to a configuration class; only a ResourceSyncConfig change
            // triggers recomputation.
            if (configChangeListener.accept((Class<? extends Configuration>) o)) {
                configChangeListener.change();
            }
        }
    };

    private static volatile SyncDeduplicationHub INSTANCE;

    private SyncDeduplicationHub() {
        ValidateProxy.getInstance().getValidateManager().registerListener(listener);
        // The listener is registered first, so later config changes can still start the checker if
        // this node is not calibration now.
        if(isCalibrationNode()) {
            CHECKER_SCHEDULER = ModuleContext.getExecutor()
                    .newSingleThreadScheduledExecutor(new NamedThreadFactory("SyncDeduplicationHub_Checker"));
            CHECKER_SCHEDULER.scheduleAtFixedRate(new ExpireChecker(), 0L, CHECK_INTERVAL, TimeUnit.SECONDS);
        }
    }

    public static SyncDeduplicationHub getInstance() {
        if (INSTANCE == null) {
            synchronized (SyncDeduplicationHub.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SyncDeduplicationHub();
                }
            }
        }
        return INSTANCE;
    }

    public void recordSyncEntities(String fileKey, String symbolize) {
        if (StringUtils.isEmpty(symbolize) || !isCalibrationNode()) {
            return;
        }
        String key = RepoCacheUtils.pathToKey(fileKey);
        // Re-recording the same pair pushes its expiry to two hours from now; for example, a
        // record at t=0 expires at 7,200,000.
        RECORDED_SYNC_ENTITIES.put(key + symbolize, System.currentTimeMillis() + RECORD_DURATION);
        FineLoggerFactory.getLogger().debug("[Resource] Recent operation files key:{} symbolize:{}", key, symbolize);
    }

    public boolean isRecentSync(String fileKey, String symbolize) {
        if (StringUtils.isEmpty(symbolize) || !isCalibrationNode()) {
            return false;
        }
        String key = RepoCacheUtils.pathToKey(fileKey);
        // Only presence is checked here, so an entry past its expiry still counts as recent until
        // ExpireChecker removes it.
        boolean result = RECORDED_SYNC_ENTITIES.containsKey(key + symbolize);
        FineLoggerFactory.getLogger().debug("[Resource] Listen operation files key:{} symbolize:{}. it was recently operated:{}.", key, symbolize, result);
        return result;
    }

    private boolean isCalibrationNode() {
        try {
            // If the lookup throws, the error is logged and the field stays null. The method then
            // returns false, and the next call tries the lookup again.
            if (isCalibrationNode == null) {
                isCalibrationNode = ResourceSyncConfig.getInstance().getCalibrationNode().equals(ClusterBridge.getView().getCurrent().getID());
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return isCalibrationNode != null ? isCalibrationNode : false;
    }

    public void close() {
        ValidateProxy.getInstance().getValidateManager().unRegisterListener(listener);
        if (CHECKER_SCHEDULER != null) {
            CHECKER_SCHEDULER.shutdown();
            CHECKER_SCHEDULER = null;
        }
    }

    private class ExpireChecker implements Runnable {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<String, Long>> entries = RECORDED_SYNC_ENTITIES.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Long> entry = entries.next();
                // An entry is removed only once its expiry time is strictly before now.
                if (entry.getValue() < now) {
                    FineLoggerFactory.getLogger().debug("[Resource] Expired recorded file:{}", entry.getKey());
                    entries.remove();
                }
            }
        }
    }
}
