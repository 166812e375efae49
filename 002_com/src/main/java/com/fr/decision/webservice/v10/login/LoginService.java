/*
 * Issues a login token for a user on the server side and records it in the login status store, so
 * the token can be used like one from a normal login. A single shared instance is reached through
 * getInstance.
 */
package com.fr.decision.webservice.v10.login;

import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.v10.login.validity.LoginValidityType;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.security.TokenProcessorManager;
import com.fr.store.Converter;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端代用户签发登录 token
 */
public class LoginService {

    private static final LoginService INSTANCE = new LoginService();

    public static LoginService getInstance() {
        return INSTANCE;
    }

    /**
     * 为用户签发 token 并记录登录状态, 之后该 token 可像用户登录得到的 token 一样使用
     *
     * @param validity 有效期类型, 见 LoginValidityType
     * @return token
     */
    public String generateAndStoreToken(String username, String tenantId, int validity) throws Exception {
        // The validity code selects a LoginValidityType. Its token timeout is used both for the
        // token and for the stored login record, so the two expire together.
        LoginValidityType validityType = LoginValidityType.valueOf(validity);
        long timeout = validityType.tokenTimeOut();
        Map<String, Object> claims = new HashMap<>();
        // The token claims carry the user name as the description and the tenant id.
        claims.put("description", username);
        claims.put("tenantId", tenantId);
        String token = TokenProcessorManager.getCurrentProcessor().generateToken(username, claims, timeout);
        LoginClientBean clientBean = new LoginClientBean();
        clientBean.setToken(token);
        clientBean.setUsername(username);
        clientBean.setValidity(validityType.getValidity());
        clientBean.setTerminal(TerminalHandler.PC);
        // Gives the user name as the record's alias, alongside the token used as its key.
        Converter<LoginClientBean> aliases = bean -> new String[]{bean.getUsername()};
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().put(token, clientBean, aliases, timeout);
        return token;
    }
}
