/*
 * Rejects a response whose error code is WorkspaceConstants.NOT_SUPPORT_VT, and falls back to a
 * not-registered message.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.workspace.base.WorkspaceConstants;

/**
 * 服务器未注册远程设计功能
 */
public class UnregisteredValidator extends BaseResponseValidator {

    @Override
    public String errorCode() {
        return WorkspaceConstants.NOT_SUPPORT_VT;
    }

    @Override
    protected String defaultMessage() {
        return "Remote design is not registered on the server.";
    }
}
