/*
 * Assembles a DataServiceAppServiceImpl by reflection from in-memory and proxy collaborators,
 * saves app "app1", and checks the ordered log of bind, unbind, route and unroute calls. Stored
 * apps sit in the apps map. The mapping proxy and the gateway adaptor both append to the shared
 * calls list, so the asserted order is the order the service calls them. Permission and online
 * state are fixed: only ids starting with "secret" are refused, and only "kept" is online.
 */
package com.fr.dp.service.app.application.service.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.app.domain.entity.DataServiceAppEntity;
import com.fr.dp.service.app.domain.repository.DataServiceAppRepository;
import com.fr.dp.service.app.interfaces.dto.DataServiceAuthAppDTO;
import com.fr.dp.service.catalog.application.service.DataServiceAppCatalogNodeService;
import com.fr.dp.service.mapping.application.service.ApiAppMappingService;
import com.fr.dp.service.mapping.domain.entity.ApiAppMappingEntity;
import com.fr.dp.service.mapping.interfaces.dto.AuthBindApiDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Saving a consumer app (/fdl/service/app/save): only APIs the user may use are bound or unbound,
 * a binding left out of the new list is removed with its route, and a bound API gets a route
 * under the app only while it is online.
 */
class DataServiceAppServiceImplTest {

    private final Map<String, DataServiceAppEntity> apps = new HashMap<>();
    /**
     * Needs no reset, because JUnit 5 creates a new test instance, with a new list, for each test
     * method.
     */
    private final List<String> calls = new ArrayList<>();
    private DataServiceAppServiceImpl service;

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    /**
     * getDeclaredField looks only at the target's own class, so a field inherited from a
     * superclass would raise NoSuchFieldException.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Only the APIs named "secret..." are out of the user's reach. */
    private static boolean allowed(Object apiId) {
        return !((String) apiId).startsWith("secret");
    }

    @BeforeEach
    void setUp() throws Exception {
        NodeRepository nodes = service(NodeRepository.class, (name, args) -> {
            if (!"findRootPackage".equals(name)) {
                return null;
            }
            DPUser user = new DPUser("u1", "alice");
            // The root package takes whatever id the service asks for and holds one entity, "app1"
            // titled "crm", matching the app saved in the test.
            PackageNode root = new PackageNode(DPTime.currentTime(), (String) args[0], "", "", "Apps", user);
            root.addEntityNode(new EntityNode(DPTime.currentTime(), "app1", (String) args[0], "", "crm", user));
            root.buildIndexForChildrenNodes(true);
            return new RootPackageNode((String) args[0], "Apps", root, "AppFileNameLock", "AppFolderNameLock");
        });
        service = new DataServiceAppServiceImpl();
        inject(service, "appRepository", new DataServiceAppRepository() {
            public DataServiceAppEntity get(String appId) { return apps.get(appId); }
            public void save(DataServiceAppEntity appEntity) { apps.put(appEntity.getAppId(), appEntity); }
            public void delete(String appId) { apps.remove(appId); }
        });
        inject(service, "nodeService", new DataServiceAppCatalogNodeService(nodes));
        inject(service, "mappingService", service(ApiAppMappingService.class, (name, args) -> {
            switch (name) {
                case "getBindValidApiIdListByAppId":
                    // Existing bindings: "old" is missing from the new list, "kept" stays, and
                    // "secretOld" is beyond the user's reach.
                    return List.of("old", "kept", "secretOld");
                case "saveMapping":
                    calls.add("bind " + ((ApiAppMappingEntity) args[0]).getApiId());
                    return null;
                case "removeMapping":
                    // Logs the second argument, which the expected log shows to be the API id.
                    calls.add("unbind " + args[1]);
                    return null;
                default:
                    return null;
            }
        }));
        inject(service, "apiAuthService", service(CatalogAuthService.class, (name, args) -> {
            if ("getEntityAuth".equals(name)) {
                // The ids arrive as a stream in the second argument. Each id is mapped to its
                // permission from allowed.
                return ((Stream<String>) args[1]).collect(Collectors.toMap(id -> id, DataServiceAppServiceImplTest::allowed));
            }
            return "checkAuth".equals(name) ? allowed(args[1]) : null;
        }));
        inject(service, "workService", service(DataServiceWorkService.class,
                (name, args) -> "isOnline".equals(name) ? Set.of("kept").contains(args[0]) : null));
        inject(service, "adaptor", new GatewayAdaptor() {
            @Override
            public void registerAPI(String appId, String apiId) {
                calls.add("route " + appId + "/" + apiId);
            }

            @Override
            public void unRegisterApi(String appId, String apiId) {
                calls.add("unroute " + appId + "/" + apiId);
            }
        });
    }

    private static AuthBindApiDTO api(String id) {
        AuthBindApiDTO api = new AuthBindApiDTO();
        api.setId(id);
        api.setExpireTime(-1L);
        return api;
    }

    @Test
    void saveRebindsOnlyPermittedApis() {
        DataServiceAuthAppDTO app = new DataServiceAuthAppDTO();
        app.setId("app1");
        app.setName("crm");
        app.setDescription("customer app");
        // "kept" is already bound, "draft" is new and offline, and "secretNew" is refused.
        app.setBindApis(List.of(api("kept"), api("draft"), api("secretNew")));
        service.save("u1", app);

        assertEquals("customer app", apps.get("app1").getDescription());
        // "old" is unbound and unrouted first. "secretOld" is untouched although it is left out of
        // the list. "kept" is rebound and, being online, routed. "draft" is bound without a route.
        // "secretNew" never appears.
        assertEquals(List.of("unbind old", "unroute app1/old", "bind kept", "route app1/kept", "bind draft"), calls);
    }
}
