/*
 * Holds the web security settings in plain mutable fields that start from defaults. The accessors
 * read and overwrite these fields directly with no validation, except getFileInspector, which
 * returns a fixed constant. By default file verification with the white-list inspector, remote
 * evaluate limiting, rate limiting, remote IP support, parameter verification and the response
 * header group are on. Secure cookies, HTTPS responses, HSTS, strict login validation, token IP
 * binding, token sync and third-party login start off.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.platform.scaffold.provider.config.PlatformScaffoldWebSecurityConfigProvider;
import com.fr.stable.FileTypeInspector;

public class AbstractPlatformScaffoldWebSecurityConfig implements PlatformScaffoldWebSecurityConfigProvider {

    private boolean securityCookieEnabled = false;

    private boolean fileVerificationEnabled = true;

    /**
     * Stored as the int code of the white-list inspector; setFileInspectorType changes only this
     * code.
     */
    private int fileInspectorType = FileTypeInspector.WHITE_LIST.getType();

    /**
     * 远程编辑控制台
     */
    private boolean remoteEvaluateLimitEnabled = true;


    // 登录校验接口是否包含session,并且和当前session是否一致，反回true说明已登录，false说明未验证过 是 后端校验
    private boolean loginValidateStrict = false;

    /**
     * 限流  主要用于锁定解锁, 和登陆失败的验证码
     */
    private boolean rateLimitEnabled = true;

    /**
     * Default pair returned by getRateLimitUnitTime and getRateLimitCount: a unit-time value of 60
     * with a count of 200.
     */
    private long rateLimitUnitTime = 60;

    private int rateLimitCount = 200;

    /**
     * http头设置
     */
    private boolean httpHeadersEnabled = true;
    // 是否启用https
    private boolean securedResponse = false;

    private boolean xssProtectionEnabled = true;

    /**
     * Written in X-XSS-Protection syntax: 1 turns the browser filter on, and mode=block asks for
     * the page to be blocked rather than sanitized.
     */
    private String xssProtectionHeader = "1; mode=block";

    private boolean frameOptionsEnabled = true;

    /**
     * SAMEORIGIN lets the page be framed only by pages from its own origin.
     */
    private String frameOptionsHeader = "SAMEORIGIN";

    private boolean contentTypeOptionsEnabled = true;

    /**
     * nosniff tells the browser not to guess a MIME type other than the declared Content-Type.
     */
    private String contentTypeOptionsHeader = "nosniff";

    private boolean contentSecurityPolicyEnabled = true;

    /**
     * This policy limits content loaded by object, embed and applet elements to the page's own
     * origin.
     */
    private String contentSecurityPolicyHeader = "object-src 'self'";

    private boolean cacheControlEnabled = true;

    private String cacheControlHeader = "no-cache";

    /**
     * An Expires value of 0 marks responses as already expired; as a long it is a number, not a
     * formatted date string.
     */
    private long cacheControlExpiresHeader = 0;

    private String cacheControlPragmaHeader = "no-cache";


    /**
     * HSTS starts off even though hstsHeader already carries a value; the switch and the value are
     * read separately.
     */
    private boolean hstsEnabled = false;

    /**
     * max-age is in seconds, and 31536000 = 365 × 86400, so one year; includeSubDomains extends
     * the rule to every subdomain.
     */
    private String hstsHeader = "max-age=31536000; includeSubDomains";

    /**
     * session绑定IP
     */
    private boolean verifyTokenIp = false;

    /**
     * 是否允许第三方登录
     */
    private boolean allowThirdLogin = false;

    /**
     * 获取客户端IP时是否支持RemoteIP
     */
    private boolean remoteIPEnabled = true;

    /**
     * 外代理头
     */
    private String externalProxies = "";

    /**
     * 管理员重置其他用户密码,该用户是否需要同步在线人员   false表示 不同步在线   true表示 同步在线
     */
    private boolean verifyTokenSync = false;

    /**
     * 决策报表服务请求参数安全校验功能，默认开启
     */
    private boolean enableParameterVerify = true;


    @Override
    public boolean isSecurityCookieEnabled() {
        return this.securityCookieEnabled;
    }

    @Override
    public void setSecurityCookieEnabled(boolean securityCookieEnabled) {
        this.securityCookieEnabled = securityCookieEnabled;
    }

    @Override
    public boolean isFileVerificationEnabled() {
        return this.fileVerificationEnabled;
    }

    @Override
    public void setFileVerificationEnabled(boolean fileVerificationEnabled) {
        this.fileVerificationEnabled = fileVerificationEnabled;
    }

    @Override
    public boolean isRemoteEvaluateLimitEnabled() {
        return remoteEvaluateLimitEnabled;
    }

    @Override
    public void setRemoteEvaluateLimitEnabled(boolean remoteEvaluateLimitEnabled) {
        this.remoteEvaluateLimitEnabled = remoteEvaluateLimitEnabled;
    }

    /**
     * Master switch for the header group; setting it leaves the individual header flags and values
     * unchanged.
     */
    @Override
    public boolean isHttpHeadersEnabled() {
        return this.httpHeadersEnabled;
    }

    @Override
    public void setHttpHeadersEnabled(boolean httpHeadersEnabled) {
        this.httpHeadersEnabled = httpHeadersEnabled;
    }


    @Override
    public boolean isXssProtectionEnabled() {
        return this.xssProtectionEnabled;
    }

    @Override
    public void setXssProtectionEnabled(boolean xssProtectionEnabled) {
        this.xssProtectionEnabled = xssProtectionEnabled;
    }

    @Override
    public boolean isFrameOptionsEnabled() {
        return this.frameOptionsEnabled;
    }

    @Override
    public void setFrameOptionsEnabled(boolean frameOptionsEnabled) {
        this.frameOptionsEnabled = frameOptionsEnabled;
    }

    @Override
    public boolean isContentTypeOptionsEnabled() {
        return this.contentTypeOptionsEnabled;
    }

    @Override
    public void setContentTypeOptionsEnabled(boolean contentTypeOptionsEnabled) {
        this.contentTypeOptionsEnabled = contentTypeOptionsEnabled;
    }

    @Override
    public boolean isContentSecurityPolicyEnabled() {
        return this.contentSecurityPolicyEnabled;
    }

    @Override
    public void setContentSecurityPolicyEnabled(boolean contentSecurityPolicyEnabled) {
        this.contentSecurityPolicyEnabled = contentSecurityPolicyEnabled;
    }

    @Override
    public boolean isCacheControlEnabled() {
        return this.cacheControlEnabled;
    }

    /**
     * Sets the cache-control flag despite its is prefix; the no-argument isCacheControlEnabled
     * reads the value back.
     */
    @Override
    public void isCacheControlEnabled(boolean cacheControlEnabled) {
        this.cacheControlEnabled = cacheControlEnabled;
    }

    @Override
    public boolean getRateLimitEnabled() {
        return this.rateLimitEnabled;
    }

    @Override
    public void setRateLimitEnabled(boolean rateLimitEnabled) {
        this.rateLimitEnabled = rateLimitEnabled;
    }

    @Override
    public long getRateLimitUnitTime() {
        return rateLimitUnitTime;
    }

    /**
     * There is no range check, so zero or negative values are stored as given, and the same holds
     * for setRateLimitCount.
     */
    @Override
    public void setRateLimitUnitTime(long rateLimitUnitTime) {
        this.rateLimitUnitTime = rateLimitUnitTime;
    }

    @Override
    public int getRateLimitCount() {
        return rateLimitCount;
    }

    @Override
    public void setRateLimitCount(int rateLimitCount) {
        this.rateLimitCount = rateLimitCount;
    }

    @Override
    public boolean isLoginValidateStrict() {
        return loginValidateStrict;
    }

    @Override
    public void setLoginValidateStrict(boolean loginValidateStrict) {
        this.loginValidateStrict = loginValidateStrict;
    }


    @Override
    public int getFileInspectorType() {
        return this.fileInspectorType;
    }

    /**
     * Returns the WHITE_LIST constant whatever type code is stored; a code set through
     * setFileInspectorType shows only in getFileInspectorType.
     */
    @Override
    public FileTypeInspector getFileInspector() {
        return FileTypeInspector.WHITE_LIST;
    }

    /**
     * Accepts any int; nothing here ties the value to a known FileTypeInspector type.
     */
    @Override
    public void setFileInspectorType(int fileInspectorType) {
        this.fileInspectorType = fileInspectorType;
    }

    @Override
    public String getXssProtectionHeader() {
        return xssProtectionHeader;
    }

    @Override
    public void setXssProtectionHeader(String xssProtectionHeader) {
        this.xssProtectionHeader = xssProtectionHeader;
    }

    @Override
    public String getFrameOptionsHeader() {
        return frameOptionsHeader;
    }

    @Override
    public void setFrameOptionsHeader(String frameOptionsHeader) {
        this.frameOptionsHeader = frameOptionsHeader;
    }

    @Override
    public String getContentTypeOptionsHeader() {
        return contentTypeOptionsHeader;
    }

    @Override
    public void setContentTypeOptionsHeader(String contentTypeOptionsHeader) {
        this.contentTypeOptionsHeader = contentTypeOptionsHeader;
    }

    @Override
    public String getContentSecurityPolicyHeader() {
        return this.contentSecurityPolicyHeader;
    }

    @Override
    public void setContentSecurityPolicyHeader(String contentSecurityPolicyHeader) {
        this.contentSecurityPolicyHeader = contentSecurityPolicyHeader;
    }

    @Override
    public String getCacheControlHeader() {
        return this.cacheControlHeader;
    }

    @Override
    public void setCacheControlHeader(String cacheControlHeader) {
        this.cacheControlHeader = cacheControlHeader;
    }

    @Override
    public long getCacheControlExpiresHeader() {
        return this.cacheControlExpiresHeader;
    }

    @Override
    public void setCacheControlExpiresHeader(long cacheControlExpiresHeader) {
        this.cacheControlExpiresHeader = cacheControlExpiresHeader;
    }

    @Override
    public String getCacheControlPragmaHeader() {
        return this.cacheControlPragmaHeader;
    }

    @Override
    public void setCacheControlPragmaHeader(String cacheControlPragmaHeader) {
        this.cacheControlPragmaHeader = cacheControlPragmaHeader;
    }


    @Override
    public boolean isHstsEnabled() {
        return this.hstsEnabled;
    }


    @Override
    public void setHstsEnabled(boolean hstsEnabled) {
        this.hstsEnabled = hstsEnabled;
    }

    @Override
    public String getHstsHeader() {
        return this.hstsHeader;
    }

    @Override
    public void setHstsHeader(String hstsHeader) {
        this.hstsHeader = hstsHeader;
    }


    @Override
    public boolean isSecuredResponse() {
        return securedResponse;
    }

    @Override
    public void setSecuredResponse(boolean securedResponse) {
        this.securedResponse = securedResponse;
    }


    @Override
    public boolean isVerifyTokenIp() {
        return this.verifyTokenIp;
    }

    @Override
    public void setVerifyTokenIp(boolean verifyTokenIp) {
        this.verifyTokenIp = verifyTokenIp;
    }

    @Override
    public boolean isAllowThirdLogin() {
        return allowThirdLogin;
    }

    @Override
    public void setAllowThirdLogin(boolean allowThirdLogin) {
        this.allowThirdLogin = allowThirdLogin;
    }

    /**
     * Auto-boxes the primitive field, so this getter never returns null despite its Boolean return
     * type.
     */
    @Override
    public Boolean isRemoteIPEnabled() {
        return this.remoteIPEnabled;
    }

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws
     * NullPointerException.
     */
    @Override
    public void setRemoteIPEnabled(Boolean remoteIPEnabled) {
        this.remoteIPEnabled = remoteIPEnabled;
    }

    @Override
    public String getExternalProxies() {
        return externalProxies;
    }

    /**
     * Stores the string as given; the default is empty, and parsing of the value is left to
     * whoever reads it.
     */
    @Override
    public void setExternalProxies(String externalProxies) {
        this.externalProxies = externalProxies;
    }

    @Override
    public boolean isVerifyTokenSync() {
        return verifyTokenSync;
    }

    @Override
    public void setVerifyTokenSync(boolean verifyTokenSync) {
        this.verifyTokenSync = verifyTokenSync;
    }

    @Override
    public boolean isEnableParameterVerify() {
        return this.enableParameterVerify;
    }

    @Override
    public void setEnableParameterVerify(boolean enableParameterVerify) {
        this.enableParameterVerify = enableParameterVerify;
    }
}
