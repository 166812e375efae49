/*
 * Reports how many internal data service APIs the license allows. An unregistered license, judged
 * by the bean named commonLicenseStateService, is held at 5. Otherwise the FDL_SERVICE_API value
 * is read from the core license cache, with 5 as the fallback passed to getInt.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.dp.license.application.service.LicenseTaskCapacityService;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.regist.FRCoreContext;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

/**
 * Description: 对内接口服务许可的数量限制
 */
@Service
public class ServiceApiLicenseTaskCapacityService implements LicenseTaskCapacityService {
    @Autowired
    @Qualifier("commonLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    public int taskCapacity() {
        if (licenseStateService.getLicenseState() == LicenseState.UNREGISTERED) {
            return 5;
        }
        return FRCoreContext.getLicCache().getInt("FDL_SERVICE_API", 5);
    }
}
