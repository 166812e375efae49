/*
 * Declares web security settings as getter and setter pairs. They cover cookie and file checks,
 * remote evaluate limiting, rate limiting, login and token checks, client IP handling, parameter
 * verification, and response headers, each header with an on switch and a value.
 * AbstractPlatformScaffoldWebSecurityConfig implements every method with in-memory fields that
 * start from defaults.
 */
package com.fr.platform.scaffold.provider.config;

import com.fr.platform.scaffold.provider.temp.Temp;
import com.fr.stable.FileTypeInspector;

@Temp(reason = "new config framework")
public interface PlatformScaffoldWebSecurityConfigProvider {

    boolean isSecurityCookieEnabled();

    void setSecurityCookieEnabled(boolean securityCookieEnabled);

    boolean isFileVerificationEnabled();

    void setFileVerificationEnabled(boolean fileVerificationEnabled);

    boolean isRemoteEvaluateLimitEnabled();

    void setRemoteEvaluateLimitEnabled(boolean remoteEvaluateLimitEnabled);

    boolean isHttpHeadersEnabled() ;

    void setHttpHeadersEnabled(boolean httpHeadersEnabled);

    boolean isXssProtectionEnabled();

    void setXssProtectionEnabled(boolean xssProtectionEnabled);

    boolean isFrameOptionsEnabled() ;

    void setFrameOptionsEnabled(boolean frameOptionsEnabled);

    boolean isContentTypeOptionsEnabled() ;

    void setContentTypeOptionsEnabled(boolean contentTypeOptionsEnabled);

    boolean isContentSecurityPolicyEnabled();

    void setContentSecurityPolicyEnabled(boolean contentSecurityPolicyEnabled);

    boolean isCacheControlEnabled();

    /**
     * This one-argument isCacheControlEnabled is the setter for the cache-control flag that the
     * no-argument form reads.
     */
    void isCacheControlEnabled(boolean cacheControlEnabled);

    /**
     * The rate-limit flag is read through a get prefix rather than is, unlike the other boolean
     * settings.
     */
    boolean getRateLimitEnabled();

    void setRateLimitEnabled(boolean rateLimitEnabled);

    long getRateLimitUnitTime();

    void setRateLimitUnitTime(long rateLimitUnitTime);

    int getRateLimitCount();

    void setRateLimitCount(int rateLimitCount);

    boolean isLoginValidateStrict();

    void setLoginValidateStrict(boolean loginValidateStrict);

    /**
     * The int type code and the FileTypeInspector object have separate getters, and only the int
     * code has a setter.
     */
    int getFileInspectorType();

    FileTypeInspector getFileInspector();

    void setFileInspectorType(int fileInspectorType);

    String getXssProtectionHeader();

    void setXssProtectionHeader(String xssProtectionHeader);

    String getFrameOptionsHeader();

    void setFrameOptionsHeader(String frameOptionsHeader);

    String getContentTypeOptionsHeader();

    void setContentTypeOptionsHeader(String contentTypeOptionsHeader);

    String getContentSecurityPolicyHeader();

    void setContentSecurityPolicyHeader(String contentSecurityPolicyHeader);

    String getCacheControlHeader();

    void setCacheControlHeader(String cacheControlHeader);

    /**
     * Unlike the other header values, the Expires value is a long rather than a String.
     */
    long getCacheControlExpiresHeader();

    void setCacheControlExpiresHeader(long cacheControlExpiresHeader);

    String getCacheControlPragmaHeader();

    void setCacheControlPragmaHeader(String cacheControlPragmaHeader);

    boolean isHstsEnabled();

    void setHstsEnabled(boolean hstsEnabled);

    String getHstsHeader();

    void setHstsHeader(String hstsHeader);

    boolean isSecuredResponse();

    void setSecuredResponse(boolean securedResponse);

    boolean isVerifyTokenIp() ;

    void setVerifyTokenIp(boolean verifyTokenIp);

    boolean isAllowThirdLogin();

    void setAllowThirdLogin(boolean allowThirdLogin);

    /**
     * The wrapper Boolean type lets this setting be passed or returned as null at the contract
     * level, unlike the primitive boolean flags.
     */
    Boolean isRemoteIPEnabled();

    void setRemoteIPEnabled(Boolean remoteIPEnabled);

    String getExternalProxies();

    void setExternalProxies(String externalProxies);

    boolean isVerifyTokenSync();

    void setVerifyTokenSync(boolean verifyTokenSync);

    boolean isEnableParameterVerify();

    void setEnableParameterVerify(boolean enableParameterVerify);
}
