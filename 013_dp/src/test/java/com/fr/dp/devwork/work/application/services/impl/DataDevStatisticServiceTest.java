/*
 * Builds a Spring context in which the statistic service is a real bean and its two collaborators
 * are JDK proxies that dispatch on method name. The history proxy returns a copy of the edit list
 * only for getLastEditHistory with DATA_DEVELOP as second argument. The auth proxy maps each id in
 * the stream it gets to whether that id is in the visible set. Every other call returns null.
 */
package com.fr.dp.devwork.work.application.services.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.interfaces.dto.TaskEditHistoryDTO;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Home page, last-edited dev works: the latest edits come newest first, and only the works the
 * user may see are kept. The service is wired as Spring wires it; the edit history and the
 * per-user grants are in memory.
 */
class DataDevStatisticServiceTest {

    private static final long HOUR = 3_600_000L;
    private final List<DPOperateHistoryEntity> history = new ArrayList<>();
    /**
     * Work w2 is left out, so its edits must be filtered away.
     */
    private final Set<String> visible = Set.of("w1", "w3");

    @Test
    void newestVisibleEditsFirst() {
        // A fixed now makes the order depend only on the hour offsets below.
        long now = 1_700_000_000_000L;
        history.add(new DPOperateHistoryEntity("w1", "/a/w1", DPOperateHistoryEntity.TaskType.DATA_DEVELOP, "alice", now - 3 * HOUR));
        history.add(new DPOperateHistoryEntity("w2", "/a/w2", DPOperateHistoryEntity.TaskType.DATA_DEVELOP, "bob", now - HOUR));
        // The edits are w1 at 3h ago, w2 at 1h and w3 at 2h. Newest first with w2 hidden gives w3
        // then w1.
        history.add(new DPOperateHistoryEntity("w3", "/b/w3", DPOperateHistoryEntity.TaskType.DATA_DEVELOP, "bob", now - 2 * HOUR));

        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(DPOperateHistoryService.class, () -> proxy(DPOperateHistoryService.class, (name, args) ->
                name.equals("getLastEditHistory") && "DATA_DEVELOP".equals(args[1]) ? new ArrayList<>(history) : null));
        // Registered under an explicit bean name as well as its type.
        spring.registerBean("dataDevCatalogAuthService", CatalogAuthService.class, () -> proxy(CatalogAuthService.class, (name, args) ->
                name.equals("getEntityAuth") ? ((Stream<?>) args[1]).map(String::valueOf)
                        .collect(Collectors.toMap(id -> id, visible::contains)) : null));
        // Registered by class, so Spring builds the service and wires its collaborators.
        spring.registerBean(DataDevStatisticService.class);
        spring.refresh();

        List<TaskEditHistoryDTO> edits = spring.getBean(DataDevStatisticService.class).getEditHistory("u1");
        assertEquals(List.of("w3", "w1"), edits.stream().map(TaskEditHistoryDTO::getTaskId).collect(Collectors.toList()));
        // The edit of w3 was made by bob.
        assertEquals("bob", edits.get(0).getEditUser());
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(DataDevStatisticServiceTest.class.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> calls.apply(method.getName(), args));
    }
}
