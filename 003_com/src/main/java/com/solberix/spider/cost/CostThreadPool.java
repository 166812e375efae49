/*
 * Holds one executor for each Cost class and lets a caller swap either one at runtime. Both fields
 * are volatile, so a replacement made through set is seen by threads that call get afterwards.
 */
package com.solberix.spider.cost;

import com.solberix.spider.api.Cost;

import java.util.concurrent.ExecutorService;

/**
 * 通过成本控制不同的执行方式
 *
 * 目前这个手段，可以通过 SQL 在触发地方进行运行成本的估算，来选择到底是使用轻量级执行池还是重量级执行池
 */
public class CostThreadPool {

    private volatile ExecutorService shortCostExecutorService;
    private volatile ExecutorService longCostExecutorService;

    public CostThreadPool(final ExecutorService shortCostExecutorService, final ExecutorService longCostExecutorService) {
        this.shortCostExecutorService = shortCostExecutorService;
        this.longCostExecutorService = longCostExecutorService;
    }

    /**
     * Both executors stay null until set is called.
     */
    public CostThreadPool() {

    }

    /**
     * 返回旧的线程池
     */
    public ExecutorService set(final Cost cost, final ExecutorService service) {
        if (cost == Cost.LONG) {
            ExecutorService r = longCostExecutorService;
            this.longCostExecutorService = service;
            return r;
        }
        if (cost == Cost.SHORT) {
            ExecutorService r = shortCostExecutorService;
            this.shortCostExecutorService = service;
            return r;
        }
        // A Cost other than LONG or SHORT changes nothing.
        return null;
    }

    public ExecutorService get(final Cost cost) {
        // Every Cost other than LONG, null included, maps to the short-cost executor.
        return cost == Cost.LONG ? longCostExecutorService : shortCostExecutorService;
    }
}
