/*
 * Builds a Spring context with both licence state services, the data-center function service and
 * the integration function service. It then reads the data-center state, both support checks and
 * the licence beans the integration service reports. The second test calls checkTaskLimit on
 * lambdas. Because the interface is implemented by a lambda that only returns the capacity,
 * checkTaskLimit must be a default method built on that single capacity method.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.license.domain.entities.LicenseBean;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.dp.license.exception.NoTaskCapacityException;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Licence function points and task capacity with no licence present: the data-center module is
 * listed as not available, its check refuses, and the common check stays open. The task limit
 * refuses one task past the capacity and is skipped for -1. Services are wired as Spring wires them.
 */
class IntegrationLicenceFunctionServiceTest {

    @Test
    void noLicenceRefusesDataCenterModule() {
        GenericApplicationContext spring = new GenericApplicationContext();
        // Registers the annotation processors, so any injection annotations on the registered
        // services take effect when refresh runs.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        // Both services have the LicenseStateService type and are fetched by name below, so their
        // bean names are given explicitly.
        spring.registerBean("commonLicenseStateService", CommonLicenseStateService.class);
        spring.registerBean("datacenterLicenseStateService", DatacenterLicenseStateService.class);
        spring.registerBean(DatacenterLicenseFunctionService.class);
        spring.registerBean(IntegrationLicenceFunctionService.class);
        spring.refresh();

        LicenseStateService datacenter = spring.getBean("datacenterLicenseStateService", LicenseStateService.class);
        // With no licence, the state is anything but REGISTERED; the test does not pin which state
        // it is.
        assertNotEquals(LicenseState.REGISTERED, datacenter.getLicenseState());
        assertFalse(datacenter.isSupport());
        assertThrows(FineDPException.class, datacenter::checkSupport);
        // The common check must pass even though the data-center check throws.
        assertDoesNotThrow(spring.getBean("commonLicenseStateService", LicenseStateService.class)::checkSupport);

        List<LicenseBean> beans = spring.getBean(IntegrationLicenceFunctionService.class).getLicenseBean();
        // Only one module is listed, and it is datacenter.
        assertEquals(1, beans.size());
        LicenseBean bean = beans.get(0);
        assertEquals("datacenter", bean.getModuleName());
        // The bean's state is the same code that the state service reports.
        assertEquals(datacenter.getLicenseState().getState(), bean.getState());
        assertFalse(bean.isAvailable());
        // The function points come back as a map, and the management point is FALSE while the
        // module is unavailable.
        assertEquals(Boolean.FALSE, ((Map<?, ?>) bean.getFunctionPointBean()).get("management"));
    }

    @Test
    void taskLimitRefusesPastCapacity() throws Exception {
        LicenseTaskCapacityService ten = () -> 10;
        // With capacity 10, a count of 9 passes and 10 throws, so the one-argument form refuses
        // once the count reaches the capacity.
        ten.checkTaskLimit(9);
        assertThrows(NoTaskCapacityException.class, () -> ten.checkTaskLimit(10));
        // The two-argument form with 8 and 3 also throws; their sum, 11, is past 10.
        assertThrows(NoTaskCapacityException.class, () -> ten.checkTaskLimit(8, 3));
        // A capacity of -1 skips the check. Even Integer.MAX_VALUE - 1 plus 1, which is exactly
        // Integer.MAX_VALUE without overflowing, passes.
        LicenseTaskCapacityService unlimited = () -> -1;
        unlimited.checkTaskLimit(Integer.MAX_VALUE - 1, 1);
    }
}
