/*
 * Every observable step lands in one blocking queue as text: "before", "handle", "fallover" and
 * "after" from the listener and handler beans, and "terminate <executeId>" from the state store
 * proxy. The terminate entry gets " timeout" when the extra Configuration sets timeoutTerminate.
 * Each test calls the scheduler's entry methods and reads back the next n entries in order. The
 * scheduler is started after refresh and stopped after each test.
 */
package com.fr.dp.scheduler.distributed.master;

import com.fr.dp.scheduler.distributed.common.session.WorkSession;
import com.fr.dp.scheduler.distributed.common.state.ScheduleState;
import com.fr.dp.scheduler.distributed.common.state.WorkState;
import com.fr.dp.scheduler.distributed.master.event.ScheduleEventHandler;
import com.fr.dp.scheduler.distributed.master.event.context.ScheduleHandlerContext;
import com.fr.dp.scheduler.distributed.master.listener.ScheduleEventListener;
import com.fr.dp.scheduler.distributed.master.monitor.WorkTimeoutMonitor;
import com.fr.dp.scheduler.distributed.master.state.WorkStateRepository;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Distributed master event loop: a work state event goes to the handler of its state between the
 * listeners' before and after calls, a fall-over event goes to the handler's check, an event with
 * no handler and a work timeout both end the work with a terminate state (the timeout marked as
 * such). The scheduler is wired and started as Spring wires it; the state store and timeout
 * monitor record what is asked of them.
 */
class WorkSchedulerImplTest {

    /**
     * Blocking, because entries may arrive from scheduler threads. The order of entries is the
     * order the tests assert.
     */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    private GenericApplicationContext spring;
    private WorkSchedulerImpl scheduler;

    @BeforeEach
    void wire() {
        spring = new GenericApplicationContext();
        // Needed so the repository, monitor, listener and handler beans are injected into
        // WorkSchedulerImpl.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(WorkStateRepository.class, () -> (WorkStateRepository) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WorkStateRepository.class}, (proxy, method, args) -> {
                    if (method.getName().equals("pushTerminateWorkState")) {
                        // The third argument is read only when more than two are passed. args[1]
                        // is the execute id, so a timeout of e4 is recorded as "terminate e4
                        // timeout".
                        Configuration extra = args.length > 2 ? (Configuration) args[2] : null;
                        seen.add("terminate " + args[1] + (extra != null && extra.getBool("timeoutTerminate", false) ? " timeout" : ""));
                        return true;
                    }
                    // Every other state-store call answers null.
                    return null;
                }));
        spring.registerBean(WorkTimeoutMonitor.class, () -> (WorkTimeoutMonitor) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WorkTimeoutMonitor.class}, (proxy, method, args) -> null));
        spring.registerBean(ScheduleEventListener.class, () -> new ScheduleEventListener() {
            public void beforeEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
                seen.add("before " + executeId);
            }

            public void afterEvent(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
                seen.add("after " + executeId);
            }
        });
        spring.registerBean(ScheduleEventHandler.class, () -> new ScheduleEventHandler() {
            // "RUNNING" is the only state with a handler; any other state finds none.
            public String acceptState() {
                return "RUNNING";
            }

            public void handle(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
                seen.add("handle " + executeId);
            }

            public void checkOrFallOver(String workId, String executeId, ScheduleState state, ScheduleHandlerContext context) {
                seen.add("fallover " + executeId);
            }
        });
        spring.registerBean(WorkSchedulerImpl.class);
        spring.refresh();
        scheduler = spring.getBean(WorkSchedulerImpl.class);
        // The test calls start itself after refresh; stop runs in the @AfterEach method.
        scheduler.start();
    }

    @AfterEach
    void stop() {
        scheduler.stop();
    }

    /**
     * Waits up to 5 seconds for each of n entries. A missing entry leaves a null, and List.of then
     * throws NullPointerException, so the test fails either way.
     */
    private List<String> next(int n) throws InterruptedException {
        String[] got = new String[n];
        for (int i = 0; i < n; i++) {
            got[i] = seen.poll(5, TimeUnit.SECONDS);
        }
        return List.of(got);
    }

    @Test
    void eventsGoToTheirHandler() throws Exception {
        // RUNNING matches the handler, so the trace is before, handle, after.
        scheduler.onScheduleStateUpdated("w1", "e1", WorkState.of("RUNNING"));
        assertEquals(List.of("before e1", "handle e1", "after e1"), next(3));
        scheduler.onScheduleStateFallOver("w1", "e2", WorkState.of("RUNNING"));
        assertEquals(List.of("before e2", "fallover e2", "after e2"), next(3));
    }

    @Test
    void unhandledStateAndTimeoutTerminate() throws Exception {
        // With no handler for this state, the work is terminated and neither before nor after is
        // recorded.
        scheduler.onScheduleStateUpdated("w1", "e3", WorkState.of("NO_SUCH_STATE"));
        assertEquals(List.of("terminate e3"), next(1));
        scheduler.onWorkTimeout(new WorkSession("w1", "e4"));
        assertEquals(List.of("terminate e4 timeout"), next(1));
        // Checks that no entries remain beyond the two terminate entries.
        assertTrue(seen.isEmpty());
    }
}
