/*
 * Calls the checker's private process method once, with every collaborator replaced. The three
 * DAOs are JDK proxies registered as beans in a fresh Spring context next to the SpringContext
 * bean, and restore clears that context afterwards. Each proxy answers only the method names in
 * its switch and throws UnsupportedOperationException for any other, so a new DAO call made by the
 * checker fails the test. Deletes and inserts are collected into two sorted sets that are compared
 * with the expected ids, and the log folders are real directories under a temporary workspace.
 */
package com.fr.dp.devwork.instance.interfaces;

import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.WorkExecRecordRepository;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Nightly exec-record reconcile, one run of the 03:45 task: of yesterday's finished records, the
 * ones already in the log DB leave the last-record store unless they are a work's latest finished
 * record, the ones missing from the log DB are copied there, today's records are left alone, and
 * log folders of days before the oldest kept record are removed. The DAOs are in-memory, the log
 * folders live in a temporary workspace.
 */
class ExecRecordTimeCheckerTest {

    @TempDir
    Path workspace;
    /**
     * Holds the workspace that was current before the test, so restore can switch back to it.
     */
    private Workspace previous;
    /**
     * Ids passed to batchDeleteByExecId on the last-record store.
     */
    private final Set<String> deletedFromLast = new TreeSet<>();
    /**
     * Ids of the entities passed to batchInsert on the log DB.
     */
    private final Set<String> insertedToLogDb = new TreeSet<>();

    /**
     * Gives noon of the day in the system zone, as epoch millis, so the time falls in the middle
     * of that day whatever the zone offset.
     */
    private static long at(LocalDate day) {
        return day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static WorkExecRecordEntity record(String id) {
        WorkExecRecordEntity entity = new WorkExecRecordEntity();
        entity.setId(id);
        return entity;
    }

    /**
     * The handler sees only the method name and arguments, so overloads of one name get the same
     * answer.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(ExecRecordTimeCheckerTest.class.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> calls.apply(method.getName(), args));
    }

    @BeforeEach
    void wire() {
        previous = WorkContext.getCurrent();
        // The checker's log folders are resolved under this temporary workspace, not the real one.
        WorkContext.switchTo(new WorkContext.LocalWorkspace(workspace.toString()));
        LocalDate today = LocalDate.now();
        long yesterday = at(today.minusDays(1));
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean("dpSpringContext", SpringContext.class);
        spring.registerBean(WorkLastExecRecordDAO.class, () -> proxy(WorkLastExecRecordDAO.class, (name, args) -> {
            switch (name) {
                case "getLatestFinishedTaskRecords":
                    // Record a is its work's latest finished record, so it must stay in the
                    // last-record store although the log DB already has it.
                    return List.of(record("a"));
                case "getIdToFinishTimeWithFinishedStatus":
                    // Records a, b and c finished yesterday and d finished today. Because d is
                    // outside yesterday, it must be neither deleted nor inserted.
                    return Map.of("a", yesterday, "b", yesterday, "c", yesterday, "d", at(today));
                case "batchDeleteByExecId":
                    // Records every id the checker asks to delete from the last-record store.
                    deletedFromLast.addAll((Set<String>) args[0]);
                    return null;
                case "batchGetByIds":
                    // Builds one entity per requested id, so the inserted ids are exactly the ones
                    // the checker fetched.
                    return ((Set<String>) args[0]).stream().map(ExecRecordTimeCheckerTest::record).collect(Collectors.toList());
                default:
                    throw new UnsupportedOperationException(name);
            }
        }));
        spring.registerBean(WorkExecRecordDAOWithLogDB.class, () -> proxy(WorkExecRecordDAOWithLogDB.class, (name, args) -> {
            switch (name) {
                case "getByConditionWithTime":
                    // The log DB already holds a and b. Of yesterday's records only c is missing,
                    // so c is the one to be copied.
                    return new ArrayList<>(List.of(record("a"), record("b")));
                case "batchInsert":
                    ((Collection<WorkExecRecordEntity>) args[0]).forEach(r -> insertedToLogDb.add(r.getId()));
                    return null;
                default:
                    throw new UnsupportedOperationException(name);
            }
        }));
        spring.registerBean(WorkExecRecordRepository.class, () -> proxy(WorkExecRecordRepository.class, (name, args) -> {
            if (name.equals("getMinStartTime")) {
                // The oldest kept record started ten days ago, so log folders named after earlier
                // days are due for removal.
                return at(today.minusDays(10));
            }
            throw new UnsupportedOperationException(name);
        }));
        // The context must be refreshed before process runs, so that the beans exist when the
        // checker looks them up.
        spring.refresh();
    }

    @AfterEach
    void restore() {
        // Drops the context SpringContext holds, so later tests cannot reach these proxies.
        new SpringContext().setApplicationContext(null);
        WorkContext.switchTo(previous);
    }

    @Test
    void nightlyRunReconcilesAndCleans() throws Exception {
        // Folder names come from LocalDate.toString, in yyyy-MM-dd form.
        Path logs = workspace.resolve("dpworks").resolve("record");
        // Thirty days back is older than the ten-day minimum start time, so this folder must be
        // removed.
        Path old = Files.createDirectories(logs.resolve(LocalDate.now().minusDays(30).toString()));
        // Two days back is newer than the minimum, so this folder must survive.
        Path recent = Files.createDirectories(logs.resolve(LocalDate.now().minusDays(2).toString()));

        // the task the 03:45 timer runs
        Method process = ExecRecordTimeChecker.class.getDeclaredMethod("process");
        // The process method is not public, so it is called through reflection.
        process.setAccessible(true);
        process.invoke(ExecRecordTimeChecker.INSTANCE);

        // Record b is in the log DB and is not a latest record, so it is deleted. Record a is kept
        // as latest, c is not yet in the log DB, and d is from today.
        assertEquals(Set.of("b"), deletedFromLast);
        // Record c is the only one of yesterday's that the log DB lacked.
        assertEquals(Set.of("c"), insertedToLogDb);
        assertFalse(Files.exists(old));
        assertTrue(Files.exists(recent));
    }
}
