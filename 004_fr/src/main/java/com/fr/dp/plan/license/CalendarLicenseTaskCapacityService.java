/*
 * Service that reports a task capacity of Integer.MAX_VALUE, so every int task count fits under
 * it.
 */
package com.fr.dp.plan.license;

import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.third.springframework.stereotype.Service;

@Service
public class CalendarLicenseTaskCapacityService implements LicenseTaskCapacityService {
    @Override
    public int taskCapacity() {
        return Integer.MAX_VALUE;
    }
}
