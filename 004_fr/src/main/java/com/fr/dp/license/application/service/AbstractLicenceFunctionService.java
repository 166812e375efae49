/*
 * Template that assembles one module's LicenseBean. Subclasses supply the state service, the
 * function-point payload and the module name, and the base fills in the state, overdue date,
 * availability and name.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.license.domain.entities.LicenseBean;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 *
 * @description 功能点管理者模板类
 */
public abstract class AbstractLicenceFunctionService implements ModuleLicenseFunctionService {
    @Override
    public LicenseBean getModuleFunctionPoint() {
        LicenseBean licenseBean = new LicenseBean();
        licenseBean.setFunctionPointBean(getFunctionBean());
        // The pair holds the state text and a formatted deadline. The deadline is null unless the
        // license is overdue.
        Pair<String, String> state = getLicenseStateService().getState();
        licenseBean.setState(state.getKey());
        licenseBean.setOvertime(state.getValue());
        licenseBean.setAvailable(getLicenseStateService().isSupport());
        licenseBean.setModuleName(moduleName());
        return licenseBean;
    }

    protected abstract LicenseStateService getLicenseStateService();
    protected abstract Object getFunctionBean();
    protected abstract String moduleName();
}
