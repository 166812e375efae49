/*
 * Host-supplied access to basic platform settings: typed configuration lookup, naming and path
 * settings, seeds and keys, token handling, template rendering and user-level limits. Only
 * declarations; the implementing platform decides every value and how it is stored.
 */
package com.fr.platform.scaffold.provider;

import com.fr.rpc.ExceptionHandler;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

/**
 * 平台基础配置
 */
public interface PlatformScaffoldBasicConfigProvider {

    <T> T get(Class<T> type);

    <T> T get(Class<T> type, ExceptionHandler handler);

    String getServletName();

    String getServerCharset();

    String getFrontSeed();

    String getTrustSeed();

    String getSM4Key();

    boolean isTokenFromCookie();

    /**
     * One of only two setters, beside setWebAppName; every other setting is read-only through this
     * interface.
     */
    void setTokenFromCookie(boolean isTokenFromCookie);

    String getCookiePath();

    boolean isShowTableDataExceptionMsg();

    String getPrivateSHA256TokenKey();

    String getPublicKey();

    String getPrivateKey();

    boolean isEnableRenderReqPara();

    String getPrivateSHA256Key();

    String getEnvHome();

    String getTokenName();

    String getAuthorizationHeader();

    String getAuthorizationPrefix();

    String contextPath();

    String getWebAppName();

    void setWebAppName(String webAppName);

    boolean isForbidLoginNoEncryption();

    boolean isHideFrontSeed();

    boolean isAllowDeleteLog();

    String getFineServletURL();

    /**
     * The rendering methods declare throws Exception, so callers must handle any failure the
     * implementation raises.
     */
    String render(String content) throws Exception;

    /**
     * The Map parameter is raw, so its entry types are not checked at compile time.
     */
    void dealWithTemplate(InputStream inputStream, String s, PrintWriter printWriter, Map map) throws Exception;

    String renderTemplate(String s, Map<String, Object> map) throws Exception;

    String renderParameter4Tpl(String text, Map<String, Object> parasMap) throws Exception;

    String readResourceAsString(String path);

    boolean supportMultiPrivilege();

    boolean supportMobileBI();

    int maxDecisionUserLevel();

    int maxMobileUserLevel();

}
