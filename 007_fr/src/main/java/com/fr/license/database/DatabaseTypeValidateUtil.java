/*
 * Checks a database driver or feature against the database types listed in the current license,
 * but only when the license limits them.
 */
package com.fr.license.database;

import com.fr.regist.FRCoreContext;
import com.fr.regist.License;
import com.fr.regist.LicenseItem;

/**
 * 按许可限制可连接的数据库类型
 */
public class DatabaseTypeValidateUtil {

    private DatabaseTypeValidateUtil() {
    }

    /**
     * 许可限制数据库类型时，驱动或特征须在许可列出的数据库类型(逗号分隔)之中
     *
     * @param driver  驱动类名
     * @param feature 数据库特征
     * @throws IllegalStateException 许可不允许该类型时
     */
    public static void validateDatabaseType(String driver, String feature) {
        License license = FRCoreContext.getLicense();
        // A license that does not limit database types accepts everything, so the list is never
        // read.
        if (!license.limitDatabaseType()) {
            return;
        }
        String allowed = license.getString(LicenseItem.DataBaseType.getKey(), "");
        for (String type : allowed.split(License.SEPARATOR)) {
            String t = type.trim();
            // Each entry is trimmed and compared without case to both the driver and the feature,
            // so an entry " MySQL " matches the feature "mysql". Empty entries are skipped, so an
            // empty list rejects every type.
            if (!t.isEmpty() && (t.equalsIgnoreCase(driver) || t.equalsIgnoreCase(feature))) {
                return;
            }
        }
        throw new IllegalStateException("The current license does not allow the database type " + feature + " (" + driver + ").");
    }
}
