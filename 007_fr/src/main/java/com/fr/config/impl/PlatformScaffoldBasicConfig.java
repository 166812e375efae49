/*
 * Exposes platform settings, security keys and seeds, token and cookie options, template
 * rendering, resource reading and license limits through the scaffold provider interface. Each
 * call is forwarded to an existing global holder such as ServerConfig, SecurityConfig,
 * KeySecretSeedConfig, GeneralDataConfig, ProductConstants, SateVariableManager, TemplateUtils,
 * IOUtils, the VT4FR flags or the license in FRCoreContext. The class keeps no state of its own.
 * Every getter reads the holder's value at call time, and every setter writes straight into the
 * holder, where later reads see the change.
 */
package com.fr.config.impl;

import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.general.GeneralUtils;
import com.fr.general.IOUtils;
import com.fr.general.data.config.GeneralDataConfig;
import com.fr.license.function.VT4FR;
import com.fr.platform.scaffold.provider.PlatformScaffoldBasicConfigProvider;
import com.fr.regist.FRCoreContext;
import com.fr.rpc.ExceptionHandler;
import com.fr.security.KeySecretSeedConfig;
import com.fr.security.SecurityConfig;
import com.fr.stable.ProductConstants;
import com.fr.state.SateVariableManager;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class PlatformScaffoldBasicConfig implements PlatformScaffoldBasicConfigProvider {
    @Override
    public <T> T get(Class<T> type) {
        // The lookup goes to whichever workspace WorkContext reports as current at the moment of
        // the call, and nothing is cached here, so a change of current workspace changes what
        // later calls return.
        return WorkContext.getCurrent().get(type);
    }

    @Override
    public <T> T get(Class<T> type, ExceptionHandler handler) {
        // Same lookup as the one-argument form, with the handler passed unchanged to the workspace
        // lookup.
        return WorkContext.getCurrent().get(type, handler);
    }

    @Override
    public String getServletName() {
        return ServerConfig.getInstance().getServletName();
    }

    @Override
    public String getServerCharset() {
        return ServerConfig.getInstance().getServerCharset();
    }

    @Override
    public String getFrontSeed() {
        return SecurityConfig.getInstance().getFrontSeed();
    }

    @Override
    public String getTrustSeed() {
        // The trust seed is read from KeySecretSeedConfig, whereas the front seed and the SM4 key
        // are read from SecurityConfig.
        return KeySecretSeedConfig.getInstance().getTrustSeed();
    }

    @Override
    public String getSM4Key() {
        return SecurityConfig.getInstance().getSM4Key();
    }

    @Override
    public boolean isTokenFromCookie() {
        return ServerConfig.getInstance().isTokenFromCookie();
    }

    @Override
    public void setTokenFromCookie(boolean isTokenFromCookie) {
        // Writes into the shared ServerConfig, so isTokenFromCookie returns the new value right
        // away.
        ServerConfig.getInstance().setTokenFromCookie(isTokenFromCookie);
    }

    @Override
    public String getCookiePath() {
        return ServerConfig.getInstance().getCookiePath();
    }

    @Override
    public boolean isShowTableDataExceptionMsg() {
        return GeneralDataConfig.getInstance().isShowTableDataExceptionMsg();
    }

    @Override
    public String getPrivateSHA256TokenKey() {
        return SecurityConfig.getInstance().getPrivateSHA256TokenKey();
    }

    @Override
    public String getPublicKey() {
        return SecurityConfig.getInstance().getPublicKey();
    }

    @Override
    public String getPrivateKey() {
        return SecurityConfig.getInstance().getPrivateKey();
    }

    @Override
    public boolean isEnableRenderReqPara() {
        return SecurityConfig.getInstance().isEnableRenderReqPara();
    }

    @Override
    public String getPrivateSHA256Key() {
        return SecurityConfig.getInstance().getPrivateSHA256Key();
    }

    @Override
    public String getEnvHome() {
        return ProductConstants.getEnvHome();
    }

    @Override
    public String getTokenName() {
        // The token name, header name and header prefix are literals rather than settings, so no
        // configuration change affects them.
        return "fine_auth_token";
    }

    @Override
    public String getAuthorizationHeader() {
        return "Authorization";
    }

    @Override
    public String getAuthorizationPrefix() {
        // The prefix keeps its trailing space, so prefix plus token is a complete header value,
        // and stripping it from a header means removing all 7 characters.
        return "Bearer ";
    }

    @Override
    public String contextPath() {
        // The state variable is turned into text with a direct toString call, so a null lookup
        // result throws NullPointerException; getFineServletURL uses GeneralUtils.objectToString
        // instead.
        return SateVariableManager.get("fineContextPath").toString();
    }

    @Nullable
    @Override
    public String getWebAppName() {
        // Annotated nullable, so callers must handle a missing web app name.
        return ProductConstants.getWebAppName();
    }

    @Override
    public void setWebAppName(String webAppName) {
        // Writes into ProductConstants, which getWebAppName reads back.
        ProductConstants.setWebAppName(webAppName);
    }

    @Override
    public boolean isForbidLoginNoEncryption() {
        return SecurityConfig.getInstance().isForbidLoginNoEncryption();
    }

    @Override
    public boolean isHideFrontSeed() {
        return SecurityConfig.getInstance().isHideFrontSeed();
    }

    @Override
    public boolean isAllowDeleteLog() {
        return SecurityConfig.getInstance().isAllowDeleteLog();
    }

    @Override
    public String getFineServletURL() {
        return GeneralUtils.objectToString(SateVariableManager.get("fineServletURL"));
    }

    @Override
    public String render(String content) throws Exception {
        // The template methods below only forward to TemplateUtils, and any exception it throws
        // reaches the caller unchanged.
        return TemplateUtils.render(content);
    }

    @Override
    public void dealWithTemplate(InputStream inputStream, String s, PrintWriter printWriter, Map map) throws Exception {
        TemplateUtils.dealWithTemplate(inputStream, s, printWriter, map);
    }

    @Override
    public String renderTemplate(String s, Map<String, Object> map) throws Exception {
        return TemplateUtils.renderTemplate(s, map);
    }

    @Override
    public String renderParameter4Tpl(String text, Map<String, Object> parasMap) throws Exception {
        return TemplateUtils.renderParameter4Tpl(text, parasMap);
    }

    @Override
    public String readResourceAsString(String path) {
        return IOUtils.readResourceAsString(path);
    }

    @Override
    public boolean supportMultiPrivilege() {
        // Feature support is asked of the license flags on each call rather than remembered here.
        return VT4FR.MultiPrivilege.isSupport();
    }

    @Override
    public boolean supportMobileBI() {
        return VT4FR.MobileBI.isSupport();
    }

    @Override
    public int maxDecisionUserLevel() {
        // The user-level limits are read from the license that FRCoreContext holds at call time.
        return FRCoreContext.getLicense().maxDecisionUserLevel();
    }

    @Override
    public int maxMobileUserLevel() {
        return FRCoreContext.getLicense().maxMobileUserLevel();
    }
}
