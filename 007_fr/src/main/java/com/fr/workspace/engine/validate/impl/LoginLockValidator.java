/*
 * Rejects a response carrying the platform's password-locked code; its fallback message asks the
 * user to retry later.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.decision.web.constant.DecCst;

/**
 * 登录被锁定
 */
public class LoginLockValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return DecCst.ErrorCode.PASSWORD_LOCKED;
    }

    @Override
    protected String defaultMessage() {
        return "The user is locked, please try again later.";
    }
}
