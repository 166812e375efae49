package com.fr.dp.license.domain.entities;

/**
 * Desc: 许可状态
 */
public enum LicenseState {

    /**
     * 注册状态: registered
     * 未注册状态:unregistered
     */
    REGISTERED,
    UNREGISTERED,
    /**
     * 过期30天内: overdue_within_30
     * 过期30天外: overdue_beyond_30
     */
    OVERDUE_WITHIN_30,
    OVERDUE_BEYOND_30;

    /**
     * Lower-cases the constant name, e.g. OVERDUE_WITHIN_30 gives "overdue_within_30". Renaming a
     * constant changes this string.
     */
    public String getState() {
        return this.toString().toLowerCase();
    }

}
