/*
 * Builds a DataServiceWorkServiceImpl with an in-memory repository, a catalog of two API entries
 * and fixed bindings of api1 to app1 and app2. The other services are quiet proxies, and an
 * adaptor logs route changes. Tests then check save, online and offline. A user provider that says
 * every user is an admin is registered in the global DecisionServiceManager before each test and
 * removed after, because that registry outlives the test instance. The works map and routes list
 * belong to the instance, so each test starts empty.
 */
package com.fr.dp.service.work.application.service;

import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.lineage.application.service.DataServiceLineageService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.domain.entity.DataServiceWorkEntity;
import com.fr.dp.service.work.domain.repository.DataServiceWorkRepository;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Data-service APIs (/fdl/service/work/save, online, offline): a request path may be used by one
 * API only, an online API cannot be edited, a saved API is offline, and putting it online or
 * offline registers or removes its route under every bound app.
 */
class DataServiceWorkServiceImplTest {

    /**
     * LinkedHashMap keeps insertion order, so getAll returns APIs in the order they were first
     * saved.
     */
    private final Map<String, DataServiceWorkEntity> works = new LinkedHashMap<>();
    private final List<String> routes = new ArrayList<>();
    private DataServiceWorkServiceImpl service;

    /** Keeps the APIs in a map. */
    class MemoryWorkRepository implements DataServiceWorkRepository {
        public DataServiceWorkEntity get(String id) { return works.get(id); }
        /**
         * Answers no match for any path, unlike getAll, which returns every saved API.
         */
        public List<DataServiceWorkEntity> getByPath(String path) { return Collections.emptyList(); }
        public List<DataServiceWorkEntity> getAll() { return new ArrayList<>(works.values()); }
        public void save(DataServiceWorkEntity work) { works.put(work.getId(), work); }
        /**
         * Throws NullPointerException for an unknown id, because works.get returns null.
         */
        public void updateOnlineStatus(String id, boolean online) { works.get(id).setOnline(online); }
        /**
         * Checks containsKey first, so an unknown id reads as offline instead of failing.
         */
        public boolean isOnline(String id) { return works.containsKey(id) && works.get(id).isOnline(); }
        public void delete(String id) { works.remove(id); }
        /**
         * Both app-scoped lookups ignore the ids given and answer empty lists.
         */
        public List<DataServiceWorkEntity> getWorks(Set<String> appIds) { return Collections.emptyList(); }
        public List<String> getAppIdsOnline(Set<String> appIds) { return Collections.emptyList(); }
    }

    /** Answers true, an empty list or null, except for the named method. */
    @SuppressWarnings("unchecked")
    private static <T> T quiet(Class<T> type, String methodName, Object answer) {
        // Matches the named method by name only. Other methods returning primitive boolean get
        // TRUE, list-returning ones an empty list, and the rest null. A method returning another
        // primitive would make the proxy throw NullPointerException. Passing "" as the name
        // matches nothing, so only the defaults apply.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals(methodName) ? answer
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : List.class.isAssignableFrom(method.getReturnType()) ? Collections.emptyList() : null);
    }

    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static APIInfo path(String path) {
        APIInfo info = APIInfo.ofDefault();
        info.setRequestPath(path);
        return info;
    }

    private DataServiceWorkDTO api(String id, String name, String path) {
        DataServiceWorkDTO dto = new DataServiceWorkDTO();
        dto.setId(id);
        dto.setName(name);
        dto.setApiInfo(path(path));
        // Every DTO asks to be online; the save test expects the stored API to come out offline
        // anyway.
        dto.setOnline(true);
        return dto;
    }

    @BeforeEach
    void setUp() throws Exception {
        // isAdmin answers true for any user. The registration is global, hence removeUserService
        // after each test.
        DecisionServiceManager.getInstance().registerService(DecisionUserServiceProvider.class,
                quiet(DecisionUserServiceProvider.class, "isAdmin", true));
        NodeRepository nodes = (NodeRepository) Proxy.newProxyInstance(NodeRepository.class.getClassLoader(),
                new Class<?>[]{NodeRepository.class}, (proxy, method, args) -> {
                    if (!"findRootPackage".equals(method.getName())) {
                        return null;
                    }
                    DPUser user = new DPUser("u1", "alice");
                    PackageNode root = new PackageNode(DPTime.currentTime(), (String) args[0], "", "", "APIs", user);
                    // api1 and api2 carry the titles the tests later use as names.
                    root.addEntityNode(new EntityNode(DPTime.currentTime(), "api1", (String) args[0], "", "orders api", user));
                    root.addEntityNode(new EntityNode(DPTime.currentTime(), "api2", (String) args[0], "", "items api", user));
                    root.buildIndexForChildrenNodes(true);
                    return new RootPackageNode((String) args[0], "Data service", root, "ApiFileNameLock", "ApiFolderNameLock");
                });
        // api1 is bound to two apps and api2 to none, which gives the two unroute entries expected
        // on offline.
        List<ApiAppMappingEntity> bindings = List.of(new ApiAppMappingEntity("api1", "app1", -1L, null),
                new ApiAppMappingEntity("api1", "app2", -1L, null));
        service = new DataServiceWorkServiceImpl();
        inject(service, "workRepository", new MemoryWorkRepository());
        inject(service, "catalogNodeService", new DataServiceCatalogNodeService(nodes));
        inject(service, "mappingService", quiet(ApiAppMappingService.class, "getAppMappingDetail", bindings));
        inject(service, "workCache", quiet(ServiceWorkCache.class, "", null));
        inject(service, "dataServiceLineageService", quiet(DataServiceLineageService.class, "", null));
        // registerAPI receives the API id and unRegisterApi an app/path string, as the expected
        // "-app1/orders" entries show.
        inject(service, "adaptor", new GatewayAdaptor() {
            @Override
            public void registerAPI(String id) {
                routes.add("+" + id);
            }

            @Override
            public void unRegisterApi(String path) {
                routes.add("-" + path);
            }
        });
    }

    @AfterEach
    void removeUserService() {
        DecisionServiceManager.getInstance().unregisterService(DecisionUserServiceProvider.class);
    }

    @Test
    void saveChecksPathAndOnlineState() {
        // The DTO asks for online, but both the returned DTO and the stored entity are offline.
        DataServiceWorkDTO saved = service.save("u1", api("api1", "orders api", "orders"));
        assertFalse(saved.isOnline());
        assertFalse(works.get("api1").isOnline());

        // api2 reuses "orders", already taken by api1, so the save throws.
        assertThrows(FineDPException.class, () -> service.save("u1", api("api2", "items api", "orders")));
        service.save("u1", api("api2", "items api", "items"));
        assertEquals(2, service.getAllWorks().size());

        // Sets the stored entity online directly; editing api1 after that must fail.
        works.get("api1").setOnline(true);
        assertThrows(FineDPException.class, () -> service.save("u1", api("api1", "orders api", "orders2")));
    }

    @Test
    void onlineAndOfflineRegisterRoutesOnce() {
        service.save("u1", api("api1", "orders api", "orders"));
        service.online("api1");
        assertTrue(service.isOnline("api1"));
        // A second online on an already online API throws and adds no route.
        assertThrows(FineDPException.class, () -> service.online("api1"));

        service.offline("api1");
        assertFalse(service.isOnline("api1"));
        assertThrows(FineDPException.class, () -> service.offline("api1"));
        // One register on online, then one unregister per bound app on offline, as app/path. The
        // repeated calls add nothing.
        assertEquals(List.of("+api1", "-app1/orders", "-app2/orders"), routes);
    }

    @Test
    void failedRenameKeepsTheEditedApi() {
        service.save("u1", api("api1", "orders api", "orders"));
        service.save("u1", api("api2", "items api", "items"));

        // api2 tries to take api1's name "orders api". The save fails, and api2 must keep its
        // stored path "items".
        assertThrows(FineDPException.class, () -> service.save("u1", api("api2", "orders api", "items2")));
        assertTrue(works.containsKey("api2"));
        assertEquals("items", works.get("api2").getApiInfo().getRequestPath());
    }

    @Test
    void onlineFailsWhenItsStateCannotBeStored() throws Exception {
        service.save("u1", api("api1", "orders api", "orders"));
        // Only the repository is swapped. The subclass still shares the outer works map, so api1
        // remains stored.
        inject(service, "workRepository", new MemoryWorkRepository() {
            @Override
            public void updateOnlineStatus(String id, boolean online) {
                throw new IllegalStateException("store unavailable");
            }
        });

        assertThrows(IllegalStateException.class, () -> service.online("api1"));
        // The route was registered and then removed under both apps, so a failure to store the
        // online state leaves no route behind.
        assertEquals(List.of("+api1", "-app1/orders", "-app2/orders"), routes);
    }
}
