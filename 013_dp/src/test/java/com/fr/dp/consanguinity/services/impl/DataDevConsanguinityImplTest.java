/*
 * Runs the real DataDevConsanguinityImpl over a Spring context built by hand. The context holds
 * MemoryInvokeHandler for the invoke type, the real DependenceConsanguinityHandler, which reads
 * task groups and lines through the event-plan repositories backed by an in-memory platform
 * database, and ConsanguinityHandlers over both. The catalog and auth services are set straight
 * into the service's fields: the catalog knows only works a, b, c and x, and auth refuses x.
 * Everything is built once in wire and shared by every test. The database is stopped only in
 * closeDb, so groups and lines written by one test stay for the rest of the class.
 */
package com.fr.dp.consanguinity.services.impl;

import com.fr.config.InMemoryPlatformDB;
import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.consanguinity.domain.entities.DataDevConsanguinityBean;
import com.fr.dp.consanguinity.domain.entities.DataDevRelationshipBean;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandlers;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityRelationship;
import com.fr.dp.consanguinity.domain.relationship.DefaultConsanguinityRelationship;
import com.fr.dp.consanguinity.domain.relationship.dependency.DependenceConsanguinityHandler;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.consanguinity.domain.valueobject.RelationType;
import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;
import com.fr.dp.schedule.event.domain.repository.EventSchedulePlanRepository;
import com.fr.dp.schedule.event.domain.repository.impl.EventSchedulePlanBasicRepositoryImpl;
import com.fr.dp.schedule.event.domain.repository.impl.EventSchedulePlanRepositoryImpl;
import com.fr.dp.schedule.event.domain.repository.impl.Task2GroupRelationRepositoryImpl;
import com.fr.dp.schedule.event.domain.repository.impl.TaskGroupBasicRepositoryImpl;
import com.fr.dp.schedule.event.domain.repository.impl.TaskGroupLineRepositoryImpl;
import com.fr.dp.schedule.event.domain.repository.impl.TaskGroupRepositoryImpl;
import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanServiceImpl;
import com.fr.stable.db.DBContext;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Work-level lineage (/fdl/dev/consanguinity): the invoke graph of a work, its parents and
 * children one ring deep with counts, or two rings deep; works no longer in the catalog show as
 * deleted. The dependence type (2) follows the event plans: a work's parents are the works of the
 * task groups its group's lines come from, its children those of the groups they go to.
 */
class DataDevConsanguinityImplTest {

    /** Invoke relations a→b, x→b, b→c, c→d, d→e, kept the way the standalone mode keeps them. */
    static class MemoryInvokeHandler implements ConsanguinityHandler {
        /**
         * Map.of is wrapped in a HashMap so the map accepts puts, since Map.of alone throws on any
         * change. The Set.of values stay unmodifiable.
         */
        private final ConsanguinityRelationship relationship = new DefaultConsanguinityRelationship(
                () -> new DataDevRelationshipBean(new HashMap<>(Map.of(
                        "a", Set.of("b"), "x", Set.of("b"), "b", Set.of("c"), "c", Set.of("d"), "d", Set.of("e")))));

        public ConsanguinityType handlerConsanguinityType() {
            return ConsanguinityType.DEVELOPMENT_INVOKE;
        }

        public Set<String> getWorkParentIds(String workId) {
            // Reverse lookup: both a and x point to b, so for b the result is {a, x}.
            return relationship.getReverseWorkIdSet(workId);
        }

        public Set<String> getWorkChildrenIds(String workId) {
            // A null from the relationship is replaced by an empty set, for example for e, which
            // points nowhere.
            Set<String> children = relationship.getSequenceWorkIdSet(workId);
            return children == null ? Set.of() : children;
        }

        public void setConsanguinityRelation(String workId, Set<String> newRelationIds) {
            // Writes go straight into the shared relationship, so later reads through this handler
            // see them.
            relationship.putConsanguinityRelation(workId, newRelationIds);
        }

        public void setConsanguinityRelations(Map<String, Set<String>> relations) {
            relationship.putConsanguinityRelations(relations);
        }
    }

    /**
     * Set once in wire and shared by every test.
     */
    private static DataDevConsanguinityImpl service;

    /**
     * Used by the dependence test to write task groups and lines into the in-memory database.
     */
    private static EventSchedulePlanRepository plans;

    private static DBContext db;

    /**
     * getDeclaredField searches only the target's runtime class, so the field must be declared
     * there. setAccessible lets a private field be written.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @BeforeAll
    static void wire() throws Exception {
        // the platform database holding the event plans' task groups and lines, opened for their DAOs
        db = InMemoryPlatformDB.start(TaskGroupBasicPersistEntity.class, Task2GroupRelationPersistEntity.class, TaskGroupLinePersistEntity.class);
        // Done before spring.refresh(), so the database context is ready when refresh creates the
        // repository singletons.
        DPDBContext.getInstance().init(() -> db);
        GenericApplicationContext spring = new GenericApplicationContext();
        // Without these processors, the annotated dependencies of the registered beans would not
        // be injected.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(MemoryInvokeHandler.class);
        spring.registerBean(DependenceConsanguinityHandler.class);
        spring.registerBean(ConsanguinityHandlers.class);
        // Registered by class. Refresh resolves their dependencies on each other, so the order of
        // this list does not matter.
        for (Class<?> repository : List.of(TaskGroupBasicRepositoryImpl.class, Task2GroupRelationRepositoryImpl.class, TaskGroupLineRepositoryImpl.class,
                TaskGroupRepositoryImpl.class, EventSchedulePlanBasicRepositoryImpl.class, EventSchedulePlanRepositoryImpl.class)) {
            spring.registerBean(repository);
        }
        spring.refresh();
        // getBean by type fails unless a single bean matches the interface.
        plans = spring.getBean(EventSchedulePlanRepository.class);
        EventSchedulePlanServiceImpl planService = new EventSchedulePlanServiceImpl();
        inject(planService, "eventSchedulePlanRepository", plans);
        // registerSingleton adds the ready-made object under this name after refresh, so no
        // annotation processing touches it. Its repository was injected by hand just above.
        spring.getBeanFactory().registerSingleton("eventSchedulePlanService", planService);
        // Publishes the context to SpringContext, so code that fetches beans through it finds
        // these.
        new SpringContext().setApplicationContext(spring);

        // The stub rebuilds the tree on each call with works a, b, c and x. d and e exist in the
        // invoke relations but not here.
        DataDevCatalogNodeService catalog = new DataDevCatalogNodeService(new DataDevCatalogNodeRepository() {
            @Override
            public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
                DPUser user = new DPUser("u1", "alice");
                PackageNode root = new PackageNode(DPTime.currentTime(), namespace, "", "", "root", user);
                for (String id : List.of("a", "b", "c", "x")) {
                    root.addEntityNode(new EntityNode(DPTime.currentTime(), id, namespace, "", "work " + id, user));
                }
                root.buildIndexForChildrenNodes(true);
                return new RootPackageNode(namespace, "Data develop", root, "WorkFileNameLock", "FolderFileNameLock");
            }
        });
        // checkAuth answers false only when its second argument is "x". Any other method returns
        // null, which a primitive return type would turn into a NullPointerException.
        CatalogAuthService auth = (CatalogAuthService) Proxy.newProxyInstance(CatalogAuthService.class.getClassLoader(),
                new Class<?>[]{CatalogAuthService.class},
                (proxy, method, args) -> "checkAuth".equals(method.getName()) ? !"x".equals(args[1]) : null);
        service = new DataDevConsanguinityImpl();
        // Injected by field name because the service is created with new, outside the Spring
        // context.
        inject(service, "catalogNodeService", catalog);
        inject(service, "authService", auth);
    }

    @AfterAll
    static void closeDb() {
        // The DP database context is stopped before the database it points to.
        DPDBContext.getInstance().stop();
        InMemoryPlatformDB.stop(db);
    }

    private static List<String> ids(List<DataDevConsanguinityBean> beans) {
        // Sorted so set iteration order does not matter: parents of b coming back as [x, a] still
        // compare equal to [a, x].
        return beans.stream().map(b -> b.getCurrentNode().getTaskId()).sorted().collect(Collectors.toList());
    }

    @Test
    void oneRingWithCounts() {
        // BOTH returns one ring of parents and children around b.
        DataDevConsanguinityBean b = service.getTaskConsanguinity("b", "u1", ConsanguinityType.DEVELOPMENT_INVOKE, RelationType.BOTH);
        assertEquals("work b", b.getCurrentNode().getTaskName());
        assertEquals(List.of("a", "x"), ids(b.getParentNodes()));
        assertEquals(List.of("c"), ids(b.getChildrenNodes()));
        DataDevConsanguinityBean c = b.getChildrenNodes().get(0);
        // c has one child, d, which is counted, but at one ring deep c's children are not listed.
        assertEquals(1, c.getChildNumber());
        assertTrue(c.getChildrenNodes().isEmpty());
        // x is refused by the auth proxy, so its node carries no permission. findFirst().get()
        // throws if x is missing.
        assertFalse(b.getParentNodes().stream().filter(p -> "x".equals(p.getCurrentNode().getTaskId()))
                .findFirst().get().getCurrentNode().isHasPermission());
    }

    @Test
    void twoRingsAndDeletedWorks() {
        // ALL goes two rings deep: from b to c, then to d.
        DataDevConsanguinityBean b = service.getTaskConsanguinity("b", "u1", ConsanguinityType.DEVELOPMENT_INVOKE, RelationType.ALL);
        DataDevConsanguinityBean c = b.getChildrenNodes().get(0);
        assertEquals(List.of("d"), ids(c.getChildrenNodes()));
        DataDevConsanguinityBean d = c.getChildrenNodes().get(0);
        // d is absent from the catalog, so it is marked deleted and its name falls back to its id.
        assertTrue(d.getCurrentNode().isDeleted(), "d is not in the catalog");
        assertEquals("d", d.getCurrentNode().getTaskName());
        // e, one step further away, is not loaded.
        assertTrue(d.getChildrenNodes().isEmpty(), "the graph stops after two rings");
    }

    /**
     * Every group built here belongs to plan "plan" and uses its id as its name.
     */
    private static TaskGroupEntity group(String id, String... works) {
        TaskGroupEntity group = new TaskGroupEntity();
        group.setId(id);
        group.setName(id);
        group.setPlanId("plan");
        group.setTaskIds(Set.of(works));
        return group;
    }

    @Test
    void dependenceLineageFollowsTheEventPlan() {
        // event plan: group g1 [a, b], group g2 [c], line g1 -> g2
        plans.addOrUpdateTaskGroup(group("g1", "a", "b"));
        plans.addOrUpdateTaskGroup(group("g2", "c"));
        // The line runs from g1 to g2 in the same plan, which makes g1 the upstream group.
        TaskGroupLineEntity line = new TaskGroupLineEntity();
        line.setId("l1");
        line.setFromId("g1");
        line.setToId("g2");
        line.setPlanId("plan");
        plans.addOrUpdateTaskGroupLine(line);

        // c sits in g2, and the only line into g2 comes from g1, so c's parents are g1's works a
        // and b. No line leaves g2, so c has no children.
        DataDevConsanguinityBean c = service.getTaskConsanguinity("c", "u1", ConsanguinityType.DEPENDENCE, RelationType.BOTH);
        assertEquals(List.of("a", "b"), ids(c.getParentNodes()));
        assertTrue(c.getChildrenNodes().isEmpty());
        for (String parent : List.of("a", "b")) {
            // From the other end: a and b are in g1, whose line goes to g2, so each has child c
            // and no parents.
            DataDevConsanguinityBean p = service.getTaskConsanguinity(parent, "u1", ConsanguinityType.DEPENDENCE, RelationType.BOTH);
            assertEquals(List.of("c"), ids(p.getChildrenNodes()), "children of " + parent);
            assertTrue(p.getParentNodes().isEmpty());
        }
    }
}
