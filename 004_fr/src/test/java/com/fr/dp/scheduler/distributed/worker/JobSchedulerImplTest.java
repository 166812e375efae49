package com.fr.dp.scheduler.distributed.worker;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.scheduler.distributed.common.session.JobSession;
import com.fr.dp.scheduler.distributed.spi.lock.GlobalLock;
import com.fr.dp.scheduler.distributed.spi.state.CommonStateProvider;
import com.fr.dp.scheduler.distributed.worker.pool.JobExecutorPoolFactory;
import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Distributed job worker, for a job this node does not hold: resuming it is refused with
 * JOB_NOT_FOUND, terminating it is declined, it has no state, and the statistics count no jobs,
 * also after the node went offline and restarted. The worker is wired as Spring wires it; its
 * state store, lock, system info and pool factory are stand-ins that are never reached here.
 */
class JobSchedulerImplTest {

    @SuppressWarnings("unchecked")
    private static <T> T unused(Class<T> type) {
        return (T) Proxy.newProxyInstance(JobSchedulerImplTest.class.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    void unknownJobRefused() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(CommonStateProvider.class, () -> unused(CommonStateProvider.class));
        spring.registerBean(GlobalLock.class, () -> unused(GlobalLock.class));
        spring.registerBean(WorkerSystemInfoProvider.class, () -> unused(WorkerSystemInfoProvider.class));
        spring.registerBean(JobExecutorPoolFactory.class, () -> unused(JobExecutorPoolFactory.class));
        spring.registerBean(JobSchedulerImpl.class);
        spring.refresh();
        JobSchedulerImpl worker = spring.getBean(JobSchedulerImpl.class);
        worker.start();

        JobSession job = new JobSession("w1", "e1", "j1");
        FineDPException e = assertThrows(FineDPException.class, () -> worker.resumeJob(job, "key"));
        assertEquals(ScheduleErrorCode.JOB_NOT_FOUND, e.getErrorCode());
        assertFalse(worker.terminateJob(job));
        assertNull(worker.getJobState(job));
        assertEquals(Map.of("runningJobs", "0", "totalJobs", "0"), worker.provideStatisticInfo());

        worker.onOffline();
        assertFalse(worker.terminateJob(job));
        assertEquals("0", worker.provideStatisticInfo().get("totalJobs"));
        worker.stop();
    }
}
