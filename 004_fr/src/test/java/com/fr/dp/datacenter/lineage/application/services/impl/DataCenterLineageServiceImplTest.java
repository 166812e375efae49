/*
 * Builds a seven-node lineage graph in two lists and serves it to DataCenterLineageServiceImpl.
 * One reflective proxy, dispatching by method name, implements both LineageService and
 * LineageNodeRepository. A resource info service that accepts only the TABLE type completes the
 * Spring context. JUnit creates a new test instance for each test, so clearing edges in one test
 * leaves the others intact. From the edges, C's ancestors are B, then A and X; its descendants are
 * D, then E; and Y feeds D but is not on C's lineage.
 */
package com.fr.dp.datacenter.lineage.application.services.impl;

import com.fr.dp.datacenter.lineage.interfaces.dto.LineageNodeDTO;
import com.fr.dp.datacenter.lineage.interfaces.dto.TableLinealQueryResultDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageResourceInfoService;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.domain.entities.LineageEdgeEntity;
import com.fr.dp.lineage.domain.entities.LineageGraphEntity;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.repositories.LineageNodeRepository;
import com.fr.dp.lineage.domain.repositories.po.LineageEdgePO;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Global lineage graph of the data center, on the graph A→B→C→D→E, X→B, Y→D asked about C:
 * two levels of parents and children with their degrees, the whole graph with the nodes on C's
 * lineage marked, a node without edges as its own lineage, a missing resource refused, an unknown resource type refused for info and
 * denied for auth. The lineage store is an in-memory list of nodes and edges.
 */
class DataCenterLineageServiceImplTest {

    private final List<LineageNodeEntity> nodes = new ArrayList<>();
    private final List<LineageEdgeEntity> edges = new ArrayList<>();
    private DataCenterLineageServiceImpl service;

    /**
     * Each node's id is its name and its resource id is the name with an r in front, so C is found
     * as rC; all nodes are in graph g.
     */
    private void node(String name) {
        LineageNodeEntity node = new LineageNodeEntity();
        node.setId(name);
        node.setResourceId("r" + name);
        node.setGraphId("g");
        nodes.add(node);
    }

    private void edge(String from, String to) {
        LineageEdgeEntity edge = new LineageEdgeEntity(from, to, "g");
        // The edge id joins both ends, for example AB.
        edge.setId(from + to);
        edges.add(edge);
    }

    @SuppressWarnings("unchecked")
    private <T> T store(Class<T> type) {
        // Because the handler looks only at method names, one proxy serves either interface. Any
        // method not listed throws, so an unexpected call from the service fails the test.
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getNodeByResourceId":
                    // Returns null for a resource id with no node, such as rZ.
                    return nodes.stream().filter(n -> n.getResourceId().equals(args[0])).findFirst().orElse(null);
                case "getEdgesByGraphId":
                    // Returns a copy, so the service cannot change the test's edge list.
                    return new ArrayList<>(edges);
                case "getNodesByIds":
                    // args[0] is a set of node ids, and the matching nodes keep the list's order.
                    return nodes.stream().filter(n -> ((Set<?>) args[0]).contains(n.getId())).collect(Collectors.toList());
                case "getGraphEntityByGraphId":
                    // Builds the graph from the current lists, copying each edge's id, ends and
                    // graph into a LineageEdgePO.
                    return new LineageGraphEntity("g",
                            edges.stream().map(e -> {
                                LineageEdgePO po = new LineageEdgePO();
                                po.setId(e.getId());
                                po.setSourceId(e.getSourceId());
                                po.setTargetId(e.getTargetId());
                                po.setGraphId("g");
                                return po;
                            }).collect(Collectors.toList()),
                            nodes.stream().map(LineageNodeEntity::toNodePO).collect(Collectors.toList()));
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    @BeforeEach
    void wire() {
        // X and Y are extra sources: X feeds B and Y feeds D.
        for (String name : new String[]{"A", "B", "C", "D", "E", "X", "Y"}) {
            node(name);
        }
        edge("A", "B");
        edge("B", "C");
        edge("C", "D");
        edge("D", "E");
        edge("X", "B");
        edge("Y", "D");
        GenericApplicationContext spring = new GenericApplicationContext();
        // Lets the context honour injection annotations, so the service receives the proxies and
        // the info service registered below.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(LineageService.class, () -> store(LineageService.class));
        spring.registerBean(LineageNodeRepository.class, () -> store(LineageNodeRepository.class));
        // Registered under the raw interface type. accept admits only TABLE, the info map holds
        // just the type, and auth always answers true.
        spring.registerBean(LineageResourceInfoService.class, () -> new LineageResourceInfoService<LineageResource>() {
            public Map<String, Object> getResourceInfo(LineageResource resource) {
                return Collections.singletonMap("type", resource.getResourceType());
            }

            public boolean getResourceAuth(String userId, LineageResource resource) {
                return true;
            }

            public boolean accept(String type) {
                return "TABLE".equals(type);
            }
        });
        spring.registerBean(DataCenterLineageServiceImpl.class);
        spring.refresh();
        service = spring.getBean(DataCenterLineageServiceImpl.class);
    }

    private static Set<String> ids(List<LineageNodeDTO> list) {
        // A TreeSet makes the comparison independent of result order.
        return list.stream().map(LineageNodeDTO::getId).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void twoLevelsOfParentsAndChildren() {
        // Level one upward is B, level two is A and X; downward, D and then E. C's degrees, 3 in
        // and 2 out, equal the sizes of these two sets. B's degrees follow its direct edges: A and
        // X in, C out.
        TableLinealQueryResultDTO result = service.getLinealNodesByResourceId("rC");
        assertEquals(Set.of("A", "B", "X"), ids(result.getParentNodes()));
        assertEquals(Set.of("D", "E"), ids(result.getChildrenNodes()));
        assertEquals(3, result.getTableNode().getInDegree());
        assertEquals(2, result.getTableNode().getOutDegree());
        LineageNodeDTO b = result.getParentNodes().stream().filter(n -> n.getId().equals("B")).findFirst().get();
        assertEquals(2, b.getInDegree());
        assertEquals(1, b.getOutDegree());
        assertTrue(b.isLineal());
        // rZ has no node, so the lookup refuses it.
        assertThrows(FineDPException.class, () -> service.getLinealNodesByResourceId("rZ"));
    }

    @Test
    void wholeGraphMarksLineage() {
        // All seven nodes are returned, and all except Y are on C's lineage, since Y only feeds D.
        // D's parents are its direct sources, C and Y.
        List<LineageNodeDTO> graph = service.getGraphNodesByResourceId("rC");
        assertEquals(7, graph.size());
        assertEquals(Set.of("A", "B", "C", "D", "E", "X"),
                ids(graph.stream().filter(LineageNodeDTO::isLineal).collect(Collectors.toList())));
        LineageNodeDTO d = graph.stream().filter(n -> n.getId().equals("D")).findFirst().get();
        assertEquals(2, d.getInDegree());
        assertEquals(Set.of("C", "Y"), d.getParents());
    }

    @Test
    void nodeWithoutEdgesIsItsOwnLineage() {
        // With no edges, only C is returned, even though the other six nodes still exist.
        edges.clear();
        List<LineageNodeDTO> graph = service.getGraphNodesByResourceId("rC");
        assertEquals(Set.of("C"), ids(graph));
        assertTrue(graph.get(0).isLineal());
    }

    @Test
    void unknownResourceTypeRefused() {
        // Each lambda serves as a LineageResource that reports only its type. API is not accepted
        // by the registered service, so the info call throws while the auth call answers false.
        LineageResource table = () -> "TABLE";
        LineageResource api = () -> "API";
        assertEquals("TABLE", service.getNodeResourceInfo(table).get("type"));
        assertTrue(service.getNodeResourceAuth("u", table));
        assertThrows(FineDPException.class, () -> service.getNodeResourceInfo(api));
        assertFalse(service.getNodeResourceAuth("u", api));
    }
}
