/*
 * Base for handshake response checks. A subclass supplies an error code and fallback text, and
 * validate throws RemoteDesignValidateException when the response's error code field equals that
 * code.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.workspace.base.WorkspaceConstants;
import com.fr.workspace.engine.exception.RemoteDesignValidateException;
import com.fr.workspace.engine.validate.ErrorCodeValidator;

/**
 * 响应的错误码是本校验器的错误码时, 以服务器的错误信息抛出异常
 */
public abstract class BaseResponseValidator implements ErrorCodeValidator<JSONObject> {

    @Override
    public void validate(JSONObject response) {
        // A null response, or one carrying a different code or none, passes silently.
        if (response != null && ComparatorUtils.equals(response.opt(WorkspaceConstants.RESPONSE_ERROR_CODE), errorCode())) {
            throw new RemoteDesignValidateException(errorCode(), message(response));
        }
    }

    /**
     * 服务器给出的错误信息, 没有时用默认信息
     */
    protected String message(JSONObject response) {
        // The server's message is used if present; defaultMessage applies only when that field is
        // absent.
        return response.optString(WorkspaceConstants.RESPONSE_ERROR_MSG, defaultMessage());
    }

    protected abstract String defaultMessage();
}
