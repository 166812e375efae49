/*
 * Reports how many app data services the license allows. An unregistered license, judged by the
 * bean named commonLicenseStateService, is held at 3. Otherwise the FDL_SERVICE_APP value is read
 * from the core license cache, with 3 as the fallback passed to getInt.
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
 * Description: 应用数据服务许可的数量限制
 */
@Service
public class ServiceAppLicenseTaskCapacityService implements LicenseTaskCapacityService {

    @Autowired
    @Qualifier("commonLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    public int taskCapacity() {
        if (licenseStateService.getLicenseState() == LicenseState.UNREGISTERED) {
            return 3;
        }
        return FRCoreContext.getLicCache().getInt("FDL_SERVICE_APP", 3);
    }
}
