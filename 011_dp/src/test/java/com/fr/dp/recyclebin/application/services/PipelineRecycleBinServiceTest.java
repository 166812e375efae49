/*
 * Builds a small Spring context by hand. The catalog node service and the bin repository are
 * proxies over the in-memory name set and bin map, and three other module bin services answer 0 to
 * any call. The real conf service, pipeline bin service and capacity controller are then created
 * and injected on refresh. A fresh capacity config is installed as the singleton before each test
 * and cleared after, so a capacity saved in one test is not seen by the next. Tests call the
 * service and controller as the context built them.
 */
package com.fr.dp.recyclebin.application.services;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.recyclebin.conf.RecycleBinCapacityConfig;
import com.fr.dp.recyclebin.domain.dataobject.RecycleBinDO;
import com.fr.dp.recyclebin.domain.entity.RecycleBinRecordEntity;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.error.RecycleBinError;
import com.fr.dp.recyclebin.interfaces.controller.RecycleBinConfController;
import com.fr.dp.recyclebin.interfaces.dto.DefaultRecycleBinCheckDTO;
import com.fr.dp.recyclebin.service.DefaultRecycleBinConfService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.dp.util.DPConstants;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Pipeline recycle bin: the check before restore names records whose name is taken in the
 * catalog, adding is allowed while there is room, the remaining capacity is counted over all
 * records, and saving capacities refuses a value over a module's limit or under the records held.
 * The services and the capacity controller are wired as Spring wires them; the bin and the
 * catalog are in memory.
 */
class PipelineRecycleBinServiceTest {

    /**
     * Success code that controller responses are compared with.
     */
    private static final int SUCCESS = DPConstants.ResponseCode.SUCCESS.getCode();

    /**
     * Records keyed by id; LinkedHashMap makes getAll return them in the order they were added.
     */
    private final Map<String, RecycleBinRecordEntity> bin = new LinkedHashMap<>();
    /**
     * Names the catalog reports as already taken.
     */
    private final Set<String> catalogNames = new HashSet<>();
    private GenericApplicationContext spring;
    private PipelineRecycleBinService service;

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(PipelineRecycleBinServiceTest.class.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> calls.apply(method.getName(), args));
    }

    /**
     * Each record is owned by u1 under the path ["root"].
     */
    private void record(String id, String name) {
        bin.put(id, RecycleBinRecordEntity.of(RecycleBinDO.of("u1", List.of("root")), id, name, "u1"));
    }

    @BeforeEach
    void wire() {
        // Installed before the context is built so the conf service and controller read this
        // instance.
        RecycleBinCapacityConfig.INSTANCE = new RecycleBinCapacityConfig();
        spring = new GenericApplicationContext();
        // Without these processors, annotated fields of the registered classes would not be
        // injected.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean("pipelineCatalogNodeService", CatalogNodeService.class, () -> proxy(CatalogNodeService.class, (name, args) -> {
            if (name.equals("findNodeByName")) {
                // A taken name yields a node whose methods all return null; a free name yields
                // null.
                return catalogNames.contains(args[0]) ? proxy(INode.class, (n, a) -> null) : null;
            }
            // Any other catalog call throws, so an unexpected call fails the test.
            throw new UnsupportedOperationException(name);
        }));
        spring.registerBean("pipelineRecycleBinRepository", RecycleBinRepository.class, () -> proxy(RecycleBinRepository.class, (name, args) -> {
            switch (name) {
                case "add":
                    // The second argument is used as the record id; every added record is named
                    // "new".
                    record((String) args[1], "new");
                    return null;
                case "getAll":
                    return new ArrayList<>(bin.values());
                case "count":
                    return bin.size();
                case "batchGetEntities":
                    // Each requested id is mapped to its record; an id not in the bin gives a null
                    // element.
                    return ((Set<?>) args[0]).stream().map(bin::get).collect(Collectors.toList());
                default:
                    throw new UnsupportedOperationException(name);
            }
        }));
        for (String other : new String[]{"dataDevRecycleBinService", "dataServiceApiRecycleBinService", "dataServiceAppRecycleBinService"}) {
            // The other modules answer 0 to any call.
            spring.registerBean(other, RecycleBinService.class, () -> proxy(RecycleBinService.class, (name, args) -> 0));
        }
        spring.registerBean(DefaultRecycleBinConfService.class);
        spring.registerBean("pipelineRecycleBinService", PipelineRecycleBinService.class);
        spring.registerBean(RecycleBinConfController.class);
        // All beans must be registered before refresh, which creates and injects them.
        spring.refresh();
        service = spring.getBean(PipelineRecycleBinService.class);
    }

    @AfterEach
    void reset() {
        RecycleBinCapacityConfig.INSTANCE = null;
    }

    @Test
    void restoreCheckNamesTakenNames() {
        record("p1", "orders");
        record("p2", "users");
        catalogNames.add("orders");
        // p2's name "users" is not in the catalog, so only "orders" is reported.
        DefaultRecycleBinCheckDTO check = (DefaultRecycleBinCheckDTO) service.checkBeforeRestoreData(Set.of("p1", "p2"));
        assertEquals(List.of("orders"), check.getConflictNames());
    }

    @Test
    void capacityCountsAllRecords() {
        RecycleBinConfController controller = spring.getBean(RecycleBinConfController.class);
        // The pipeline module gets a capacity of 2.
        Map<String, Integer> capacity = Map.of("dataDev", 500, "serviceApi", 200, "serviceApp", 200, "pipeline", 2);
        assertEquals(SUCCESS, controller.saveCapacity(null, null, capacity).getCode());
        assertEquals(2, RecycleBinCapacityConfig.getInstance().getPipelineRecycleBinCapacity());

        service.add("u1", "p1", List.of("root"));
        // One record held out of 2 leaves room for one more; after the second add, adding 1 would
        // exceed the capacity.
        assertFalse(service.isExceedRemainingCapacity("u1", 1));
        service.add("u1", "p2", List.of("root"));
        assertEquals(2, service.count());
        assertTrue(service.isExceedRemainingCapacity("u1", 1));

        DPResponse<?> tooSmall = controller.saveCapacity(null, null,
                Map.of("dataDev", 500, "serviceApi", 200, "serviceApp", 200, "pipeline", 1));
        assertNotEquals(SUCCESS, tooSmall.getCode());
        assertEquals(2, RecycleBinCapacityConfig.getInstance().getPipelineRecycleBinCapacity());
        // Created outside Spring; 51 for the pipeline module fails with the limit error, while 2
        // was accepted above.
        FineDPException overLimit = assertThrows(FineDPException.class, () -> new DefaultRecycleBinConfService()
                .setCapacity(Collections.singletonMap("pipeline", 51)));
        assertEquals(RecycleBinError.PIPELINE_CAPACITY_EXCEED_LIMIT, overLimit.getErrorCode());
    }
}
