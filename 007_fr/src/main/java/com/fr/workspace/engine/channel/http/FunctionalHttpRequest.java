/*
 * Wraps one pooled HTTP connector for the requests made before a channel exists: reachability
 * check, login, version checks and usage recording. Each method sends a GET to one endpoint and
 * reads the payload from the reply's data field, so callers choose the order. Callers must call
 * release when done, because the connector's pool is only freed there.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.general.GeneralUtils;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstantsBase;
import com.fr.workspace.base.WorkspaceConstants;
import com.fr.workspace.connect.WorkspaceConnectionInfo;
import com.fr.workspace.engine.validate.RemoteResponseValidator;
import com.fr.workspace.engine.validate.impl.VersionNotMatchValidator;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接前状态检测请求工具类, 仅用于登录前
 *
 */
public class FunctionalHttpRequest {

    private WorkspaceHttpConnector connector;

    /**
     * Six pooled connections cover these few sequential calls; the address check in the connector
     * constructor can throw here.
     */
    public FunctionalHttpRequest(WorkspaceConnectionInfo info) throws Exception {
        connector = new WorkspaceHttpConnector(
                info.getUrl(), info.getCertPath(), info.getCertSecretKey(), 6);
    }

    /**
     * 登录失败异常会catch后抛出
     */
    public String getToken(WorkspaceConnectionInfo info) {
        // connect前需要提交的请求
        connector.get(WorkspaceConstants.CONTROLLER_CHECK);

        // The /check reply above is discarded, but a failure there throws before the credentials
        // from createParams are sent to /verify.
        JSONObject remoteData = connector.get(WorkspaceConstants.CONTROLLER_VERIFY, createParams(info));
        // 登录结果报错内部处理，这里拿token即可
        RemoteResponseValidator.getInstance().validateToken(remoteData);
        // Whatever validateToken lets through is returned as the token, read as a string from the
        // data field.
        return remoteData.getString(WorkspaceConstants.RESPONSE_DATA);
    }

    public String getServerVersion() {
        JSONObject remoteData = connector.get(WorkspaceConstants.CONTROLLER_VERSION);
        return remoteData.getString(WorkspaceConstants.RESPONSE_DATA);
    }

    @SuppressWarnings("unused")
    public String getServerBranch() {
        JSONObject remoteData = connector.get(WorkspaceConstants.CONTROLLER_BRANCH);
        return remoteData.getString(WorkspaceConstants.RESPONSE_DATA);
    }

    public JSONArray getServiceList(WorkspaceConnectionInfo info) {
        JSONObject remoteData = connector.get(WorkspaceConstants.CONTROLLER_SERVICE_LIST, createParams(info));
        return remoteData.getJSONArray(WorkspaceConstants.RESPONSE_DATA);
    }

    /**
     * The server receives the designer's build number and main version together with the user name
     * and password.
     */
    private Map<String, String> createParams(WorkspaceConnectionInfo info) {
        Map<String, String> params = new HashMap<>();
        String username = info.getUserName();
        String password = info.getPassword();
        params.put(WorkspaceConstants.USERNAME, username);
        params.put(WorkspaceConstants.PASSWORD, password);
        params.put(WorkspaceConstants.DESIGNER_JAR_VERSION, GeneralUtils.readBuildNO());
        params.put(WorkspaceConstants.MAIN_VERSION, ProductConstantsBase.MAIN_VERSION);
        return params;
    }

    public void validateMainVersion() {
        // Starting from the empty object means a failed request still reaches the validator, which
        // then decides what an empty reply means instead of the exception leaving here.
        JSONObject remoteData = JSONObject.EMPTY;
        try {
            remoteData = connector.get(WorkspaceConstants.CONTROLLER_MAIN_VERSION);
        } catch (Exception ignore) {

        }
        new VersionNotMatchValidator().validate(remoteData);
    }

    public void validateVT() {
        JSONObject vtData = connector.get(WorkspaceConstants.VT);
        RemoteResponseValidator.getInstance().validateVT(vtData);
    }

    /**
     * Sends only the user name and build number, no password; any failure is logged as a warning
     * and swallowed.
     */
    public void record(WorkspaceConnectionInfo info) {
        Map<String, String> params = new HashMap<>();
        String username = info.getUserName();
        params.put(WorkspaceConstants.USERNAME, username);
        params.put(WorkspaceConstants.DESIGNER_JAR_VERSION, GeneralUtils.readBuildNO());
        try {
            connector.get(WorkspaceConstants.CONTROLLER_RECORD, params);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("remote design record failure");
        }
    }

    /**
     * Closes the connector's pool; callers do this in finally blocks so the pool is freed even
     * when a check throws.
     */
    public void release() {
        if (connector != null) {
            connector.close();
        }
    }
}
