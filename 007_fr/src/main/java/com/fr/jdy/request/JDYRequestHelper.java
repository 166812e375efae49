package com.fr.jdy.request;

import com.fr.jdy.utils.JDYHttpToolBox;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 以一组连接参数调用表单服务接口
 */
public class JDYRequestHelper {

    private static final String APP_LIST_ROUTE = "/v5/app/list";

    private final JDYRequestHelperParams params;

    public JDYRequestHelper(JDYRequestHelperParams params) {
        this.params = params;
    }

    /**
     * Posts the body to the route and returns the response text; retried as configured.
     */
    public String request(String route, Object body) throws Exception {
        String certPath = params.isSslOpen() && StringUtils.isNotEmpty(params.getSslCertPath()) ? params.getSslCertPath() : null;
        return JDYHttpToolBox.doRequestRetry(params.getBaseUrl(), route, params.getApiKey(), body, Math.max(params.getRetry(), 0), certPath);
    }

    /**
     * Asks for one app; fails when the address or the key is wrong.
     */
    public void test() throws Exception {
        Map<String, Object> body = new HashMap<>();
        body.put("limit", 1);
        body.put("skip", 0);
        request(APP_LIST_ROUTE, body);
    }
}
