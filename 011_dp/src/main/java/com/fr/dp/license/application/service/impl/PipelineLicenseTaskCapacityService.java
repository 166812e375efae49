/*
 * Reports how many pipeline tasks the current license allows.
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
 * 实时同步方式的service
 *
 */
@Service
public class PipelineLicenseTaskCapacityService implements LicenseTaskCapacityService {

    @Autowired
    @Qualifier("commonLicenseStateService")
    private LicenseStateService licenseStateService;

    public int taskCapacity() {
        // An unregistered product gets a fixed capacity of 3 without reading the license cache.
        if(licenseStateService.getLicenseState() == LicenseState.UNREGISTERED){
            return 3;
        }
        // A registered product reads FDL_PIPELINE_WORK from the cached license and falls back to 3
        // when that key gives no value.
        return FRCoreContext.getLicCache().getInt("FDL_PIPELINE_WORK", 3);
    }
}
