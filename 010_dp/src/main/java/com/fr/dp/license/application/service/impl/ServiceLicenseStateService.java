/*
 * Specializes ModuleLicenseStateService for the data service module, naming it FDL_SERVICE and
 * giving VT4DP.DATA_SERVICE_GENERAL as its basic function.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.ModuleLicenseStateService;
import com.fr.third.springframework.stereotype.Service;

/**
 * 数据服务的授权状态解析
 */
@Service
public class ServiceLicenseStateService extends ModuleLicenseStateService {

    @Override
    protected String getModuleName() {
        return "FDL_SERVICE";
    }

    @Override
    protected VT4DP moduleBasicFunction() {
        return VT4DP.DATA_SERVICE_GENERAL;
    }
}
