/*
 * Runs the collect-then-handle cycle. Each pass gathers beans from all registered resource sources
 * through BIResourceCollector and hands that one list to every registered handler in registration
 * order. schedule starts periodic passes on a single-threaded scheduler only when the system
 * config's resource type contains "local". Otherwise passes run only when scheduleOnce or
 * scheduleOnceResultSamples is called directly.
 */
package com.solberix.collector.manager;

import com.solberix.base.concurrent.ExecutorServiceFactory;
import com.solberix.collector.BIResourceHandler;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.collector.factory.BIResourceFactory;
import com.solberix.collector.handler.BIResourceCollector;
import com.solberix.config.SystemConfigManager;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 执行器,用来执行定时 获取/打印/上报
 */
public enum HandlerManager {
    /**
     * 单例
     */
    INSTANCE;

    //常量部分
    private static final String HANDLER_MANAGER = "bi-resource-handler-manager";
    private static final long DELAY = 0;
    /**
     * Seconds from the end of one pass to the start of the next; with DELAY at 0 the first pass
     * starts at once.
     */
    private static final long PERIOD = 15;
    private static final String LOCAL = "local";

    /**
     * Keys of the column map built by scheduleOnceResultSamples.
     */
    private static final String LIST_SOURCE_ID = "list1";
    private static final String LIST_MODULE = "list2";
    private static final String LIST_VALUE = "list3";
    private static final String LIST_TYPE = "list4";

    //数据定义
    private final List<BIResourceHandler> list = new CopyOnWriteArrayList<>();
    /**
     * One thread, so scheduled passes never overlap each other, although direct calls to
     * scheduleOnce can run alongside them.
     */
    private final ScheduledExecutorService threadPool = ExecutorServiceFactory.newScheduledThreadPool(1, HANDLER_MANAGER);

    public List<BIResourceHandler> getList() {
        // Returns a copy, so changing the result does not change the registered handlers.
        return new ArrayList<>(list);
    }

    public void register(BIResourceHandler biResourceHandler) {
        list.add(biResourceHandler);
    }

    public void clear() {
        list.clear();
    }

    public void schedule() {
        FineLoggerFactory.getLogger().info("[biresource] BIResource size {}", BIResourceFactory.INSTANCE.getResourceList().size());

        if (configLocal()) {
            FineLoggerFactory.getLogger().info("[biresource] config local, print json with period {}s", PERIOD);
            // Each further call to schedule adds another periodic task on the same thread.
            threadPool.scheduleWithFixedDelay(this::scheduleOnce, DELAY, PERIOD, TimeUnit.SECONDS);
        } else {
            FineLoggerFactory.getLogger().info("[biresource] whit config");
        }
    }

    protected boolean configLocal() {
        String resourceType = SystemConfigManager.getSystemConfig().getResourceType();
        // Case-insensitive substring test: "LOCAL" or "local-test" match, while an empty type does
        // not.
        return !StringUtils.isEmpty(resourceType) && resourceType.toLowerCase().contains(LOCAL);
    }


    /**
     * 执行一次，需显示调用
     */
    public List<BIResourceBean> scheduleOnce() {
        FineLoggerFactory.getLogger().info("[biresource] schedule once");
        List<BIResourceBean> biResourceBeans = BIResourceCollector.collect();
        // Every handler gets the same list instance, and the value handle returns is ignored.
        list.forEach(handler -> {
            try {
                handler.handle(biResourceBeans);
            } catch (Throwable e) {
                // A failing handler is logged and skipped so the handlers after it still run.
                FineLoggerFactory.getLogger().error("error when handle manager : {}.", handler.getClass().getSimpleName(), e);
            }
        });
        return biResourceBeans;
    }

    /**
     * 执行一次，输出结果，需显示调用
     */
    public Map<String, List<?>> scheduleOnceResultSamples() {
        FineLoggerFactory.getLogger().info("[biresource] schedule once samples");
        // Runs a full pass, so every registered handler also runs before the samples are built.
        List<BIResourceBean> list = scheduleOnce();

        // Splits the beans into four parallel column lists, where entry i of each belongs to bean
        // i. Example: two beans give four lists of two entries; no beans give four empty lists.
        Map<String, List<?>> result = new HashMap<>();
        List<String> listSourceID = new ArrayList<>();
        List<String> listModule = new ArrayList<>();
        List<Double> listValue = new ArrayList<>();
        List<String> listType = new ArrayList<>();
        for (BIResourceBean biResourceBean : list){
            listSourceID.add(biResourceBean.getSourceID());
            listModule.add(biResourceBean.getModule());
            listValue.add(biResourceBean.getValue());
            listType.add(biResourceBean.getType());
        }
        result.put(LIST_SOURCE_ID, listSourceID);
        result.put(LIST_MODULE, listModule);
        result.put(LIST_VALUE, listValue);
        result.put(LIST_TYPE, listType);
        return result;
    }
}
