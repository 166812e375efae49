/*
 * Plugs the data service module into AbstractLicenceFunctionService. It hands back the
 * service-module license state bean, reports the module name "service" and supplies no function
 * bean, returning null.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.AbstractLicenceFunctionService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

@Service
public class ServiceLicenceFunctionService extends AbstractLicenceFunctionService {

    /**
     * The qualifier matches Spring's default bean name for ServiceLicenseStateService, so the
     * license state comes from the FDL_SERVICE module parsing.
     */
    @Autowired
    @Qualifier("serviceLicenseStateService")
    private LicenseStateService licenseStateService;

    @Override
    protected LicenseStateService getLicenseStateService() {
        return licenseStateService;
    }

    @Override
    protected Object getFunctionBean() {
        return null;
    }

    @Override
    public String moduleName() {
        return "service";
    }
}
