/*
 * Adds support checks driven by the license state and by one basic VT4DP function point, which
 * each subclass names.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.LicenseErrorCode;
import com.fr.dp.license.VT4DP;
import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.locale.InterProviderFactory;

/**
 * @description license State 判断
 */
public abstract class ModuleLicenseStateService extends AbstractLicenseStateService {

    @Override
    public boolean isSupport() {
        // Only a current registration counts. A license overdue by any amount reports false here,
        // even when checkSupport would pass.
        return super.getLicenseState() == LicenseState.REGISTERED
                && moduleBasicFunction().isSupport();
    }

    @Override
    public void checkSupport() {
        LicenseState licenseState = super.getLicenseState();
        switch (licenseState) {
            case REGISTERED:
                moduleBasicFunction().checkSupport();
                break;
            case UNREGISTERED:
                throw FineDPException.asException(LicenseErrorCode.NO_LICENSE_ERROR,
                        InterProviderFactory.getProvider().getLocText(moduleBasicFunction().getLocaleKey()));
            // Being overdue by 30 days or less raises nothing, so callers continue. Past 30 days,
            // or with no license, the exception carries the localized function name.
            case OVERDUE_WITHIN_30:
                break;
            case OVERDUE_BEYOND_30:
                throw FineDPException.asException(LicenseErrorCode.LICENSE_OVERTIME_ERROR,
                        InterProviderFactory.getProvider().getLocText(moduleBasicFunction().getLocaleKey()));
            default:
                break;
        }
    }

    protected abstract VT4DP moduleBasicFunction();
}
