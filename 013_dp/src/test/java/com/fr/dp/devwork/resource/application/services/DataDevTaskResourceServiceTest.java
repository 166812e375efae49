/*
 * Runs the batch delete against a real catalog node service. Its repository builds a root package
 * holding only w2, and deleteEntityNode is overridden to record ids instead of deleting. The other
 * collaborators are set by field name through reflection, as JDK proxies that answer false for
 * boolean methods and a fixed value otherwise. The lineage proxy collects the first argument of
 * each call. The test then checks which ids reached the catalog and lineage, and the per-work
 * responses in input order.
 */
package com.fr.dp.devwork.resource.application.services;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.interfaces.dto.NodeFindDTO;
import com.fr.dp.catalog.interfaces.dto.NodeOperateResponse;
import com.fr.dp.devwork.catalog.application.services.DataDevCatalogNodeService;
import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.domain.ItemLockStatusEntity;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.schedule.event.interfaces.service.EventSchedulePlanService;
import com.fr.dp.services.ItemLockService;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Batch delete of dev works (/fdl/dev/catalog/entity/delete): a work that is no longer in
 * the catalog (already in the recycle bin) is reported as failed, and the works after it are still
 * deleted; lineage is removed for the deleted works only.
 */
class DataDevTaskResourceServiceTest {

    /**
     * getDeclaredField looks only at the runtime class, so a field that is renamed or declared on
     * a superclass fails with NoSuchFieldException.
     */
    private static void inject(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    @SuppressWarnings("unchecked")
    private static <T> T service(Class<T> type, Object answer) {
        // Boolean methods get false, and every other call gets answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? false : answer);
    }

    /**
     * Every work sits under parent root with an empty parent path.
     */
    private static NodeFindDTO work(String id) {
        NodeFindDTO dto = new NodeFindDTO();
        dto.setId(id);
        dto.setParentId("root");
        dto.setParentPath(Collections.emptyList());
        return dto;
    }

    @Test
    void goneWorkIsReportedAndTheNextOneDeleted() throws Exception {
        List<String> deleted = new ArrayList<>();
        // the catalog holds w2; "gone" went to the recycle bin before
        DataDevCatalogNodeService catalog = new DataDevCatalogNodeService(new DataDevCatalogNodeRepository() {
            @Override
            public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
                DPUser user = new DPUser("u1", "alice");
                PackageNode root = new PackageNode(DPTime.currentTime(), namespace, "", "", "root", user);
                root.addEntityNode(new EntityNode(DPTime.currentTime(), "w2", namespace, "", "work w2", user));
                // The children index is built after w2 is added, so it includes w2.
                root.buildIndexForChildrenNodes(true);
                return new RootPackageNode(namespace, "Data develop", root, "WorkFileNameLock", "FolderFileNameLock");
            }
        }) {
            @Override
            public void deleteEntityNode(String userId, NodePath dpPath, String parentId, String id, boolean softDelete) {
                // The work gone is not in the tree, so this throws with its id in the message.
                if (findNodeById(id) == null) {
                    throw new IllegalStateException("Entity does not exist: " + id);
                }
                deleted.add(id);
            }
        };
        DataDevTaskResourceService service = new DataDevTaskResourceService();
        inject(service, "catalogNodeService", catalog);
        inject(service, "dataDevInstanceService", service(DataDevInstanceService.class, null));
        inject(service, "planService", service(PlanService.class, null));
        inject(service, "eventSchedulePlanService", service(EventSchedulePlanService.class, null));
        // Non-boolean lock calls return an empty ItemLockStatusEntity rather than null.
        inject(service, "lockService", service(ItemLockService.class, new ItemLockStatusEntity()));
        List<Object> lineageRemoved = new ArrayList<>();
        // Collects args[0] of every call on the lineage service, whatever the method.
        inject(service, "lineageService", Proxy.newProxyInstance(DataDevLineageService.class.getClassLoader(),
                new Class<?>[]{DataDevLineageService.class}, (proxy, method, args) -> lineageRemoved.add(args[0])));

        // The work gone comes first, so the test shows that its failure does not stop w2 from
        // being deleted.
        List<NodeOperateResponse> result = service.batchDeleteTask("u1", Arrays.asList(work("gone"), work("w2")));

        assertEquals(Collections.singletonList("w2"), deleted);
        // There is one lineage call, carrying a list with only w2; the failed work is left out.
        assertEquals(List.of(List.of("w2")), lineageRemoved, "lineage is removed for the deleted work only");
        assertEquals(2, result.size());
        assertFalse(result.get(0).isSuccess());
        assertEquals("gone", result.get(0).getId());
        // The response keeps the failure text naming the work, which is also passed as the
        // assertion message.
        assertTrue(result.get(0).getException().contains("gone"), result.get(0).getException());
        assertTrue(result.get(1).isSuccess());
        // The name comes from the catalog node, not from the request, which carried only an id.
        assertEquals("work w2", result.get(1).getName());
    }
}
