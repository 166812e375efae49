/*
 * Rejects a response carrying the platform's password-strength code, and falls back to a message
 * about the server's strength rule.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.decision.web.constant.DecCst;

/**
 * 密码强度不符合服务器的要求
 */
public class PasswordStrengthValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return DecCst.ErrorCode.PASSWORD_STRENGTH;
    }

    @Override
    protected String defaultMessage() {
        return "The password does not meet the strength required by the server.";
    }
}
