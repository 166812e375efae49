/*
 * Wires the repository with a real in-memory state provider, a queue proxy that reports one
 * waiting execution (w1/e1), a lock that grants every request, and null-answering proxies for the
 * node manager and the delay emitter. The test pushes WORK_START for e2 and terminates the whole
 * work w1. It then reads back e2 as WORK_TERMINATE and e1, which was never pushed directly, as
 * WORK_START with TERMINATE_MARK. The context is closed at the end.
 */
package com.fr.dp.scheduler.distributed.master.state;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.inmemory.state.InMemoryStateProvider;
import com.fr.dp.scheduler.distributed.master.queue.DelayEventEmitter;
import com.fr.dp.scheduler.distributed.master.queue.WorkQueue;
import com.fr.dp.scheduler.distributed.spi.health.WorkerNodeManager;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Master state store: terminating a whole work ends its running execution and cancels the one
 * still waiting in the work queue. The store keeps its states in memory; the queue holds one
 * waiting execution and locks are always granted.
 */
class WorkStateRepositoryImplTest {

    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object answer) {
        // Default methods run their bodies; any other method returns answer only when its return
        // type accepts it. For example, a WorkQueue method returning List gets the one-session
        // list. A null answer fails isInstance, so those proxies return null everywhere.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args)
                        : method.getReturnType().isInstance(answer) ? answer : null);
    }

    @Test
    void terminateWorkEndsRunningAndCancelsQueued() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        // A real provider, so the states read back below are the ones the repository stored.
        spring.registerBean(CommonStateProvider.class, InMemoryStateProvider::new);
        // Any queue method whose return type is List, Collection or Object gets this list holding
        // e1.
        spring.registerBean(WorkQueue.class, () -> stub(WorkQueue.class, List.of(new WorkSession("w1", "e1"))));
        spring.registerBean(WorkerNodeManager.class, () -> stub(WorkerNodeManager.class, null));
        spring.registerBean(GlobalLock.class, () -> new GlobalLock() {
            public boolean tryLock(String id, int timeout) {
                return true;
            }

            public void lock(String id) {
            }

            public void unlock(String id) {
            }
        });
        spring.registerBean(DelayEventEmitter.class, () -> stub(DelayEventEmitter.class, null));
        spring.registerBean(WorkStateRepositoryImpl.class);
        spring.refresh();
        WorkStateRepositoryImpl repo = spring.getBean(WorkStateRepositoryImpl.class);
        // e2 is the running execution; e1 is only in the queue.
        repo.pushWorkState("w1", "e2", WorkState.of("WORK_START"));

        // true is the result the repository reports for the terminate.
        assertTrue(repo.pushTerminateWorkState("w1"));
        assertEquals("WORK_TERMINATE", repo.peekLastWorkState("w1", "e2").getState());
        WorkState queued = repo.peekLastWorkState("w1", "e1");
        assertEquals("WORK_START", queued.getState());
        assertTrue(queued.getBool("TERMINATE_MARK", false));
        spring.close();
    }
}
