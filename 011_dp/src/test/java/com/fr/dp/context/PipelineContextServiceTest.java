/*
 * Runs PipelineContextService.start inside a small Spring context whose collaborators are JDK
 * proxies, then checks the filesystem and the calls those proxies saw. wire saves the current
 * workspace, switches to the JUnit temp directory, registers the task service, executor and
 * catalog stubs together with the real service, and refreshes the context. The test plants a file
 * under the pipeline temp folder, calls start, and compares the recorded start order and status
 * updates with what it expects; restore switches back to the saved workspace.
 */
package com.fr.dp.context;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.dp.work.domain.valueobject.PipelineStartStatus;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import com.fr.workspace.WorkContext;
import com.fr.workspace.Workspace;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Pipeline auto-resume at start (not clustered): the pipeline temp folder is cleared, only tasks
 * still marked running are started again, a task that does not start is set to error, and a task
 * whose start throws keeps its state while the others go on. The tasks and the executor are in
 * memory; the temp folder lives in a temporary workspace.
 */
class PipelineContextServiceTest {

    @TempDir
    Path workspace;
    private Workspace previous;
    /**
     * Filled by the executor stub in call order and compared with an ordered list, so the test
     * also fixes the order in which tasks are started.
     */
    private final List<String> started = new ArrayList<>();
    /**
     * Filled by the task-service stub; a second update for the same id would overwrite the first.
     */
    private final Map<String, PipelineTaskStatus> statusUpdates = new LinkedHashMap<>();
    private PipelineContextService service;

    private static PipelineTaskEntity task(String id, PipelineTaskStatus status) {
        PipelineTaskEntity task = new PipelineTaskEntity();
        task.setId(id);
        task.setStatus(status);
        return task;
    }

    /**
     * Routes every call on the returned stub to the given function by method name and arguments,
     * and returns whatever that function returns.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> calls) {
        return (T) Proxy.newProxyInstance(PipelineContextServiceTest.class.getClassLoader(), new Class<?>[]{type},
                (p, method, args) -> calls.apply(method.getName(), args));
    }

    @BeforeEach
    void wire() {
        // WorkContext holds the current workspace statically, so it is saved here for restore to
        // put back after each test.
        previous = WorkContext.getCurrent();
        WorkContext.switchTo(new WorkContext.LocalWorkspace(workspace.toString()));
        GenericApplicationContext spring = new GenericApplicationContext();
        // Adds the annotation processors so the service's dependencies are injected from the
        // registered stubs when the context refreshes.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(PipelineTaskService.class, () -> proxy(PipelineTaskService.class, (name, args) -> {
            if (name.equals("getAllTaskInfo")) {
                // Three RUNNING tasks (ok, full, boom) among five; idle and paused must never
                // reach the executor.
                return List.of(task("ok", PipelineTaskStatus.RUNNING), task("idle", PipelineTaskStatus.IDLE),
                        task("full", PipelineTaskStatus.RUNNING), task("boom", PipelineTaskStatus.RUNNING),
                        task("paused", PipelineTaskStatus.PAUSED));
            }
            if (name.equals("updatePipelineTaskStatus")) {
                statusUpdates.put((String) args[0], (PipelineTaskStatus) args[1]);
                return null;
            }
            // Any other method throws, so a start that calls something this stub does not model
            // fails the test.
            throw new UnsupportedOperationException(name);
        }));
        spring.registerBean(PipelineTaskExecuteServiceProxy.class, () -> proxy(PipelineTaskExecuteServiceProxy.class, (name, args) -> {
            String id = (String) args[0];
            started.add(id);
            // ok starts, full returns a not-started status, and any other id, boom here, throws.
            switch (id) {
                case "ok":
                    return PipelineStartInfoBean.getSuccess();
                case "full":
                    return new PipelineStartInfoBean(PipelineStartStatus.RUNNING_JOB_MEM_FULL, "memory full");
                default:
                    throw new IllegalStateException("cannot start " + id);
            }
        }));
        spring.registerBean("pipelineCatalogNodeService", CatalogNodeService.class, () -> proxy(CatalogNodeService.class,
                (name, args) -> "task " + args[0]));
        spring.registerBean(PipelineContextService.class);
        spring.refresh();
        service = spring.getBean(PipelineContextService.class);
    }

    @AfterEach
    void restore() {
        WorkContext.switchTo(previous);
    }

    @Test
    void runningTasksRestartedAndFailuresMarked() throws Exception {
        Path temp = Files.createDirectories(workspace.resolve("fdl").resolve("pipeline").resolve("temp").resolve("t1"));
        Files.writeString(temp.resolve("part"), "x");

        service.start();

        assertFalse(Files.exists(temp));
        assertEquals(List.of("ok", "full", "boom"), started);
        // Only full is marked ERROR; boom threw, so no update is recorded for it and it keeps
        // RUNNING.
        assertEquals(Map.of("full", PipelineTaskStatus.ERROR), statusUpdates);
    }
}
