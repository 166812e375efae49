/*
 * Holds a shared cache service instance and two log paths under the dpworks folder; getMapCache
 * returns a string cache for a given path.
 */
package com.fr.dp.cache;

import com.fr.dp.service.BaseService;

import java.io.File;

public interface DPCacheService extends BaseService {

    DPCacheService SERVICE = new DPCacheServiceImpl();

    String LOG_PATH = "dpworks" + File.separator + "monitor.log";

    String STATISTIC_PATH = "dpworks" + File.separator + "statistic.log";

    DPCache<String> getMapCache(String path);
}
