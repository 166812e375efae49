/*
 * Runs two checks in a row. First comes the inherited error code check. Then, only for a response
 * with no error code at all, the version string in its data field is compared with this build's
 * main version.
 */
package com.fr.workspace.engine.validate.impl;

import com.fr.general.ComparatorUtils;
import com.fr.json.JSONObject;
import com.fr.stable.ProductConstantsBase;
import com.fr.stable.StringUtils;
import com.fr.workspace.base.WorkspaceConstants;
import com.fr.workspace.engine.exception.RemoteDesignValidateException;

/**
 * 服务器与本机主版本不一致. 既校验登录响应的错误码, 也校验主版本请求返回的版本号; 取不到版本号时不校验.
 */
public class VersionNotMatchValidator extends BaseResponseValidator {

    public static final String VERSION_NOT_MATCH = "11100017";

    @Override
    public String errorCode() {
        return VERSION_NOT_MATCH;
    }

    @Override
    public void validate(JSONObject response) {
        super.validate(response);
        // Any error code, matching or not, skips the version comparison.
        if (response == null || response.has(WorkspaceConstants.RESPONSE_ERROR_CODE)) {
            return;
        }
        String serverVersion = response.optString(WorkspaceConstants.RESPONSE_DATA, StringUtils.EMPTY);
        // An empty or missing version passes. For example, data "10.0" against a main version
        // "11.0" throws, while an identical string passes.
        if (StringUtils.isNotEmpty(serverVersion) && !ComparatorUtils.equals(serverVersion, ProductConstantsBase.MAIN_VERSION)) {
            throw new RemoteDesignValidateException(errorCode(), "The server version " + serverVersion
                    + " does not match the designer version " + ProductConstantsBase.MAIN_VERSION + ".");
        }
    }

    @Override
    protected String defaultMessage() {
        return "The server version does not match the designer version.";
    }
}
