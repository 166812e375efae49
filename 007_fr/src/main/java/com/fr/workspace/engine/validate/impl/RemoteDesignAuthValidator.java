/*
 * Rejects a response carrying the platform's permission-denied code, and falls back to a message
 * about missing remote design permission.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.decision.web.constant.DecCst;

/**
 * 用户没有远程设计权限
 */
public class RemoteDesignAuthValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return DecCst.ErrorCode.PERMISSION_DENIED;
    }

    @Override
    protected String defaultMessage() {
        return "The user has no permission for remote design.";
    }
}
