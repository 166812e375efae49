/*
 * Each test gets a fresh Spring context. In it the worker manager is a dynamic proxy that answers
 * only getAllWorkers and getNodeProperty from the workers map and throws on anything else. The
 * service reads node figures through that proxy. The refusal cases run without any database; only
 * the storing test starts an in-memory platform database and stops it afterwards.
 */
package com.fr.dp.resource.application.services.impl;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.config.domain.entities.DPNodeResourceBean;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.config.domain.entities.DPResourceConfigBean;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.stable.db.DBContext;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Resource settings of data development: each worker node is reported with its memory limit in GB
 * and its thread count, and a setting whose memory or concurrency shares exceed the whole, or
 * that turns on a bandwidth limit of zero, is refused before anything is stored, while a bandwidth
 * limit turned on is stored. The worker registry is an in-memory map.
 */
class DPResourceConfigServiceImplTest {

    /**
     * Memory limits are byte counts: 4294967296 is 4 × 2^30 and 1073741824 is 2^30. The service is
     * expected to report them as 4.0 and 1.0 GB.
     */
    private final Map<String, Map<String, String>> workers = Map.of(
            "node-a", Map.of("dpMemoryLimit", "4294967296", "dpConcurrentLimit", "8"),
            "node-b", Map.of("dpMemoryLimit", "1073741824", "dpConcurrentLimit", "2"));
    private DPResourceConfigServiceImpl service;

    @BeforeEach
    void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        // The supplier builds the proxy that Spring injects wherever the service needs a
        // WorkerNodeManager.
        spring.registerBean(WorkerNodeManager.class, () -> (WorkerNodeManager) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WorkerNodeManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAllWorkers":
                            // A TreeSet yields the worker names in sorted order, so the assertions
                            // below can rely on node-a coming before node-b.
                            return new TreeSet<>(workers.keySet());
                        case "getNodeProperty":
                            // args[0] is the worker name and args[1] the property key, both looked
                            // up in the workers map.
                            return workers.get(args[0]).get(args[1]);
                        default:
                            // Any other manager method throws, so an unexpected call from the
                            // service shows up as a test error.
                            throw new UnsupportedOperationException(method.getName());
                    }
                }));
        spring.registerBean(DPResourceConfigServiceImpl.class);
        spring.refresh();
        service = spring.getBean(DPResourceConfigServiceImpl.class);
    }

    @Test
    void workerResourcesInGigabytes() {
        List<DPNodeResourceBean> nodes = service.getNodeResources();
        assertEquals(2, nodes.size());
        assertEquals("node-a", nodes.get(0).getNodeName());
        // 4294967296 / 2^30 = 4.0, and the small delta allows for floating-point division.
        assertEquals(4.0, nodes.get(0).getMaxMemory(), 1e-9);
        // The thread count is dpConcurrentLimit read as an integer, 8 for node-a.
        assertEquals(8, nodes.get(0).getTotalThreads());
        assertEquals(1.0, nodes.get(1).getMaxMemory(), 1e-9);
    }

    @Test
    void overcommittedSettingRefused() {
        DPResourceConfigBean memory = new DPResourceConfigBean();
        // 0.6 + 0.5 = 1.1 of the memory, which is more than the whole.
        memory.setDataDevelopMemPercentage(0.6);
        memory.setDataPipelineMemPercentage(0.5);
        assertRefused(memory);

        DPResourceConfigBean concurrency = new DPResourceConfigBean();
        // 0.7 + 0.4 = 1.1 of the concurrency, which is also more than the whole.
        concurrency.setDataDevelopConcurrencyPercentage(0.7);
        concurrency.setDataStreamConcurrencyPercentage(0.4);
        assertRefused(concurrency);

        DPResourceConfigBean share = new DPResourceConfigBean();
        // A single share of 1.2 already exceeds the whole on its own.
        share.setDataServiceMemPercentage(1.2);
        assertRefused(share);

        DPResourceConfigBean bandwidth = new DPResourceConfigBean();
        // Turning the bandwidth limit on with a value of zero is refused.
        bandwidth.setOpenBandwidthLimit(true);
        bandwidth.setBandwidthLimit(0);
        assertRefused(bandwidth);
    }

    @Test
    void bandwidthLimitStored() throws Exception {
        // Storing needs the platform configuration backed by a database, so this test starts one
        // and stops it in finally.
        DBContext db = InMemoryPlatformDB.start();
        try {
            DPResourceConfigBean bean = new DPResourceConfigBean();
            bean.setOpenBandwidthLimit(true);
            bean.setBandwidthLimit(20);
            service.updateDPResourceConfig(bean);
            // The stored values are read back through the configuration singleton that the update
            // wrote to.
            assertTrue(DPResourceConfig.getInstance().isOpenBandwidthLimit());
            assertEquals(20, DPResourceConfig.getInstance().getBandwidthLimit(), 1e-9);
        } finally {
            InMemoryPlatformDB.stop(db);
        }
    }

    /**
     * Every refusal must carry CONFIG_PARAM_ERROR, not just any FineDPException.
     */
    private void assertRefused(DPResourceConfigBean bean) {
        FineDPException e = assertThrows(FineDPException.class, () -> service.updateDPResourceConfig(bean));
        assertEquals(CommonErrorCode.CONFIG_PARAM_ERROR, e.getErrorCode());
    }
}
