/*
 * Shared thread pools for query execution. They are interface constants, created when the
 * interface is first initialized, and each is wrapped by ExecutorServiceUtils.wrap. Fixed pool
 * sizes are read from the system config at that moment only, so later config changes do not resize
 * them. Direct pools use the direct query size and spider pools the spider size.
 */
package com.solberix.selector.api;

import com.solberix.base.concurrent.DefaultThreadFactory;
import com.solberix.config.SystemConfigManager;
import com.solberix.utils.trace.ExecutorServiceUtils;
import com.fr.concurrent.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 各种场景使用到的线程池合集
 */
public interface DirectEngineExecutorService {

    ExecutorService notLimitService = ExecutorServiceUtils.wrap(Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getDirectQueryThreadPoolSize()
            , new NamedThreadFactory("direct-not-limit-timeout", true)));

    ExecutorService spiderNotLimitService = ExecutorServiceUtils.wrap(Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getSpiderQueryThreadPoolSize()
            , new NamedThreadFactory("spider-not-limit-timeout", true)));

    ExecutorService tierService = ExecutorServiceUtils.wrap(Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getDirectQueryThreadPoolSize()
            , new DefaultThreadFactory("direct-tier-executor")));


    ExecutorService spiderTierService = ExecutorServiceUtils.wrap(Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getSpiderQueryThreadPoolSize()
            , new DefaultThreadFactory("spider-tier-executor")));


    /**
     * A cached pool has no thread limit; it reuses idle threads and ends those idle for sixty
     * seconds.
     */
    ExecutorService limitEntityService = ExecutorServiceUtils.wrap(Executors.newCachedThreadPool(
            new DefaultThreadFactory("direct-query-limitEntity-service")));

    ExecutorService cacheOperator = ExecutorServiceUtils.wrap(Executors.newFixedThreadPool(SystemConfigManager.getSystemConfig().getDirectQueryThreadPoolSize()
            , new NamedThreadFactory("direct-cache-operator", true)));

    ExecutorService cubeService = ExecutorServiceUtils.wrap(Executors.newCachedThreadPool(
            new NamedThreadFactory("cube-exec-thread", true)));

    ExecutorService cubePushService = ExecutorServiceUtils.wrap(Executors.newCachedThreadPool(
            new NamedThreadFactory("cube-push-exec-thread", true)));
}
