/*
 * Builds the datacenter module's bean. It uses the datacenter state service for the state and a
 * map of two function-point flags as the payload.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.AbstractLicenceFunctionService;
import com.fr.dp.license.application.service.LicenseStateService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * @description 数据中心管理者
 */
@Service
public class DatacenterLicenseFunctionService extends AbstractLicenceFunctionService{
    /**
     * The qualifier selects DatacenterLicenseStateService by its default Spring bean name.
     */
    @Autowired
    @Qualifier("datacenterLicenseStateService")
    private LicenseStateService licenseStateService;
    @Override
    protected LicenseStateService getLicenseStateService() {
        return licenseStateService;
    }

    @Override
    protected Object getFunctionBean() {
        // A new map is built on each call. The keys "management" and "lineage" hold whether
        // DATACENTER_MANAGEMENT and DATA_LINEAGE are currently supported.
        Map<String, Boolean> map = new HashMap<>();
        map.put("management", VT4DP.DATACENTER_MANAGEMENT.isSupport());
        map.put("lineage", VT4DP.DATA_LINEAGE.isSupport());
        return map;
    }

    @Override
    protected String moduleName() {
        return "datacenter";
    }
}
