/*
 * Singleton access to per-work log-level settings kept in the shared FDL cache named
 * WorkLogLevelCache. A development copy of a work is stored under workId@@development, while any
 * other version, including null, shares the plain workId key. As a result, development settings
 * never overwrite the other version's entry, and the reverse also holds.
 */
package com.fr.dp.log;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.log.domain.WorkLogConfigBean;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

public class WorkLogLevelCache {
    /**
     * Separator placed between workId and version to form the development key.
     */
    private static final String CONCAT_STRING = "@@";
    /**
     * The TypeReference tells the cache service which type to turn stored values back into.
     */
    private FDLCache<String, WorkLogConfigBean> logLevelCache = FDLCacheServiceManager.getInstance().getCacheService().getCache(
            "WorkLogLevelCache", new TypeReference<WorkLogConfigBean>() {
            }
    );

    private static final WorkLogLevelCache INSTANCE = new WorkLogLevelCache();

    public static WorkLogLevelCache getInstance() {
        return INSTANCE;
    }

    /**
     * Reads only the plain workId key, so a development-only entry is not found here.
     */
    public WorkLogConfigBean getWorkLogLevel(String workId) {
        return logLevelCache.get(workId);
    }

    public WorkLogConfigBean getWorkLogLevel(String workId, String version) {
        // For example, work "w1" with version "development" reads key "w1@@development", and with
        // version "release" it reads "w1".
        if (StringUtils.equals("development", version)) {
            return logLevelCache.get(workId + CONCAT_STRING + version);
        }
        return logLevelCache.get(workId);
    }

    public void putWorkLogLevel(String workId, WorkLogConfigBean value) {
        logLevelCache.set(workId, value);
    }
    public void putWorkLogLevel(String workId,String version, WorkLogConfigBean value) {
        if (StringUtils.equals("development", version)) {
            logLevelCache.set(workId + CONCAT_STRING + version, value);
        } else {
            logLevelCache.set(workId, value);
        }
    }

    /**
     * Applies the same key choice as the getter and setter, so it removes exactly the entry they
     * address.
     */
    public void remove(String workId,String version) {
        if (StringUtils.equals("development", version)) {
            logLevelCache.del(workId + CONCAT_STRING + version);
        } else {
            logLevelCache.del(workId);
        }
    }
}
