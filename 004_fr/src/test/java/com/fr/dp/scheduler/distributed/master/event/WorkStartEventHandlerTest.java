/*
 * Registers one generic proxy for each collaborator type, named by the type's class name, so every
 * dependency of the handler resolves to a proxy writing to the shared pushed list. The proxy
 * answers by method name. Work and job pushes are recorded as "<method> <state>". The snapshot is
 * work w1/e1 with job j1, no relations and a default configuration. State lookups give an empty
 * map, other boolean methods give true, and everything else gives null. A WORK_START carrying
 * TERMINATE_MARK must then produce the work terminate push and no job push.
 */
package com.fr.dp.scheduler.distributed.master.event;

import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.metadata.TraversedWorkSnapshot;
import com.fr.dp.scheduler.distributed.master.metadata.WorkMetadataRepository;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutMonitor;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;
import com.fr.dp.scheduler.distributed.spi.metadata.WorkSnapshot;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Master start handler: a start carrying the terminate mark ends the work and seeds none of its
 * jobs. The state store records what is pushed; the work has one job.
 */
class WorkStartEventHandlerTest {

    /**
     * Records pushes in call order; the assertion compares the whole list.
     */
    private final List<String> pushed = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private <T> T stub(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Default interface methods run their own bodies, which may call back into this
            // proxy's other answers.
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            switch (method.getName()) {
                case "pushWorkState":
                case "pushJobState":
                    // Both push methods are assumed to carry the ScheduleState as their third
                    // argument.
                    pushed.add(method.getName() + " " + ((ScheduleState) args[2]).getState());
                    return null;
                case "getWorkSnapshot":
                    return new TraversedWorkSnapshot(new WorkSnapshot.Builder().setId("w1").setExecuteId("e1")
                            .setJobs(new JobSnapshot[]{new JobSnapshot.Builder().setId("j1").build()})
                            .setRelations(new Relation[0]).setConfiguration(Configuration.newDefault()).build());
                case "findWorkStateValues":
                    return Collections.emptyMap();
                default:
                    // true for any boolean method, so a GlobalLock.tryLock call, for one, is
                    // granted. Every other unlisted method gets null.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
            }
        });
    }

    @Test
    void terminateMarkedStartSeedsNoJob() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        for (Class<?> type : List.of(WorkStateRepository.class, WorkMetadataRepository.class, WorkTimeoutMonitor.class,
                WorkerNodeManager.class, RpcClient.class, GlobalLock.class)) {
            // Each bean is named by its class name, so the six registrations stay distinct. The
            // cast matches registerBean's generic signature.
            spring.registerBean(type.getName(), (Class<Object>) type, () -> stub(type));
        }
        spring.registerBean(WorkStartEventHandler.class);
        spring.refresh();
        WorkState start = WorkState.of("WORK_START");
        start.set("TERMINATE_MARK", true);

        // The handler is called directly on its locked path, without an event loop.
        spring.getBean(WorkStartEventHandler.class).handleWorkStateWithLock("w1", "e1", start);
        // Comparing the whole list checks both the terminate push and that no pushJobState
        // happened.
        assertEquals(List.of("pushWorkState WORK_TERMINATE"), pushed);
    }
}
