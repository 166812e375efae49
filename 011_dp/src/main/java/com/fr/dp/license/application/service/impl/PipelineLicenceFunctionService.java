/*
 * Supplies the pipeline module's hooks to the shared licence-function base. License state comes
 * from the bean named pipelineLicenseStateService, which by Spring's default bean naming is
 * PipelineLicenseStateService. The module reports itself as pipeline and supplies no function
 * bean.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.AbstractLicenceFunctionService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

/**
 * 实时同步方式补全service
 */
@Service
public class PipelineLicenceFunctionService extends AbstractLicenceFunctionService {

    @Autowired
    @Qualifier("pipelineLicenseStateService")
    private LicenseStateService licenseStateService;

    protected LicenseStateService getLicenseStateService() {
        return licenseStateService;
    }

    protected Object getFunctionBean() {
        return null;
    }

    public String moduleName() {
        return "pipeline";
    }
}
