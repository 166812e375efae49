/*
 * Wires an APIManageServiceImpl to a catalog whose root folder holds five APIs, an auth proxy that
 * grants all but "hidden", and a work proxy backed by the ONLINE map. It then checks the summary
 * counts and two filtered, paged lists. Every search runs under the root folder at two records per
 * page, and records are compared by id in the order the service returns them.
 */
package com.fr.dp.service.instance.application.service.impl;

import com.fr.dp.catalog.application.services.CatalogAuthService;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.repositories.NodeRepository;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.instance.interfaces.dto.APIManageItemDTO;
import com.fr.dp.service.instance.interfaces.dto.DataServiceManageSearchDTO;
import com.fr.dp.service.work.application.service.DataServiceWorkService;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.dp.service.work.interfaces.dto.DataServiceWorkDTO;
import com.fr.dp.service.work.interfaces.dto.DataServiceManageResponseDTO;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * API call statistics (/fdl/service/manage/api/summary, list): online and offline counts over the
 * APIs of a folder the user may manage, and a list filtered by name and state, then paged.
 */
class APIManageServiceImplTest {

    private static final String ROOT = "_API_ROOT_NODE_";
    /**
     * Map.of iterates in no fixed order, so getAllWorks returns its list in arbitrary order. Of
     * the four visible APIs, three are online; "hidden" is offline.
     */
    private static final Map<String, Boolean> ONLINE = Map.of("a1", true, "a2", false, "a3", true, "a4", true, "hidden", false);

    private APIManageServiceImpl service;

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> answer.apply(method.getName(), args));
    }

    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    private static DataServiceWorkDTO work(String id) {
        DataServiceWorkDTO work = new DataServiceWorkDTO();
        work.setId(id);
        work.setName("api " + id);
        work.setOnline(ONLINE.get(id));
        work.setApiInfo(APIInfo.ofDefault());
        return work;
    }

    @BeforeEach
    void setUp() throws Exception {
        NodeRepository nodes = service(NodeRepository.class, (name, args) -> {
            if (!"findRootPackage".equals(name)) {
                return null;
            }
            DPUser user = new DPUser("u1", "alice");
            PackageNode root = new PackageNode(DPTime.currentTime(), ROOT, "", "", "APIs", user);
            for (String id : List.of("a1", "a2", "a3", "a4", "hidden")) {
                // a4's title lacks "order", so a keyword search for "order" skips it while a1 to
                // a3 match.
                String title = "a4".equals(id) ? "stock" : "order " + id;
                root.addEntityNode(new EntityNode(DPTime.currentTime(), id, ROOT, "", title, user));
            }
            root.buildIndexForChildrenNodes(true);
            return new RootPackageNode(ROOT, "Data service", root, "ApiFileNameLock", "ApiFolderNameLock");
        });
        DataServiceCatalogNodeService catalog = new DataServiceCatalogNodeService(nodes);
        inject(catalog, "authService", service(CatalogAuthService.class,
                (name, args) -> Set.of(ROOT, "a1", "a2", "a3", "a4")));
        service = new APIManageServiceImpl();
        inject(service, "apiCatalogNodeService", catalog);
        inject(service, "workService", service(DataServiceWorkService.class, (name, args) ->
                "getAllWorks".equals(name) ? ONLINE.keySet().stream().map(APIManageServiceImplTest::work).collect(Collectors.toList())
                        : "getWork".equals(name) ? work((String) args[0]) : null));
    }

    private static DataServiceManageSearchDTO search(String keyword, List<String> status, int page) {
        DataServiceManageSearchDTO search = new DataServiceManageSearchDTO();
        search.setFileId(ROOT);
        search.setKeyword(keyword);
        search.setStatus(status);
        search.setPage(page);
        // Two records per page: page 2 of the four visible APIs holds the third and fourth.
        search.setNumPerPage(2);
        return search;
    }

    @Test
    void countsOverTheFolderAndAFilteredPage() {
        DataServiceManageResponseDTO<?> summary = service.apiSummary("u1", search("order", List.of("ONLINE"), 1));
        // The overview counts ignore keyword and status and cover the visible folder: a1, a3 and
        // a4 online, a2 offline, and "hidden" not counted.
        assertEquals(Map.of("totalCount", 4L, "onlineCount", 3L, "offlineCount", 1L), summary.getOverviews());
        // The list applies both filters: "order" drops a4 and ONLINE drops a2, leaving a1 and a3.
        assertEquals(2, summary.getTotalCount());
        assertEquals(List.of("a1", "a3"), summary.getRecords().stream()
                .map(r -> ((APIManageItemDTO) r).getId()).collect(Collectors.toList()));

        // An empty keyword and a null status filter nothing. Page 2 of a1 to a4 is a3 and a4,
        // while the total still counts all four.
        DataServiceManageResponseDTO<?> second = service.apiQueryItemList("u1", search("", null, 2));
        assertEquals(4, second.getTotalCount());
        assertEquals(List.of("a3", "a4"), second.getRecords().stream()
                .map(r -> ((APIManageItemDTO) r).getId()).collect(Collectors.toList()));
        // a3's online flag is true, so its status reads ONLINE.
        assertEquals("ONLINE", ((APIManageItemDTO) second.getRecords().get(0)).getStatus());
    }
}
