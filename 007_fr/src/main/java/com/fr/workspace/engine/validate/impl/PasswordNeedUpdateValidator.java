/*
 * Rejects a response carrying the platform's password-needs-update code; its fallback message asks
 * for a change on the server.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.decision.web.constant.DecCst;

/**
 * 密码需要先在服务器上修改
 */
public class PasswordNeedUpdateValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return DecCst.ErrorCode.PASSWORD_NEED_UPDATE;
    }

    @Override
    protected String defaultMessage() {
        return "The password has to be changed on the server first.";
    }
}
