/*
 * Exercises the global parameter service over an in-memory DAO subclass, which is assigned
 * straight to the service's field. The same service instance is also registered as the
 * GlobalParamService bean in a context handed to SpringContext. Each test builds a fresh DAO and
 * service, so the store starts empty, and checks saves through both the service and the map.
 */
package com.fr.dp.devwork.param.application.services.impl;

import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.param.domain.dataobject.GlobalParamDO;
import com.fr.dp.devwork.param.domain.entities.dao.GlobalParamDAO;
import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamBean;
import com.fr.dp.devwork.work.param.services.GlobalParamService;
import com.fr.dp.exception.FineDPException;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Global parameters (/fdl/dev/param/global): save fills id, creator and history, checks names and
 * values, and dynamic params take their name from the output.
 */
class GlobalParamServiceImplTest {

    /** Keeps the params in a map instead of the config database. */
    static class MemoryGlobalParamDAO extends GlobalParamDAO {
        /**
         * A LinkedHashMap keyed by id, so getAll keeps insertion order and a put with an existing
         * id replaces the old entry.
         */
        final Map<String, GlobalParamDO> store = new LinkedHashMap<>();

        @Override
        public GlobalParamDO get(String id) {
            // A null id returns null without a lookup.
            return id == null ? null : store.get(id);
        }

        @Override
        public List<GlobalParamDO> getAll() {
            // Returns a copy, so callers that change the list leave the store untouched.
            return new ArrayList<>(store.values());
        }

        @Override
        public boolean put(GlobalParamDO globalParamDO) {
            store.put(globalParamDO.getId(), globalParamDO);
            return true;
        }

        @Override
        public boolean remove(String id) {
            // Returns true only when an entry with that id was present.
            return store.remove(id) != null;
        }
    }

    private GlobalParamServiceImpl service;
    private MemoryGlobalParamDAO dao;

    @BeforeEach
    void setUp() {
        dao = new MemoryGlobalParamDAO();
        service = new GlobalParamServiceImpl();
        // The field is assigned directly, with no container injection involved.
        service.globalParamDAO = dao;
        GenericApplicationContext spring = new GenericApplicationContext();
        spring.registerBean(GlobalParamService.class, () -> service);
        spring.refresh();
        new SpringContext().setApplicationContext(spring);
    }

    private static GlobalParamBean bean(String id, String name, String type, String value) {
        GlobalParamBean bean = new GlobalParamBean();
        bean.setId(id);
        bean.setName(name);
        bean.setValueType(type);
        bean.setValue(value);
        // Every helper bean is STATIC; the dynamic test switches the type afterwards.
        bean.setParamType("STATIC");
        return bean;
    }

    @Test
    void saveCreatesThenRecordsUpdates() {
        // A null id marks a new parameter, and the service fills in the id, the creator and a
        // positive create time.
        GlobalParamBean created = service.save("alice", bean(null, "region", "STRING", "east"));
        assertNotNull(created.getId());
        assertEquals("alice", created.getCreator());
        assertTrue(created.getCreateTime() > 0);

        GlobalParamBean same = service.save("bob", bean(created.getId(), "region", "STRING", "east"));
        // Saving the same name, type and value under an existing id adds no update entry.
        assertTrue(same.getUpdateDetail().isEmpty(), "an unchanged param is not updated");

        GlobalParamBean changed = service.save("bob", bean(created.getId(), "region", "STRING", "west"));
        // The creator and create time from the first save survive the update, and the updater goes
        // into the first update entry.
        assertEquals("alice", changed.getCreator());
        assertEquals(created.getCreateTime(), changed.getCreateTime());
        assertEquals("bob", changed.getUpdateDetail().get(0).getUpdator());
        assertEquals("west", dao.get(created.getId()).getValue());
    }

    @Test
    void duplicateNamesBadNamesAndBadValuesAreRefused() {
        service.save("alice", bean("p1", "region", "STRING", "east"));
        // The id p2 is new but the name region is taken by p1, so the save is refused.
        assertThrows(FineDPException.class, () -> service.save("alice", bean("p2", "region", "STRING", "x")));
        // A name containing a ${...} reference is refused.
        assertThrows(FineDPException.class, () -> service.save("alice", bean("p3", "a${b}", "STRING", "x")));
        // The value ten is not an INT.
        assertThrows(FineDPException.class, () -> service.save("alice", bean("p4", "count", "INT", "ten")));
        // Only p1 is stored, so none of the refused saves wrote anything.
        assertEquals(1, service.getAll().size());
    }

    @Test
    void dynamicParamTakesItsNameFromOutputAndMayOnlyUseStaticParams() {
        service.save("alice", bean("p1", "region", "STRING", "east"));
        // Name and value are left null, because a dynamic parameter takes them from its output.
        GlobalParamBean dynamic = bean(null, null, "INT", null);
        dynamic.setParamType("DYNAMIC");
        dynamic.setOutput(Map.of("nodeContent", Map.of("outputParamEntities",
                List.of(Map.of("paramName", "maxId", "paramValue", "1")))));
        // The reader references ${region}, an existing static parameter.
        dynamic.setReader(Map.of("sql", "select max(id) from t where r = '${region}'"));
        GlobalParamBean saved = service.save("alice", dynamic);
        assertEquals("maxId", saved.getName());
        // The bean declared INT, but the saved parameter is STRING, so the declared type is not
        // what gets stored.
        assertEquals("STRING", saved.getValueType());
        assertEquals("1", saved.getValue());

        GlobalParamBean unknown = bean(null, null, "STRING", null);
        unknown.setParamType("DYNAMIC");
        unknown.setOutput(Map.of("nodeContent", Map.of("outputParamEntities",
                List.of(Map.of("paramName", "other")))));
        // The name nothere matches no stored parameter, so this save is refused.
        unknown.setReader(Map.of("sql", "select 1 where x = '${nothere}'"));
        assertThrows(FineDPException.class, () -> service.save("alice", unknown));

        // Sorting makes the comparison independent of store order; only maxId and region exist, so
        // the refused dynamic parameter was not stored.
        assertEquals(List.of("maxId", "region"), service.getAll().stream().map(GlobalParamBean::getName)
                .sorted().collect(java.util.stream.Collectors.toList()));
    }
}
