/*
 * Installs the checker's collaborators as dynamic proxies that answer from three static
 * collections, registers them in a Spring context once per class, and publishes that context
 * through SpringContext, because the checker is called only through static methods and is handed
 * no services by the tests. Before each test the graph is reset to the event-line chain a→b→c with
 * a, b and c in the catalog. Each test then adds invoke edges, event lines or catalog entries and
 * asks the checker again. The proxies read the collections on every call, so a change made inside
 * a test is seen by the next check.
 */
package com.fr.dp.schedule.event;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.context.SpringContext;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Event plans refuse task groups and lines that make works call each other in a circle
 * (/fdl/plan/event/...): downstream edges are the event lines plus the published invoke
 * relations, upstream edges the event lines plus the development invoke relations; works gone
 * from the catalog do not count.
 */
class TaskCallCyclicCheckerTest {

    private static final Map<String, Set<String>> EVENT_LINES = new HashMap<>();
    /**
     * Invoke adjacency in the same shape. One map backs both the development and the published
     * handler, so an edge here counts both downstream and upstream.
     */
    private static final Map<String, Set<String>> INVOKES = new HashMap<>();
    /**
     * Ids the catalog proxy reports as existing. getNamesByIds drops any id that is not in this
     * set.
     */
    private static final Set<String> CATALOG = new HashSet<>();

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, Map<String, Function<Object[], Object>> methods) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> methods.get(method.getName()).apply(args));
    }

    private static Set<String> children(Map<String, Set<String>> edges, Object id) {
        // Returns a copy, so a caller may change it without touching the graph. An id with no
        // entry gives an empty set, for example "c" in the base graph.
        return new HashSet<>(edges.getOrDefault(id, Set.of()));
    }

    private static Set<String> parents(Map<String, Set<String>> edges, Object id) {
        // Scans every entry for the id among its targets. For example, parents(EVENT_LINES, "b")
        // in the base graph is {"a"}.
        return edges.entrySet().stream().filter(e -> e.getValue().contains(id))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @BeforeAll
    static void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        // This bean is registered by type only. The two invoke handlers below need names because
        // they share a type.
        spring.registerBean(EventSchedulePlanService.class, () -> service(EventSchedulePlanService.class, Map.of(
                "getDownstreamTaskId", a -> children(EVENT_LINES, a[0]),
                "getUpstreamTaskId", a -> parents(EVENT_LINES, a[0]))));
        ConsanguinityHandler invokes = service(ConsanguinityHandler.class, Map.of(
                "getWorkChildrenIds", a -> children(INVOKES, a[0]),
                "getWorkParentIds", a -> parents(INVOKES, a[0])));
        // Both names point at one instance, so development and published invoke relations are
        // always the same edges here.
        spring.registerBean("developmentInvokeConsanguinityHandler", ConsanguinityHandler.class, () -> invokes);
        spring.registerBean("publishedInvokeConsanguinityHandler", ConsanguinityHandler.class, () -> invokes);
        // getNameById answers "work <id>" for any id, even one outside CATALOG. Only getNamesByIds
        // filters by the catalog.
        spring.registerBean("dataDevCatalogNodeService", CatalogNodeService.class, () -> service(CatalogNodeService.class, Map.of(
                "getNameById", a -> "work " + a[0],
                "getNamesByIds", a -> ((Set<String>) a[0]).stream().filter(CATALOG::contains)
                        .collect(Collectors.toMap(id -> id, id -> "work " + id)))));
        // Refresh creates the beans from their suppliers, so it has to run before the context is
        // handed over.
        spring.refresh();
        // Only the setter's effect is used; the SpringContext instance itself is dropped.
        new SpringContext().setApplicationContext(spring);
    }

    @BeforeEach
    void graph() {
        // The collections are static and outlive test instances, so they are cleared to give every
        // test the same start.
        EVENT_LINES.clear();
        INVOKES.clear();
        CATALOG.clear();
        CATALOG.addAll(List.of("a", "b", "c"));
        // Base graph: a→b→c. It has no edge back, so there is no circle yet.
        EVENT_LINES.put("a", Set.of("b"));
        EVENT_LINES.put("b", Set.of("c"));
    }

    @Test
    void eventLinesAndInvokesTogetherMakeACircle() {
        // With no invokes the walk from a ends at c, so the result is false. The map, set and list
        // are fresh, empty accumulators for each call.
        assertFalse(TaskCallCyclicChecker.isCallCyclic(List.of("a"), new HashMap<>(), new HashSet<>(), new ArrayList<>()));

        // The invoke edge c→a closes the downstream circle a→b→c→a.
        INVOKES.put("c", Set.of("a"));
        List<String> path = new ArrayList<>();
        assertTrue(TaskCallCyclicChecker.isCallCyclic(List.of("a"), new HashMap<>(), new HashSet<>(), path));
        // The path starts and ends at the work that repeats.
        assertEquals(List.of("a", "b", "c", "a"), path);
        // Upstream from b: a (event line a→b), then c (invoke c→a), then b again (event line b→c),
        // so upstream also finds the circle.
        assertTrue(TaskCallCyclicChecker.isDependentCyclic("b", new HashSet<>()));
    }

    @Test
    void worksGoneFromTheCatalogAreNotFollowed() {
        // Together these lines would close a→b→c→gone→a, but "gone" is not in the catalog yet.
        EVENT_LINES.put("c", Set.of("gone"));
        EVENT_LINES.put("gone", Set.of("a"));
        assertFalse(TaskCallCyclicChecker.isCallCyclic("a", new HashSet<>()));
        CATALOG.add("gone");
        // Once "gone" is in the catalog, the same four-step circle counts.
        assertTrue(TaskCallCyclicChecker.isCallCyclic("a", new HashSet<>()));
    }
}
