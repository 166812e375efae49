package com.fr.dp.develop.service.impl;

import com.fr.dp.context.SpringContext;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.impl.DevLicenseStateService;
import com.fr.dp.plan.application.services.PlanService;
import com.fr.dp.start.FDLStartState;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import com.fr.third.v2.org.quartz.JobExecutionContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Time-plan firing: a firing before the module has started is dropped without looking at the plan,
 * and with no licence present a firing is refused by the dev licence check before any plan is
 * read or any work run. The licence service is the real one, wired as Spring wires it; the plan
 * service and the Quartz context only record what is asked of them.
 */
class DataDevScheduleJobTest {

    private final List<String> calls = new ArrayList<>();
    private final boolean started = FDLStartState.INSTANCE.hasStarted();

    @BeforeEach
    void wire() {
        GenericApplicationContext spring = new GenericApplicationContext();
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean("dpSpringContext", SpringContext.class);
        spring.registerBean("devLicenseStateService", DevLicenseStateService.class);
        spring.registerBean(PlanService.class, () -> recorder(PlanService.class));
        spring.refresh();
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

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(method.getName());
            return null;
        });
    }

    @Test
    void droppedBeforeStart() throws Exception {
        FDLStartState.INSTANCE.stop();
        new DataDevScheduleJob().run(recorder(JobExecutionContext.class), null);
        assertTrue(calls.isEmpty(), calls.toString());
    }

    @Test
    void refusedWithoutLicence() {
        FDLStartState.INSTANCE.start();
        assertThrows(FineDPException.class, () -> new DataDevScheduleJob().run(recorder(JobExecutionContext.class), null));
        assertTrue(calls.isEmpty(), calls.toString());
    }
}
