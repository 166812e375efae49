/*
 * Reports how many dev tasks the license allows: 10 when the common license state is unregistered,
 * otherwise the cached FDL_DEVELOPMENT_WORK value with 10 as the fallback argument.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.regist.FRCoreContext;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DevLicenseTaskCapacityService implements LicenseTaskCapacityService {

    @Autowired
    @Qualifier("commonLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    public int taskCapacity() {
        // This uses the common license state bean, not the dev module's one.
        if (licenseStateService.getLicenseState() == LicenseState.UNREGISTERED) {
            return 10;
        }
        return FRCoreContext.getLicCache().getInt("FDL_DEVELOPMENT_WORK", 10);
    }
}
