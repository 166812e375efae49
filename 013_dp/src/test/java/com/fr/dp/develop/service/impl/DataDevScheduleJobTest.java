/*
 * Every test builds a new Spring context with the real DPScheduleServiceImpl and
 * DevLicenseStateService beside proxies made by answering. It then runs DataDevScheduleJob
 * directly and inspects the single calls log that all proxies write to. The start state and
 * licence are global. Each test sets them itself: the licence is cleared in a finally block, and
 * restore puts back the start state and SpringContext. The Quartz context proxies log their calls
 * too, so an empty log shows the job returned before touching even the JobExecutionContext.
 */
package com.fr.dp.develop.service.impl;

import com.fr.decision.PlatformModules;
import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.context.SpringContext;
import com.fr.dp.devwork.instance.application.services.DataDevInstanceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.impl.DevLicenseStateService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.domain.entity.PlanScheduleEntity;
import com.fr.dp.plan.domain.entity.WorkDetail;
import com.fr.dp.plan.domain.valueobject.PlanType;
import com.fr.dp.schedule.application.service.impl.DPScheduleServiceImpl;
import com.fr.dp.schedule.time.TimeScheduleRule;
import com.fr.dp.start.FDLStartState;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import com.fr.regist.FRCoreContext;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobDetail;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Time-plan firing: a firing before the module has started is dropped without looking at the
 * plan, with no licence present a firing is refused by the dev licence check before any plan is
 * read or any work run, and with a licence an open plan runs its published works as FIX_TIME runs.
 * The licence service is the real one, wired as Spring wires it; the plan, catalog and instance
 * services and the Quartz context record what is asked of them and answer from fixed values.
 */
class DataDevScheduleJobTest {

    /**
     * Shared by all proxies of one test, in call order. JUnit creates a new instance per test, so
     * each test starts with an empty log.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Read when the test instance is created, so restore can put the global start state back to
     * what it was before the test.
     */
    private final boolean started = FDLStartState.INSTANCE.hasStarted();

    @BeforeEach
    void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean("dpSpringContext", SpringContext.class);
        spring.registerBean("devLicenseStateService", DevLicenseStateService.class);
        // Any schedule id yields plan1 with its schedule open, and the plan lists one work, w1.
        spring.registerBean(PlanService.class, () -> answering(PlanService.class, Map.of(
                "getPlanScheduleByScheduleId", new PlanScheduleEntity(new PlanDetail("plan1", "every minute", PlanType.SCHEDULE_PLAN), openRule()),
                "getWorksByPlanId", List.of(new WorkDetail("w1")))));
        spring.registerBean(DPScheduleServiceImpl.class);
        // Registered under this name, with a node for w1 that reports itself published.
        spring.registerBean("dataDevCatalogNodeService", CatalogNodeService.class, () -> answering(CatalogNodeService.class,
                Map.of("findNodeById", answering(INode.class, Map.of("isPublished", true, "getId", "w1", "getName", "work")))));
        // Each method only logs its call and returns a default, so the expected runWorkBook call
        // is read from the log.
        spring.registerBean(DataDevInstanceService.class, () -> recorder(DataDevInstanceService.class));
        spring.refresh();
    }

    /**
     * Only scheduleOpen is set, and every other field keeps its default.
     */
    private static TimeScheduleRule openRule() {
        TimeScheduleRule rule = new TimeScheduleRule();
        rule.setScheduleOpen(true);
        return rule;
    }

    @AfterEach
    void restore() {
        new SpringContext().setApplicationContext(null);
        if (started) {
            FDLStartState.INSTANCE.start();
        } else {
            FDLStartState.INSTANCE.stop();
        }
    }

    private <T> T recorder(Class<T> type) {
        return answering(type, Map.of());
    }

    /** Records each call and answers it from the map by method name (null, false or 0 when absent). */
    @SuppressWarnings("unchecked")
    private <T> T answering(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // An entry is the method name followed by the argument list, e.g. runWorkBook[w1,
            // plan1, FIX_TIME, {triggerTime=60000}]. A call without arguments logs the bare name.
            calls.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
            Object answer = answers.get(method.getName());
            // An unanswered boolean method gets false, checked first because an Integer 0 returned
            // for a boolean result would fail the proxy's cast. Other primitives get 0, and
            // objects get null.
            if (answer == null && method.getReturnType() == boolean.class) {
                return false;
            }
            return answer == null && method.getReturnType().isPrimitive() ? 0 : answer;
        });
    }

    @Test
    void droppedBeforeStart() throws Exception {
        // With the start state off, the empty log shows the job made no call at all, not even on
        // the Quartz context.
        FDLStartState.INSTANCE.stop();
        new DataDevScheduleJob().run(recorder(JobExecutionContext.class), null);
        assertTrue(calls.isEmpty(), calls.toString());
    }

    @Test
    void licensedFiringRunsThePlansPublishedWorks() throws Exception {
        FDLStartState.INSTANCE.start();
        // The licence is global, so it is cleared in finally even if the run throws.
        FRCoreContext.setLicense(PlatformModules.licence());
        try {
            // The job data map carries schedule id schedule1 for getPlanScheduleByScheduleId,
            // though the proxy's answer does not depend on it.
            JobDetail job = answering(JobDetail.class, Map.of("getJobDataMap", new JobDataMap(Map.of("id", "schedule1"))));
            new DataDevScheduleJob().run(answering(JobExecutionContext.class,
                    Map.of("getJobDetail", job, "getScheduledFireTime", new Date(60000L))), null);
        } finally {
            FRCoreContext.setLicense(null);
        }
        assertTrue(calls.contains("runWorkBook[w1, plan1, FIX_TIME, {triggerTime=60000}]"), calls.toString());
    }

    @Test
    void refusedWithoutLicence() {
        FDLStartState.INSTANCE.start();
        // Started but with no licence set, the refusal comes as FineDPException. The empty log
        // shows it happens before the plan service or the Quartz context is asked anything.
        assertThrows(FineDPException.class, () -> new DataDevScheduleJob().run(recorder(JobExecutionContext.class), null));
        assertTrue(calls.isEmpty(), calls.toString());
    }
}
