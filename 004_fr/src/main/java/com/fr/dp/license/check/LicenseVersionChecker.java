/*
 * Singleton license check that passes when the deployment is not independent or the license
 * version suits it, reporting failure through fixed message keys.
 */
package com.fr.dp.license.check;

import com.fr.dp.util.DeployUtil;
import com.fr.regist.License;
import com.fr.regist.RuntimeLicenseChecker;
import com.fr.regist.failrecord.RegisterFailReason;

/**
 * Desc: license版本校验器
 */
public class LicenseVersionChecker implements RuntimeLicenseChecker {

    /**
     * The private constructor makes this the only instance.
     */
    public static final LicenseVersionChecker INSTANCE = new LicenseVersionChecker();

    private LicenseVersionChecker() {

    }

    @Override
    public boolean check(License license) {
        // 依赖模式或者合适的版本,放行
        return !DeployUtil.isIndependence() || DeployUtil.suitableLicenseVersion(license);
    }

    @Override
    public RegisterFailReason getFailReason() {
        return RegisterFailReason.builder()
                .buildFailReason("FDL_Common_License_Version_Not_Match_Reason")
                .buildRemind("FDL_Common_License_Version_Not_Match_Remind")
                .build();
    }
}
