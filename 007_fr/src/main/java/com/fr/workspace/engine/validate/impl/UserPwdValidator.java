/*
 * Rejects a response carrying the platform's user-name-or-password error code, with a fixed
 * fallback message.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.decision.web.constant.DecCst;

/**
 * 用户名或密码错误
 */
public class UserPwdValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return DecCst.ErrorCode.USERNAME_PASSWORD_ERROR;
    }

    @Override
    protected String defaultMessage() {
        return "Wrong user name or password.";
    }
}
