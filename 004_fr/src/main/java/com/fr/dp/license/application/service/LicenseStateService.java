/*
 * State contract shared by the module license services: a displayable state with its date, the raw
 * state, and support checks.
 */
package com.fr.dp.license.application.service;

import com.fr.dp.license.domain.entities.LicenseState;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

/**
 *
 * @description 许可状态管理者
 */
public interface LicenseStateService {
    /**
     * State and OverTime
     * @return pair
     */
    Pair<String, String> getState();

    boolean isSupport();

    void checkSupport();

    LicenseState getLicenseState();
}
