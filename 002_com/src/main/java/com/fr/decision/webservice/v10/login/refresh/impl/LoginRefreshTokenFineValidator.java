/*
 * Refreshes a login by issuing a new token while keeping the old one usable for a while. response
 * reads the display name and tenant from the old token and registers the old token again under the
 * refresh-token timeout. It then generates the new token, puts it into the original client bean
 * and registers it bound to the old token. When a websocket session is known, that session is
 * pointed at the new token before the response returns it.
 */
package com.fr.decision.webservice.v10.login.refresh.impl;

import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.security.TokenProcessorManager;

public class LoginRefreshTokenFineValidator extends AbstractLoginRefreshTokenValidator {

    public LoginRefreshTokenFineValidator(DecisionLoginServiceProvider loginService) {
        super(loginService);
    }

    @Override
    /**
     * 生成新的token并保存到信息到两个缓存
     * 当用户提示后，用于立马点击忽略后，这个时候返回的依然是原来的token
     * 但是原来的token已经被限制登录了，用户可能会无法操作
     * 所以需要将刷新的token和被限制的token做绑定
     */
    public Response response(LoginRefreshTokenBean bean) throws Exception {
        String oldJwt = bean.getOldJwt();
        String username = bean.getUsername();
        long tokenTimeout = bean.getTokenTimeout();
        String socketSessionId = bean.getSocketSessionId();
        LoginClientBean alreadyExistClientBean = bean.getAlreadyExistClientBean();
        // Missing claims fall back to an empty display name and the tenant "default".
        String displayName = TokenProcessorManager.getCurrentProcessor().getParam(oldJwt, "description", "").toString();
        String tenantId = TokenProcessorManager.getCurrentProcessor().getParam(oldJwt, "tenantId", "default").toString();
        // A copy is needed because the original bean receives the new token below; registering the
        // original would give the old token's status the new token.
        LoginClientBean cloneExistClientBean = (LoginClientBean) alreadyExistClientBean.clone();
        loginService.addLoginStatus(oldJwt, cloneExistClientBean, PlatformScaffold.getLoginConfigProvider().getRefreshTokenTimeout(), "fineRefreshToken");

        String newJwt = loginService.generateToken(username, displayName, tenantId, tokenTimeout);
        alreadyExistClientBean.setToken(newJwt);
        // Passing oldJwt as the last argument links the new token's login status to the old token.
        loginService.addLoginStatus(newJwt, alreadyExistClientBean, tokenTimeout, oldJwt);

        if (socketSessionId != null) {
            // The entry expires after 3600000 ms, one hour, and the key function maps it to the
            // single user name.
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().put(socketSessionId, newJwt, key -> new String[]{username}, 3600000L);
        }

        return Response.ok(new LoginResponseInfoBean(newJwt, username, alreadyExistClientBean.getValidity()));
    }


}
