/*
 * Datacenter state service: the license is looked up under "FDL_SERVICE", and the basic function
 * is DATACENTER_MANAGEMENT. isSupport is inherited, while checkSupport is replaced by a stricter
 * version that accepts only a current registration.
 */
package com.fr.dp.license.application.service.impl;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.LicenseErrorCode;
import com.fr.dp.license.VT4DP;
import com.fr.dp.license.application.service.ModuleLicenseStateService;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.locale.InterProviderFactory;
import com.fr.third.springframework.stereotype.Service;

/**
 *
 * @description 数据中心state管理者
 */
@Service
public class DatacenterLicenseStateService extends ModuleLicenseStateService {
    @Override
    protected String getModuleName() {
        return "FDL_SERVICE";
    }

    @Override
    protected VT4DP moduleBasicFunction() {
        return VT4DP.DATACENTER_MANAGEMENT;
    }

    @Override
    public void checkSupport() {
        LicenseState licenseState = super.getLicenseState();
        switch (licenseState) {
            case REGISTERED:
                // When registered, the outcome rests on the DATACENTER_MANAGEMENT function point's
                // own check.
                moduleBasicFunction().checkSupport();
                break;
            case UNREGISTERED:
                throw FineDPException.asException(LicenseErrorCode.NO_LICENSE_ERROR,
                        InterProviderFactory.getProvider().getLocText(moduleBasicFunction().getLocaleKey()));
            // Unlike the parent, being overdue by 30 days or less also throws, with its own error
            // code. So only REGISTERED with a supported function point passes.
            case OVERDUE_WITHIN_30:
                throw FineDPException.asException(LicenseErrorCode.LICENSE_OVERTIME_WITHIN_30DAYS_ERROR,
                        InterProviderFactory.getProvider().getLocText(moduleBasicFunction().getLocaleKey()));
            case OVERDUE_BEYOND_30:
                throw FineDPException.asException(LicenseErrorCode.LICENSE_OVERTIME_ERROR,
                        InterProviderFactory.getProvider().getLocText(moduleBasicFunction().getLocaleKey()));
            default:
                break;
        }
    }
}
