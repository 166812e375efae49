/*
 * State service for the shared FDL license. It reports state and date like any module, but
 * isSupport is always true and checkSupport never throws.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.license.application.service.AbstractLicenseStateService;
import com.fr.third.springframework.stereotype.Service;

/**
 *
 * @description 公共管理state管理者
 */
@Service
public class CommonLicenseStateService extends AbstractLicenseStateService {
    @Override
    protected String getModuleName() {
        return "FDL";
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public void checkSupport() { }
}
