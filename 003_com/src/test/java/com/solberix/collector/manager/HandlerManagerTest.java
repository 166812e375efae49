package com.solberix.collector.manager;

import com.solberix.collector.BIResource;
import com.solberix.collector.BIResourceHandler;
import com.solberix.collector.bean.BIResourceBean;
import com.solberix.collector.factory.BIResourceFactory;
import com.solberix.collector.resource.DemoResource;
import com.solberix.collector.resource.PolarsOffHeapMemoryResource;
import com.solberix.config.SystemConfigDelegate;
import com.solberix.config.SystemConfigManager;
import com.solberix.config.SystemDefaultConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The BI resource collector: one scheduled run collects every registered resource, hands the
 * beans to every registered handler and reports them as parallel sample lists.
 */
class HandlerManagerTest {

    @AfterEach
    void clear() {
        BIResourceFactory.INSTANCE.clear();
        HandlerManager.INSTANCE.clear();
        SystemConfigManager.clear();
    }

    @Test
    void oneRunCollectsResourcesAndFeedsHandlers() {
        BIResourceFactory.INSTANCE.register(new PolarsOffHeapMemoryResource());
        List<BIResourceBean> handled = new ArrayList<>();
        HandlerManager.INSTANCE.register((BIResourceHandler<BIResourceBean>) beans -> {
            handled.addAll(beans);
            return beans;
        });

        Map<String, List<?>> samples = HandlerManager.INSTANCE.scheduleOnceResultSamples();

        assertEquals(1, handled.size());
        assertEquals(Collections.singletonList("polars_off_heap_memory"), samples.get("list1"));
        assertEquals(Collections.singletonList("BI_polars_module"), samples.get("list2"));
        assertEquals(1, samples.get("list3").size());
    }

    /**
     * A resource or a handler that throws is only logged: the other resources are still collected
     * and the later handlers still run, so the periodic task is never cancelled.
     */
    @Test
    void failingResourceAndHandlerDoNotStopTheRun() {
        BIResourceFactory.INSTANCE.register((BIResource) () -> {
            throw new IllegalStateException("down");
        });
        BIResourceFactory.INSTANCE.register(new DemoResource());
        List<BIResourceBean> handled = new ArrayList<>();
        HandlerManager.INSTANCE.register((BIResourceHandler<BIResourceBean>) beans -> {
            throw new IllegalStateException("broken");
        });
        HandlerManager.INSTANCE.register((BIResourceHandler<BIResourceBean>) beans -> {
            handled.addAll(beans);
            return beans;
        });

        assertEquals(2, HandlerManager.INSTANCE.scheduleOnce().size());
        assertEquals(2, handled.size());
    }

    /**
     * Periodic collection runs only when the configured resource type contains "local" in any
     * case; the default (empty) type schedules nothing.
     */
    @Test
    void onlyLocalResourceTypeSchedules() {
        assertFalse(HandlerManager.INSTANCE.configLocal());
        SystemConfigManager.setSystemConfig(new SystemConfigDelegate(SystemDefaultConfig.INSTANCE) {
            @Override
            public String getResourceType() {
                return "prometheus,LOCAL";
            }
        });
        assertTrue(HandlerManager.INSTANCE.configLocal());
    }
}
