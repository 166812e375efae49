/*
 * Holds the web security settings as Conf holders stored under their @Identifier names: secure
 * cookies, upload file checks and the file inspector type, remote evaluate limits, request rate
 * limiting, response header switches with their header values, token IP and sync checks,
 * third-party login, remote IP and proxy settings, Referer checks, parameter checks and URL
 * semicolons. Each holder has one method that reads it and one that writes it; getFileInspector
 * also turns the stored integer back into a FileTypeInspector. getInstance fetches the instance
 * from ConfigContext once and keeps it in a volatile static field.
 */
package com.fr.security;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ColConf;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSecurityConfigProvider;
import com.fr.stable.FileTypeInspector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WebSecurityConfig extends DefaultConfiguration implements PlatformScaffoldWebSecurityConfigProvider {

    /**
     * Off by default; the stored identifier is securityCookie while the field and its accessors
     * say securityCookieEnabled.
     */
    @Identifier("securityCookie")
    private Conf<Boolean> securityCookieEnabled = Holders.simple(false);

    @Identifier("fileVerificationEnabled")
    private Conf<Boolean> fileVerificationEnabled = Holders.simple(true);

    /**
     * Stores the integer type of a FileTypeInspector, WHITE_LIST by default; getFileInspector maps
     * it back with FileTypeInspector.parse.
     */
    @Identifier("fileInspectorType")
    private Conf<Integer> fileInspectorType = Holders.simple(FileTypeInspector.WHITE_LIST.getType());

    @Identifier("remoteEvaluateLimitEnabled")
    private Conf<Boolean> remoteEvaluateLimitEnabled = Holders.simple(true);

    /**
     * 默认关闭严格登录模式的检测
     */
    @Identifier("loginValidateStrict")
    private Conf<Boolean> loginValidateStrict = Holders.simple(false);

    /**
     * 请求速率控制相关配置
     */
    @Identifier("rateLimitEnabled")
    private Conf<Boolean> rateLimitEnabled = Holders.simple(true);

    /**
     * The (long) cast makes 60 box to Long to match Conf<Long>, where an int literal would box to
     * Integer; with rateLimitCount's 200 it forms the default limit of 200 per unit time of 60.
     */
    @Identifier("rateLimitUnitTime")
    private Conf<Long> rateLimitUnitTime = Holders.simple((long)60);

    @Identifier("rateLimitCount")
    private Conf<Integer> rateLimitCount = Holders.simple(200);

    /**
     * 设置是否使用httpHeaders
     */
    @Identifier("httpHeadersEnabled")
    private Conf<Boolean> httpHeadersEnabled = Holders.simple(true);

    /**
     * On by default; unlike the header switches below, it carries no header value of its own.
     */
    @Identifier("securedResponse")
    private Conf<Boolean> securedResponse = Holders.simple(true);

    /**
     * 设置是否使用xssProtection
     */
    @Identifier("xssProtectionEnabled")
    private Conf<Boolean> xssProtectionEnabled = Holders.simple(true);

    /**
     * 设置xssProtection对应headers字段信息
     */
    @Identifier("xssProtectionHeader")
    private Conf<String> xssProtectionHeader = Holders.simple("1; mode=block");

    /**
     * 设置是否使用frameOptions
     */
    @Identifier("frameOptionsEnabled")
    private Conf<Boolean> frameOptionsEnabled = Holders.simple(true);

    /**
     * 设置frameOptions对应headers字段信息
     */
    @Identifier("frameOptionsHeader")
    private Conf<String> frameOptionsHeader = Holders.simple("SAMEORIGIN");

    /**
     * 设置是否使用contentTypeOptions
     */
    @Identifier("contentTypeOptionsEnabled")
    private Conf<Boolean> contentTypeOptionsEnabled = Holders.simple(true);

    /**
     * 设置contentTypeOptions对应headers字段信息
     */
    @Identifier("contentTypeOptionsHeader")
    private Conf<String> contentTypeOptionsHeader = Holders.simple("nosniff");

    /**
     * 设置是否使用contentSecurityPolicy
     */
    @Identifier("contentSecurityPolicyEnabled")
    private Conf<Boolean> contentSecurityPolicyEnabled = Holders.simple(true);

    /**
     * 设置contentSecurityPolicy对应headers字段信息
     */
    @Identifier("contentSecurityPolicyHeader")
    private Conf<String> contentSecurityPolicyHeader = Holders.simple("object-src 'self'");

    /**
     * 设置是否使用cacheControl
     */
    @Identifier("cacheControlEnabled")
    private Conf<Boolean> cacheControlEnabled = Holders.simple(true);

    /**
     * 设置cacheControl对应headers字段信息
     */
    @Identifier("cacheControlHeader")
    private Conf<String> cacheControlHeader = Holders.simple("no-cache");

    /**
     * 设置cacheControlExpiresHeader
     * 指定缓存过期的时间
     */
    @Identifier("cacheControlExpiresHeader")
    private Conf<Long> cacheControlExpiresHeader = Holders.simple((long) 0);
    /**
     * 设置cacheControlPragmaHeader
     */
    @Identifier("cacheControlPragmaHeader")
    private Conf<String> cacheControlPragmaHeader = Holders.simple("no-cache");

    /**
     * 设置是否使用hsts，默认关闭
     */
    @Identifier("hstsEnabled")
    private Conf<Boolean> hstsEnabled = Holders.simple(false);

    /**
     * 设置hsts对应headers字段信息
     */
    @Identifier("hstsHeader")
    private Conf<String> hstsHeader = Holders.simple("max-age=31536000; includeSubDomains");

    /**
     * Off by default, like verifyTokenSync and allowThirdLogin.
     */
    @Identifier("verifyTokenIp")
    private Conf<Boolean> verifyTokenIp = Holders.simple(false);

    @Identifier("allowThirdLogin")
    private Conf<Boolean> allowThirdLogin = Holders.simple(false);

    /**
     * On by default; it is the one holder whose accessors use a boxed Boolean, so a null can be
     * stored and returned without unboxing.
     */
    @Identifier("remoteIPEnabled")
    private Conf<Boolean> remoteIPEnabled = Holders.simple(true);

    /**
     * A single free-form string, empty by default; nothing here splits or checks it.
     */
    @Identifier("externalProxies")
    private Conf<String> externalProxies = Holders.simple("");

    @Identifier("verifyTokenSync")
    private Conf<Boolean> verifyTokenSync = Holders.simple(false);

    /**
     * Off by default; refererAllowEmpty and refererWhiteList hold the rest of the Referer
     * settings.
     */
    @Identifier("refererVerifyEnabled")
    private Conf<Boolean> refererVerifyEnabled = Holders.simple(false);

    /**
     * 设置Referer检查是否允许空
     */
    @Identifier("refererAllowEmpty")
    private Conf<Boolean> refererAllowEmpty = Holders.simple(true);

    /**
     * Starts as an empty ArrayList; getRefererWhiteList casts the stored Collection to List.
     */
    @Identifier("refererWhiteList")
    private ColConf<Collection<String>> refererWhiteList = Holders.collection(new ArrayList<String>(), String.class);

    /**
     * 设置是否检查请求参数
     */
    @Identifier("enableParameterVerify")
    private Conf<Boolean> enableParameterVerify = Holders.simple(true);

    /**
     * 设置是否允许URL中有分号
     */
    @Identifier("allowURLSemicolon")
    private Conf<Boolean> allowURLSemicolon = Holders.simple(true);

    /**
     * Caches the first instance getInstance obtains; volatile makes that write visible to other
     * threads.
     */
    private static volatile WebSecurityConfig config = null;

    /**
     * No lock is taken: threads that arrive while config is still null each ask ConfigContext and
     * each store what they get; after that the cached reference is returned.
     */
    public static WebSecurityConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(WebSecurityConfig.class);
        }
        return config;
    }

    public boolean isSecurityCookieEnabled() {
        return this.securityCookieEnabled.get();
    }

    public void setSecurityCookieEnabled(boolean enabled) {
        this.securityCookieEnabled.set(enabled);
    }

    public boolean isFileVerificationEnabled() {
        return fileVerificationEnabled.get();
    }

    public void setFileVerificationEnabled(boolean enabled) {
        this.fileVerificationEnabled.set(enabled);
    }

    public boolean isRemoteEvaluateLimitEnabled() {
        return remoteEvaluateLimitEnabled.get();
    }

    public void setRemoteEvaluateLimitEnabled(boolean enabled) {
        this.remoteEvaluateLimitEnabled.set(enabled);
    }

    /**
     * Reads only httpHeadersEnabled; the per-header switches such as xssProtectionEnabled are
     * separate holders with their own getters.
     */
    public boolean isHttpHeadersEnabled() {
        return this.httpHeadersEnabled.get();
    }

    public void setHttpHeadersEnabled(boolean enabled) {
        this.httpHeadersEnabled.set(enabled);
    }

    public boolean isXssProtectionEnabled() {
        return this.xssProtectionEnabled.get();
    }

    public void setXssProtectionEnabled(boolean enabled) {
        this.xssProtectionEnabled.set(enabled);
    }

    public boolean isFrameOptionsEnabled() {
        return this.frameOptionsEnabled.get();
    }

    public void setFrameOptionsEnabled(boolean enabled) {
        this.frameOptionsEnabled.set(enabled);
    }

    public boolean isContentTypeOptionsEnabled() {
        return this.contentTypeOptionsEnabled.get();
    }

    public void setContentTypeOptionsEnabled(boolean enabled) {
        this.contentTypeOptionsEnabled.set(enabled);
    }
    public boolean isContentSecurityPolicyEnabled() {
        return this.contentSecurityPolicyEnabled.get();
    }

    public void setContentSecurityPolicyEnabled(boolean enabled) {
        this.contentSecurityPolicyEnabled.set(enabled);
    }

    public boolean isCacheControlEnabled() {
        return this.cacheControlEnabled.get();
    }

    /**
     * Despite its is-prefix, this overload takes a value and writes cacheControlEnabled; it is the
     * write method paired with the no-argument isCacheControlEnabled.
     */
    public void isCacheControlEnabled(boolean enabled) {
        this.cacheControlEnabled.set(enabled);
    }

    /**
     * Uses a get prefix instead of is; returns the unboxed rate limit switch, on by default.
     */
    public boolean getRateLimitEnabled() {
        return this.rateLimitEnabled.get();
    }

    public void setRateLimitEnabled(boolean enabled) {
        this.rateLimitEnabled.set(enabled);
    }

    /**
     * Unboxes the Long holder value, 60 by default.
     */
    public long getRateLimitUnitTime() {
        return this.rateLimitUnitTime.get();
    }

    /**
     * Stores the value as given; zero or negative values aren't rejected here.
     */
    public void setRateLimitUnitTime(long unitTime) {
        this.rateLimitUnitTime.set(unitTime);
    }

    public int getRateLimitCount() {
        return this.rateLimitCount.get();
    }

    /**
     * No range check: any int, including zero or negative, is stored.
     */
    public void setRateLimitCount(int count) {
        this.rateLimitCount.set(count);
    }

    public boolean isLoginValidateStrict() {
        return loginValidateStrict.get();
    }

    public void setLoginValidateStrict(boolean enabled) {
        this.loginValidateStrict.set(enabled);
    }

    /**
     * Returns the raw integer; getFileInspector gives the parsed FileTypeInspector.
     */
    public int getFileInspectorType() {
        return fileInspectorType.get();
    }

    /**
     * Converts the stored integer with FileTypeInspector.parse on each call, so
     * setFileInspectorType changes the result without any extra step.
     */
    public FileTypeInspector getFileInspector() {
        return FileTypeInspector.parse(getFileInspectorType());
    }

    public void setFileInspectorType(int fileInspectorType) {
        this.fileInspectorType.set(fileInspectorType);
    }

    public String getXssProtectionHeader() {
        return xssProtectionHeader.get();
    }

    /**
     * Stores the header text as given; nothing here checks its syntax.
     */
    public void setXssProtectionHeader(String header) {
        this.xssProtectionHeader.set(header);
    }

    public String getFrameOptionsHeader() {
        return frameOptionsHeader.get();
    }

    public void setFrameOptionsHeader(String header) {
        this.frameOptionsHeader.set(header);
    }

    public String getContentTypeOptionsHeader() {
        return contentTypeOptionsHeader.get();
    }

    public void setContentTypeOptionsHeader(String header) {
        this.contentTypeOptionsHeader.set(header);
    }

    public String getContentSecurityPolicyHeader() {
        return contentSecurityPolicyHeader.get();
    }

    public void setContentSecurityPolicyHeader(String header) {
        this.contentSecurityPolicyHeader.set(header);
    }

    public String getCacheControlHeader() {
        return cacheControlHeader.get();
    }

    public void setCacheControlHeader(String header) {
        this.cacheControlHeader.set(header);
    }

    /**
     * Default 0, stored as Long through a (long) cast for the same boxing reason as
     * rateLimitUnitTime.
     */
    public long getCacheControlExpiresHeader() {
        return cacheControlExpiresHeader.get();
    }

    public void setCacheControlExpiresHeader(long header) {
        this.cacheControlExpiresHeader.set(header);
    }

    public String getCacheControlPragmaHeader() {
        return cacheControlPragmaHeader.get();
    }

    public void setCacheControlPragmaHeader(String header) {
        this.cacheControlPragmaHeader.set(header);
    }

    public boolean isHstsEnabled() {
        return this.hstsEnabled.get();
    }

    public void setHstsEnabled(boolean enbaled) {
        this.hstsEnabled.set(enbaled);
    }

    public String getHstsHeader() {
        return hstsHeader.get();
    }

    /**
     * Stored even while hstsEnabled is off, its default; the two are independent holders.
     */
    public void setHstsHeader(String header) {
        this.hstsHeader.set(header);
    }

    public boolean isSecuredResponse() {
        return securedResponse.get();
    }

    public void setSecuredResponse(boolean securedResponse) {
        this.securedResponse.set(securedResponse);
    }

    public boolean isVerifyTokenIp() {
        return verifyTokenIp.get();
    }

    public void setVerifyTokenIp(boolean verifyTokenIp) {
        this.verifyTokenIp.set(verifyTokenIp);
    }

    public boolean isAllowThirdLogin() {
        return allowThirdLogin.get();
    }

    public void setAllowThirdLogin(boolean allowThirdLogin) {
        this.allowThirdLogin.set(allowThirdLogin);
    }

    /**
     * Returns the boxed Boolean; a caller assigning it to a boolean throws NullPointerException if
     * null was stored.
     */
    public Boolean isRemoteIPEnabled() {
        return remoteIPEnabled.get();
    }

    public void setRemoteIPEnabled(Boolean remoteIPEnabled) {
        this.remoteIPEnabled.set(remoteIPEnabled);
    }

    public String getExternalProxies() {
        return externalProxies.get();
    }

    public void setExternalProxies(String externalProxies) {
        this.externalProxies.set(externalProxies);
    }

    public boolean isVerifyTokenSync() {
        return verifyTokenSync.get();
    }

    public void setVerifyTokenSync(boolean verifyTokenSync) {
        this.verifyTokenSync.set(verifyTokenSync);
    }

    public boolean getRefererVerifyEnabled() {
        return refererVerifyEnabled.get();
    }
    
    public void setRefererVerifyEnabled(boolean enbaled) {
        refererVerifyEnabled.set(enbaled);
    }

    public boolean getRefererAllowEmpty() {
        return refererAllowEmpty.get();
    }
    
    public void setRefererAllowEmpty(boolean enbaled) {
        refererAllowEmpty.set(enbaled);
    }

    /**
     * The cast needs the stored value to be a List, which holds for the default ArrayList.
     */
    public List<String> getRefererWhiteList() {
        return (List<String>) refererWhiteList.get();
    }
    
    /**
     * Accepts any Collection, but getRefererWhiteList casts to List, so pass a List here.
     */
    public void setRefererWhiteList(Collection<String> refererWhiteList) {
        this.refererWhiteList.set(refererWhiteList);
    }

    public boolean isEnableParameterVerify() {
        return enableParameterVerify.get();
    }

    public void setEnableParameterVerify(boolean enbaled) {
        enableParameterVerify.set(enbaled);
    }

    public boolean isAllowURLSemicolon() {
        return allowURLSemicolon.get();
    }

    public void setAllowURLSemicolon(boolean allowURLSemicolon) {
        this.allowURLSemicolon.set(allowURLSemicolon);
    }
}
