/*
 * Supplies the shared module license-state logic with this module's name and the VT4DP value used
 * as its basic function.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.ModuleLicenseStateService;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DevLicenseStateService extends ModuleLicenseStateService {
    @Override
    protected String getModuleName() {
        return "FDL_DEVELOPMENT";
    }

    @Override
    protected VT4DP moduleBasicFunction() {
        return VT4DP.GENERAL_NODE;
    }
}
