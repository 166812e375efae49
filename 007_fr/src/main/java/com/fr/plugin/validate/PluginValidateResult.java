/*
 * Outcome of validating a plugin. Every success returns one shared instance that carries the None
 * error code, while each failure is a new instance holding the given code.
 */
package com.fr.plugin.validate;

import com.fr.plugin.error.PluginBaseErrorCode;
import com.fr.plugin.error.PluginErrorCode;

/**
 * 插件校验结果
 */
public class PluginValidateResult {

    /**
     * The constructor is private, so results come only from success and fail, and every success is
     * this same object.
     */
    private static final PluginValidateResult SUCCESS = new PluginValidateResult(true, PluginErrorCode.None);

    private final boolean success;
    private final PluginBaseErrorCode errorCode;

    private PluginValidateResult(boolean success, PluginBaseErrorCode errorCode) {
        this.success = success;
        this.errorCode = errorCode;
    }

    public static PluginValidateResult success() {
        return SUCCESS;
    }

    public static PluginValidateResult fail(PluginBaseErrorCode errorCode) {
        return new PluginValidateResult(false, errorCode);
    }

    public boolean isSuccess() {
        return success;
    }

    public PluginBaseErrorCode getErrorCode() {
        return errorCode;
    }
}
