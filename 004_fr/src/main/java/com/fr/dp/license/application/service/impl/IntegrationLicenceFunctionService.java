/*
 * Aggregates the license beans of all modules. Spring injects every ModuleLicenseFunctionService
 * bean, such as the common and datacenter services, and each one contributes one LicenseBean.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.LicenseFunctionService;
import com.fr.dp.license.application.service.ModuleLicenseFunctionService;
import com.fr.dp.license.domain.entities.LicenseBean;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;
import java.util.stream.Collectors;

/**
 *
 * @description 功能点管理者组合
 */

@Service
public class IntegrationLicenceFunctionService implements LicenseFunctionService {

    @Autowired
    List<ModuleLicenseFunctionService> moduleLicenseFunctionServices;

    @Override
    public List<LicenseBean> getLicenseBean() {
        // Each call rebuilds every bean, so states and flags reflect the license at call time.
        return moduleLicenseFunctionServices.stream()
                .map(ModuleLicenseFunctionService::getModuleFunctionPoint)
                .collect(Collectors.toList());
    }
}
