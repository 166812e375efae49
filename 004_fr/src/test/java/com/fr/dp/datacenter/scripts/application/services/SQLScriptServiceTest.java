/*
 * Tests SQLScriptService inside a real Spring GenericApplicationContext, with both DAO beans
 * written as anonymous subclasses that keep their rows in two lists owned by the test. Each test
 * puts rows straight into those lists, calls the service, and then reads the lists to see what the
 * service stored or removed. JUnit makes a new test instance for each method, so the lists start
 * empty every time. wire builds a fresh context before each test, and unwire resets the context
 * SpringContext holds afterwards.
 */
package com.fr.dp.datacenter.scripts.application.services;

import com.fr.dp.context.SpringContext;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptDAO;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptUpdateLogDAO;
import com.fr.dp.datacenter.scripts.interfaces.dto.SQLScriptDTO;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.impl.DatacenterLicenseStateService;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Saved SQL scripts: listing by connection (or all) with each script's update log attached,
 * deleting a script together with its log, and saving refused with nothing stored while no
 * licence is present. The service is wired as Spring wires it; the two DAOs keep rows in lists.
 */
class SQLScriptServiceTest {

    /**
     * Rows behind the fake SQLScriptDAO; the tests seed this same list and inspect it after the
     * service acts.
     */
    private final List<SQLScriptPersistEntity> scripts = new ArrayList<>();
    /**
     * Rows behind the fake SQLScriptUpdateLogDAO, shared with the tests in the same way.
     */
    private final List<SQLScriptUpdateLogPersistEntity> logs = new ArrayList<>();
    private SQLScriptService service;

    @BeforeEach
    void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        // Without these processors, refresh would create the beans but leave their injection
        // annotations unprocessed, so the service would not receive its DAOs.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean("dpSpringContext", SpringContext.class);
        spring.registerBean("datacenterLicenseStateService", DatacenterLicenseStateService.class);
        // Overrides only the DAO methods backed by the list; the asc flags are ignored, so results
        // always come back in insertion order.
        spring.registerBean(SQLScriptDAO.class, () -> new SQLScriptDAO() {
            public SQLScriptPersistEntity getById(String id) {
                // An unknown id gives null rather than an exception.
                return scripts.stream().filter(s -> s.getId().equals(id)).findFirst().orElse(null);
            }

            public List<SQLScriptPersistEntity> getAllByConnection(String connection, boolean asc) {
                return scripts.stream().filter(s -> s.getConnection().equals(connection)).collect(Collectors.toList());
            }

            public List<SQLScriptPersistEntity> getAll(boolean asc) {
                // Hands out a copy, so a caller changing the returned list cannot change the
                // stored rows.
                return new ArrayList<>(scripts);
            }

            public void add(SQLScriptPersistEntity entity) {
                scripts.add(entity);
            }

            public void save(SQLScriptPersistEntity entity) {
                // Saving updates only the content of the row already stored under that id; it
                // never inserts a row.
                getById(entity.getId()).setContent(entity.getContent());
            }

            public void deleteById(String id) {
                // Removes every row with that id, not just the first.
                scripts.removeIf(s -> s.getId().equals(id));
            }
        });
        spring.registerBean(SQLScriptUpdateLogDAO.class, () -> new SQLScriptUpdateLogDAO() {
            public List<SQLScriptUpdateLogPersistEntity> getByScript(String scriptId) {
                // Entries come back in insertion order, which the alice-then-bob assertion depends
                // on.
                return logs.stream().filter(l -> l.getScriptId().equals(scriptId)).collect(Collectors.toList());
            }

            public void add(SQLScriptUpdateLogPersistEntity entity) {
                logs.add(entity);
            }

            public void deleteByScriptId(String scriptId) {
                // Drops every log entry of the script, which is how deleting a script also clears
                // its history here.
                logs.removeIf(l -> l.getScriptId().equals(scriptId));
            }
        });
        spring.registerBean(SQLScriptService.class);
        // Refresh creates the beans and injects them; getBean is only valid after this call.
        spring.refresh();
        service = spring.getBean(SQLScriptService.class);
    }

    @AfterEach
    void unwire() {
        // Without this reset, a later test could reach this test's beans through SpringContext.
        new SpringContext().setApplicationContext(null);
    }

    /**
     * Goes through the DTO's toEntity so the rows have the same shape as those the service maps;
     * the id may be null.
     */
    private static SQLScriptPersistEntity script(String id, String connection) {
        SQLScriptDTO dto = new SQLScriptDTO();
        dto.setId(id);
        dto.setName("script " + id);
        dto.setConnection(connection);
        dto.setContent("select 1");
        return dto.toEntity();
    }

    @Test
    void listsByConnectionWithLogAndDeletesBoth() {
        scripts.add(script("s1", "mysql_a"));
        scripts.add(script("s2", "pg_b"));
        // l1 and l2 belong to s1, and l3 belongs to s2.
        logs.add(new SQLScriptUpdateLogPersistEntity("l1", "s1", "alice", 1L));
        logs.add(new SQLScriptUpdateLogPersistEntity("l2", "s1", "bob", 2L));
        logs.add(new SQLScriptUpdateLogPersistEntity("l3", "s2", "bob", 3L));

        // Only s1 is on mysql_a; its modify info is built from l1 and l2, giving editors alice
        // then bob.
        List<SQLScriptDTO> mysql = service.getScriptsByConnection("mysql_a", false);
        assertEquals(1, mysql.size());
        assertEquals("s1", mysql.get(0).getId());
        assertEquals(List.of("alice", "bob"), mysql.get(0).getModifyInfo().stream()
                .map(l -> l.getEditor()).collect(Collectors.toList()));
        // An empty connection name lists scripts of every connection, so both s1 and s2 are
        // returned.
        assertEquals(2, service.getScriptsByConnection("", true).size());

        // Deleting s1 must remove the script row and its two log entries, leaving only s2 and l3.
        service.deleteScript(mysql.get(0));
        assertEquals(List.of("s2"), scripts.stream().map(SQLScriptPersistEntity::getId).collect(Collectors.toList()));
        assertEquals(List.of("l3"), logs.stream().map(SQLScriptUpdateLogPersistEntity::getId).collect(Collectors.toList()));
    }

    @Test
    void saveRefusedWithoutLicence() {
        // A script without an id, as a new script arrives for saving.
        SQLScriptDTO dto = SQLScriptDTO.fromEntity(script(null, "mysql_a"));
        assertThrows(FineDPException.class, () -> service.saveScript("alice", dto));
        // The refusal must happen before either DAO stores anything.
        assertTrue(scripts.isEmpty());
        assertTrue(logs.isEmpty());
    }
}
