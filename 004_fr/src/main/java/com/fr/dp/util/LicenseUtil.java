package com.fr.dp.util;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;

/**
 * License state helpers.
 */
public final class LicenseUtil {

    private LicenseUtil() {
    }

    /**
     * Whether the server runs on a registered license: a license is loaded, it is not a trial
     * license and it has not expired.
     */
    public static boolean isRegister() {
        License license = FRCoreContext.getLicense();
        return license != null && !license.isOnTrial() && !license.isOvertime();
    }
}
