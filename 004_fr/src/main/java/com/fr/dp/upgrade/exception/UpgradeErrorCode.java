/*
 * Upgrade-specific error codes, each pairing a stable Upgrade_Error code with an English
 * description exposed through the ErrorCode interface.
 */
package com.fr.dp.upgrade.exception;

import com.fr.dp.exception.ErrorCode;

public enum UpgradeErrorCode implements ErrorCode {
    /**
     * stop all upgrade operations when any failure occurs
     */
    UPGRADE_INTERRUPT_ERROR("Upgrade_Error_001", "Upgrade failed and stop all subsequent upgrade operations."),
    /**
     * 当前环境不支持升级
     */
    UPGRADE_NOT_SUPPORTED_ERROR("Upgrade_Error_002", "Upgrade not supported for current environment"),
    ZIP_BOOM_ERROR("Upgrade_Error_003", "Upgrade failed, zip too large"),
    JAR_VERIFY_ERROR("Upgrade_Error_004", "Jar verify failed"),
    /**
     * Codes run from 001 to 007 in declaration order; a new constant should take the next unused
     * number so existing codes keep their meaning.
     */
    CONCURRENT_UPGRADE_ERROR("Upgrade_Error_005", "Other users are upgrading, upgrade stopped"),
    GET_LATEST_JAR_TIME_ERROR("Upgrade_Error_006", "Failed to get latest jar time"),
    MIGRATE_RECORD_ERROR("Upgrade_Error_007", "migrate record error"),
    /**
     * The lone semicolon ends the constant list, so a new constant can be appended before it with
     * just a trailing comma.
     */
    ;

    private final String code;
    private final String description;

    UpgradeErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }

}
