/*
 * Handles login, logout, token checks and refresh, captcha sending and checking, and password
 * reset by captcha, with its state kept in the key-value stores that PlatformScaffoldConfiguration
 * supplies. A password login checks the request signature, the slider, the login lock and the
 * credentials. It then creates a JWT, runs the post-login checks, stores a LoginClientBean in the
 * login-status store keyed by the token and may write cookies. Later requests are checked against
 * that same store, and logout follows alias chains to remove a token and the tokens before it.
 * Captcha flows store the code under a token, keep a separate attempt counter and mark the entry
 * true once it is verified. setServiceContext must run before any method that fetches a service.
 */
package com.fr.decision.service.login.impl;

import com.fr.base.email.EmailCenter;
import com.fr.base.sms.SMSTemplateType;
import com.fr.cert.token.lang.Strings;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.base.util.UUIDUtil;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.record.LoginMessage;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.service.login.DecisionLoginLockServiceProvider;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.service.login.DecisionPasswordServiceProvider;
import com.fr.decision.system.bean.LoginDetailInfo;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.CrossDomainResponse;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.authentication.OriginUrlResponseBean;
import com.fr.decision.webservice.bean.authentication.ThirdAuthInfoBean;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.user.CaptchaReceiverBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.exception.captcha.CaptchaCheckLimitException;
import com.fr.decision.webservice.exception.captcha.CaptchaErrorException;
import com.fr.decision.webservice.exception.captcha.CaptchaTimeoutException;
import com.fr.decision.webservice.exception.captcha.UnverifiedCaptchaException;
import com.fr.decision.webservice.exception.config.PhoneOrEmailNotExistException;
import com.fr.decision.webservice.exception.general.ServerTimeoutException;
import com.fr.decision.webservice.exception.login.LoginInfoNotAvailableException;
import com.fr.decision.webservice.exception.login.LoginInfoSignErrorException;
import com.fr.decision.webservice.exception.login.LoginNotAllowThirdException;
import com.fr.decision.webservice.exception.login.LoginRecordNotExistException;
import com.fr.decision.webservice.exception.login.LoginValidateStrictException;
import com.fr.decision.webservice.exception.login.PasswordSameException;
import com.fr.decision.webservice.exception.login.RequestIpLimitException;
import com.fr.decision.webservice.exception.login.TemporaryTokenVerifyException;
import com.fr.decision.webservice.exception.login.UserAndReceiverNotMatchException;
import com.fr.decision.webservice.exception.login.UserLoginException;
import com.fr.decision.webservice.exception.login.UserPasswordCanNotChangeException;
import com.fr.decision.webservice.exception.login.UserPasswordCanNotEmptyException;
import com.fr.decision.webservice.exception.login.UserPwdErrorException;
import com.fr.decision.webservice.exception.security.InvalidParameterException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.impl.captcha.CaptchaSender;
import com.fr.decision.webservice.utils.DecisionAPICallLimiterUtils;
import com.fr.decision.webservice.utils.DecisionServiceUtils;
import com.fr.decision.webservice.utils.NextDayTicketIssuer;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.controller.AuthenticController;
import com.fr.decision.webservice.v10.login.TokenHandler;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.login.controller.CommonAuthenticController;
import com.fr.decision.webservice.v10.login.kickout.KickOutConfig;
import com.fr.decision.webservice.v10.login.kickout.KickOutUserEvent;
import com.fr.decision.webservice.v10.login.refresh.LoginRefreshTokenValidatorManager;
import com.fr.decision.webservice.v10.login.refresh.impl.LoginRefreshTokenBean;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.decision.webservice.v10.login.validity.LoginValidityType;
import com.fr.decision.webservice.v10.login.validity.annotation.LoginValidityChecker;
import com.fr.decision.webservice.v10.login.validity.convert.LoginCaptchaValidityConverter;
import com.fr.decision.webservice.v10.login.validity.convert.LoginRequestInfoValidityConverter;
import com.fr.event.EventDispatcher;
import com.fr.general.ComparatorUtils;
import com.fr.intelligence.LogExceptionContent;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.kv.PlatformScaffoldKV;
import com.fr.platform.scaffold.provider.plugin.ps.PlatformScaffoldAccessProvider;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.platform.scaffold.utils.WebServiceUtils;
import com.fr.record.analyzer.EnableMetrics;
import com.fr.record.analyzer.Metrics;
import com.fr.security.JwtUtils;
import com.fr.security.TokenProcessorManager;
import com.fr.security.encryption.transmission.TransmissionEncryptionManager;
import com.fr.stable.ArrayUtils;
import com.fr.stable.CommonUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.collections.CollectionUtils;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.web.Device;
import com.fr.tenant.Tenant;
import com.fr.tenant.context.TenantContext;
import com.fr.third.guava.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jetbrains.annotations.NotNull;

/**
 * DecisionLoginServiceProvider的抽象实现
 */
@EnableMetrics
public abstract class AbstractDecisionLoginServiceProvider implements DecisionLoginServiceProvider {
    /**
     * Source of the user, password and login-lock services fetched on demand; it stays null until
     * setServiceContext is called, so every lookup through it depends on that call happening
     * first.
     */
    private ServiceContext serviceContext;

    @Override
    public void setServiceContext(@NotNull ServiceContext context) {

        this.serviceContext = context;
    }

    @Override
    @NotNull
    public List<Class<? extends ServiceContextAware>> dependsOn() {
        // Declares DecisionUserServiceProvider as the service this provider depends on from the
        // context.
        return Lists.newArrayList(DecisionUserServiceProvider.class);
    }


    /**
     * Reduces loginStatusValid on the cookie token to a boolean: any exception it throws (empty
     * token, timeout, missing entry, IP mismatch, disabled user) is swallowed and reported as not
     * logged in.
     */
    @Override
    public boolean isLogged(HttpServletRequest req) {
        boolean logged = true;
        try {
            String token = TokenResource.COOKIE.getToken(req);
            loginStatusValid(token, TerminalHandler.getTerminal(req, NetworkUtil.getDevice(req)),
                    NetworkUtil.getIpAddr(req));
        } catch (Exception e) {
            logged = false;
        }
        return logged;
    }

    /**
     * Checks in a fixed order: the token is non-empty, the token processor accepts it as
     * unexpired, an entry exists in the login-status store, the stored user still exists and
     * matches the token subject, the IP matches when required, and the user is enabled. It returns
     * the stored bean, not a fresh one.
     */
    @Override
    public LoginClientBean loginStatusValid(String token, TerminalHandler terminal, String ip) throws Exception {
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException("Token is empty!", LogExceptionContent.LogMessage);
        }

        // A false result from checkTokenExpired is treated as a timed-out session and reported as
        // ServerTimeoutException.
        if (!TokenProcessorManager.getCurrentProcessor().checkTokenExpired(token)) {
            throw new ServerTimeoutException();
        }

        // The username read from the token is compared below with the one recorded at login, so a
        // token whose stored entry names another user is rejected.
        String loginUserName = TokenProcessorManager.getCurrentProcessor().getUsername(token);
        // The login-status store is keyed by the raw token string and filled by addLoginStatus.
        LoginClientBean clientBean = (LoginClientBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().get(token);

        if (clientBean != null) {
            String username = clientBean.getUsername();
            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);

            // A deleted user, or a token subject that differs from the recorded username, both
            // surface as UserPwdErrorException.
            if (user == null || !ComparatorUtils.equals(loginUserName, username)) {
                throw new UserPwdErrorException();
            }

            // IP binding applies only when the security setting is on and the caller supplied an
            // IP; callers that pass null, such as the two-argument overload, skip it.
            if (PlatformScaffold.getWebSecurityConfigProvider().isVerifyTokenIp() && StringUtils.isNotEmpty(ip) && !StringUtils.equals(clientBean.getIp(), ip)) {
                throw new LoginInfoNotAvailableException("IP verification failed!", LogExceptionContent.LogMessage);
            }

            // A valid token still fails with UserNotAvailableException once the user has been
            // disabled.
            if (user.isEnable()) {
                return clientBean;
            }

            throw new UserNotAvailableException();
        }

        // Reached when the token parses but has no stored entry, for example after logout has
        // deleted it.
        throw new LoginInfoNotAvailableException("Login info is null! username: " + loginUserName, LogExceptionContent.LogMessage);
    }

    @Deprecated
    @Override
    public LoginClientBean loginStatusValid(String token, TerminalHandler terminal) throws Exception {
        // Passing a null IP switches off the IP-binding check in the main overload.
        return loginStatusValid(token, terminal, null);
    }

    /**
     * The caller picks where the token is read from (cookie or header); device, terminal and IP
     * all come from the same request.
     */
    @Override
    public LoginClientBean loginStatusValid(HttpServletRequest request, TokenResource tokenResource) throws Exception {

        Device device = NetworkUtil.getDevice(request);
        return loginStatusValid(tokenResource.getToken(request), TerminalHandler.getTerminal(request, device), NetworkUtil.getIpAddr(request));
    }

    @Override
    public Response refreshToken(String oldJwt) throws Exception {
        // Uses the configured login timeout and no websocket session id.
        return refreshToken(oldJwt, PlatformScaffold.getLoginConfigProvider().getLoginTimeout(), null);
    }

    /**
     * The old token comes from the request body unless that is empty and cookie tokens are
     * enabled, in which case the fine_auth_token cookie is used. TokenHandler.checkToken runs
     * before the refresh, and the new access token is written back to the cookies when the
     * response carries data.
     */
    @Override
    public Response tokenRefresh(HttpServletRequest request, HttpServletResponse res, RefreshTokenBean refreshTokenBean) throws Exception {
        String oldToken;
        if (StringUtils.isEmpty(refreshTokenBean.getOldToken()) && PlatformScaffold.getBasicConfigProvider().isTokenFromCookie()) {
            oldToken = NetworkUtil.getTokenFromCookie(request);
        } else {
            oldToken = refreshTokenBean.getOldToken();
        }
        TokenHandler.checkToken(oldToken, request);
        Response response = refreshToken(oldToken, refreshTokenBean.getTokenTimeOut(), null);
        LoginResponseInfoBean infoBean = (LoginResponseInfoBean) response.getData();
        if (infoBean != null) {
            // The validity stored in the response picks the max-age of both cookies that
            // writeToken2Cookie writes.
            writeToken2Cookie(res, infoBean.getAccessToken(), LoginValidityType.valueOf(infoBean.getValidity()));
        }
        return response;
    }


    @Override
    public Response refreshToken(String oldJwt, long tokenTimeout, String socketSessionId) throws Exception {
        // The refresh logic lives in the validator the manager selects for this provider; this
        // method only packages the arguments.
        return LoginRefreshTokenValidatorManager.getLoginRefreshTokenValidator(this).response(new LoginRefreshTokenBean(oldJwt, tokenTimeout, socketSessionId));
    }

    @Override
    public String getUserNameFromRequest(HttpServletRequest request) {
        return DecisionServiceUtils.getUserNameFromRequest(request);
    }

    @Override
    public String getUserNameFromRequestCookie(HttpServletRequest request) {
        return DecisionServiceUtils.getUserNameFromRequestCookie(request);
    }

    /**
     * Reads the "description" claim, which generateToken fills with the display name. The header
     * token is used, and an empty string is returned when there is no token or when reading the
     * claim fails; the failure is logged.
     */
    @Override
    public String getDisplayNameFromRequest(HttpServletRequest request) {
        try {
            String token = TokenResource.HEADER.getToken(request);
            if (!StringUtils.isNotEmpty(token)) {
                return "";
            }
            return TokenProcessorManager.getCurrentProcessor().getParam(token, "description").toString();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * Same as getDisplayNameFromRequest but reads the token from the cookie.
     */
    @Override
    public String getDisplayNameFromRequestCookie(HttpServletRequest request) {
        try {
            String token = TokenResource.COOKIE.getToken(request);
            if (!StringUtils.isNotEmpty(token)) {
                return "";
            }
            return TokenProcessorManager.getCurrentProcessor().getParam(token, "description").toString();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return "";
    }

    /**
     * Turns any lookup failure into an empty username, logged at info level instead of error.
     */
    @Override
    public String getCurrentUserNameFromRequest(HttpServletRequest request) {
        String username;
        try {
            username = getUserNameFromRequest(request);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("can't find username from request: {}", e.getMessage());
            username = "";
        }
        return username;
    }

    /**
     * Cookie counterpart of getCurrentUserNameFromRequest, with the same empty-string fallback.
     */
    @Override
    public String getCurrentUserNameFromRequestCookie(HttpServletRequest request) {
        String username;
        try {
            username = getUserNameFromRequestCookie(request);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().info("can't find username from request: {}", e.getMessage());
            username = "";
        }
        return username;
    }

    /**
     * Resolution order: the tenantId claim of the cookie token first, then the tenantId cookie
     * that addTenantCookie writes on every password login attempt, otherwise null.
     */
    @Override
    public Tenant getTenantFromRequest(HttpServletRequest req) {
        // 非登录状态, 如果是token，判断token中存的租户id
        String token = TokenResource.COOKIE.getToken(req);
        if (StringUtils.isNotEmpty(token)) {
            // getTenantFromToken returns null when the token cannot be read, which sends control
            // on to the cookie fallback.
            String tenantId = getTenantFromToken(token);
            if (tenantId != null) {
                return new Tenant(tenantId);
            }
        }

        // 未登录找租户就去cookie里获取
        Cookie cookie = getCookie(req, "tenantId");
        if (cookie != null) {
            return new Tenant(cookie.getValue());
        }

        return null;

    }

    /**
     * Linear scan that returns the first cookie whose name matches exactly; it returns null when
     * the request has no cookies or none match, and it rejects a null request with
     * IllegalArgumentException.
     */
    private Cookie getCookie(HttpServletRequest request, String name) {
        if (request == null){
            throw new IllegalArgumentException("Request must not be null");
        } else {
            Cookie[] cookies = request.getCookies();
            if (cookies != null) {
                Cookie[] candidates = cookies;
                int count = cookies.length;

                for(int i = 0; i < count; ++i) {
                    Cookie cookie = candidates[i];
                    if (name.equals(cookie.getName())) {
                        return cookie;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Any failure to read the claim is logged as a warning and becomes null instead of an
     * exception.
     */
    @Override
    public String getTenantFromToken(String token) {
        try {
            return TokenProcessorManager.getCurrentProcessor().getParam(token, "tenantId", "default").toString();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage());
            return null;
        }
    }

    // 校验用户名密码，成功返回用户，失败直接抛出异常
    private User doUserAuthentication(String username, String password, Device device, String ip, TerminalHandler terminalHandler) throws Exception {
        if (StringUtils.isEmpty(username)) {
            throw new UserLoginException();
        }

        User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);

        if (user == null) {
            throw new UserLoginException();
        }

        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());

        // 先根据策略看这个用户现在能否允许登录
        String lockObject = PlatformScaffold.getLoginLockConfigProvider().getLockObject();
        String lockObjectValue = ComparatorUtils.equals(lockObject, "ip") ? ip : user.getDisplayName();
        // The lock state is examined before the password is tested, so a locked key is handled
        // regardless of the password supplied.
        authenticController.dealWithLoginLock(user, device, lockObject, lockObjectValue);

        // Both the password and the mobile function-point check must pass; only then is the lock
        // for this key released.
        if (authenticController.doAuthentication(user, password, device) && authenticController.checkMobileFunctionPoint(terminalHandler)) {
            serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockObject(user.getId(), lockObject, lockObjectValue);
            return user;
        }

        // Every failure path records a password error against the same lock key and then throws.
        authenticController.dealWithPasswordError(user, device, lockObject, lockObjectValue);
        throw new UserLoginException();
    }

    /**
     * Stamps the record with the current server time.
     */
    @Override
    public void createLoginMessage(int actionMethod, int actionType, int authMethod, int actionResult, String userName, String ip) {
        createLoginMessage(actionMethod, actionType, authMethod, actionResult, userName, ip, new Date());
    }

    /**
     * Builds a metric record that includes the user's role names. If resolving the user id or the
     * roles throws (for example for an unknown username), an empty role string is used instead, so
     * failed logins are still recorded.
     */
    @Override
    public void createLoginMessage(int actionMethod, int actionType, int authMethod, int actionResult, String userName, String ip, Date time) {
        LoginMessage message;
        try {
            String userId = serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(userName);
            message = LoginMessage.build(ip, userName, getUserRole(userId));
        } catch (Exception userNotExistException) {
            message = LoginMessage.build(ip, userName, StringUtils.EMPTY);
        }

        PlatformScaffold.getMetricProvider().submit(
                message.time(time).actionMethod(actionMethod).actionResult(actionResult).actionType(actionType).authMethod(authMethod)
        );
    }

    /**
     * Joins the user's custom role names with commas, for example roles "Sales" and "Ops" give
     * "Sales,Ops"; a null or empty result from the role controller gives an empty string.
     */
    @Override
    public String getUserRole(String userId) throws Exception {
        List<String> customRoleName = new ArrayList<String>();
        List<CustomRole> customRoles = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getCustomRoleController().findByUser(userId, QueryFactory.create());
        if (customRoles != null && !customRoles.isEmpty()) {
            for (CustomRole customRole : customRoles) {
                customRoleName.add(customRole.getName());
            }
        }
        if (customRoleName.isEmpty()) {
            return StringUtils.EMPTY;
        }
        return CommonUtils.join(customRoleName, ",");
    }

    /**
     * Password login. Steps run in this order: empty-password rejection, tenant cookie, then
     * inside the tenant context signature check, decryption, slider check, user lookup,
     * authentication, admin IP check, token generation, the ordered post-login checks, storing the
     * login state and writing cookies. Any check throws before the token is stored, so a failed
     * login leaves no usable session.
     */
    @Override
    @Metrics
    @LoginValidityChecker(convert = LoginRequestInfoValidityConverter.class, validityIndex = 3)
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginRequestInfoBean loginReqInfo) throws Exception {

        // Rejected before anything else, so no tenant cookie is written for an empty password.
        if (StringUtils.isEmpty(loginReqInfo.getPassword())) {
            throw new UserPasswordCanNotEmptyException();
        }

        // 添加租户Cookie，即使登录失败
        addTenantCookie(res, loginReqInfo.getTenantId());

        // The rest runs isolated in the requested tenant, and the lambda's return value becomes
        // the method's result.
        return TenantContext.doIsolatedResultWork(() -> {
            Device device = NetworkUtil.getDevice(req);
            // The signature covers the password as sent, so it is verified before decryption.
            loginInfoSignVerify(device, loginReqInfo);
            // Decryption follows the request's own flags for plain, built-in or custom
            // transmission encryption.
            String password = TransmissionTool.decrypt(loginReqInfo.isEncrypted(), loginReqInfo.isSupportCustomEncrypt(), loginReqInfo.getPassword());
            String username = loginReqInfo.getUsername();
            if (StringUtils.isEmpty(username)) {
                throw new UserLoginException();
            }
            String ip = NetworkUtil.getIpAddr(req);

            // The slider check comes before the user lookup, so unknown usernames are also
            // slider-gated; an unknown user then adds one error to this IP's slider count.
            SliderVerificationService.getInstance().dealWithSliderVerification(device, ip, loginReqInfo.getSliderToken());

            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);

            if (user == null) {
                SliderVerificationService.getInstance().addErrorCount(ip);
                throw new UserLoginException();
            }

            TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
            AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());
            // On failure this overload also raises the IP's slider error count and throws; on
            // success it resets that count.
            doUserAuthentication(authenticController, user, password, device, ip, terminal);

            // The admin IP restriction is checked only after the credentials have passed.
            checkSuperAdminLoginIp(user, ip);

            // The validity code picks the token lifetime that is used for both the JWT and the
            // stored login state.
            long tokenTimeout = LoginValidityType.valueOf(loginReqInfo.getValidity()).tokenTimeOut();
            String token = generateToken(user, tokenTimeout);

            // 登录成功之后处理，顺序敏感
            // 1. 校验是否退掉其他登录
            authenticController.verifySingleLoginStatus(user.getUserName(), terminal, token);
            // 2. 判断是否要修改密码
            if (authenticController.passwordChangeable(user)) {
                // These password checks receive the new token as well as the user or password.
                serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordNeedUpdate(user, token);
                serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordStrength(password, username, token);
            }
            // 3. 判断是否需要验证码
            if (needLoginVerification(device)) {
                // Thrown after the token has been generated but before it is stored, so
                // loginStatusValid does not yet accept it; the client must finish the captcha
                // flow.
                throw new UnverifiedCaptchaException(token);
            }


            // An origin key is consumed once; otherwise the configured redirect URL is returned.
            OriginUrlResponseBean url = getOriginUrlResponse(loginReqInfo.getOrigin());

            LoginClientBean clientBean = new LoginClientBean(req, device, terminal);
            clientBean.setUsername(user.getUserName());
            clientBean.setToken(token);
            clientBean.setValidity(loginReqInfo.getValidity());
            clientBean.setUserId(user.getId());
            clientBean.setMacAddress(loginReqInfo.getMacAddress());
            clientBean.setDeviceName(loginReqInfo.getDeviceName());

            // 在记录登录状态之前退掉单点登录下失效的其他登录
            authenticController.logoutSingleLoginInvalidUser(user.getUserName(), terminal);
            // The entry is stored with the same timeout as the JWT, so the stored state and the
            // token carry the same lifetime.
            addLoginStatus(token, clientBean, tokenTimeout);

            // The first successful login flips the server's init status.
            checkServerInitStatus();
            if (PlatformScaffold.getBasicConfigProvider().isTokenFromCookie()) {
                writeToken2Cookie(res, token, LoginValidityType.valueOf(loginReqInfo.getValidity()));
            }

            // The requested validity is echoed back so the client knows whether it chose
            // remember-me.
            return new LoginResponseInfoBean(token, url, user.getUserName(), loginReqInfo.getValidity());
        }, loginReqInfo.getTenantId());

    }

    /**
     * Completes a login after captcha verification. It skips password and lock checks but still
     * applies the admin IP, mobile function-point, user-type and single-login rules. The captcha
     * entry is deleted as soon as it passes, so the same captcha token cannot complete a second
     * login.
     */
    @Override
    @LoginValidityChecker(convert = LoginCaptchaValidityConverter.class, validityIndex = 3)
    public LoginResponseInfoBean login(HttpServletRequest req, HttpServletResponse res, LoginCaptchaBean captchaTokenBean) throws Exception {
        Device device = NetworkUtil.getDevice(req);
        // The aliases are copied before the entry is deleted below, because they may carry the
        // username the captcha was issued for.
        List<String> usernameList = new ArrayList<>(PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().aliasesOfKey(captchaTokenBean.getToken()));

        // 验证码错误
        if (!WebServiceUtils.captchaCheck(PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV(), captchaTokenBean.getToken())) {
            throw new CaptchaErrorException();
        }
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().delete(captchaTokenBean.getToken());

        // When aliases exist the last one is taken as the username, matching the username alias
        // that getCaptchaToken adds; otherwise the JWT subject of the captcha token is used.
        String username = usernameList.isEmpty() ? JwtUtils.parseJWT(captchaTokenBean.getToken()).getSubject() : usernameList.get(usernameList.size() - 1);
        User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);

        if (user == null) {
            throw new UserLoginException();
        }

        checkSuperAdminLoginIp(user, NetworkUtil.getIpAddr(req));

        String userId = user.getId();
        TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(userId);
        // 在记录登录状态之前退掉单点登录下失效的其他登录
        authenticController.checkMobileFunctionPoint(terminal);
        authenticController.checkUserTypeAvailable(user, device);
        authenticController.logoutSingleLoginInvalidUser(username, terminal);

        long tokenTimeout = LoginValidityType.valueOf(captchaTokenBean.getValidity()).tokenTimeOut();
        String token = generateToken(user, tokenTimeout);

        OriginUrlResponseBean url = getOriginUrlResponse(captchaTokenBean.getOrigin());

        // This bean is built from request and device only, without the terminal argument the
        // password login passes.
        LoginClientBean clientBean = new LoginClientBean(req, device);
        clientBean.setUsername(user.getUserName());
        clientBean.setToken(token);
        clientBean.setValidity(captchaTokenBean.getValidity());
        clientBean.setUserId(userId);


        // Stored with the validity-derived timeout, like the password login.
        addLoginStatus(token, clientBean, tokenTimeout);

        checkServerInitStatus();
        if (PlatformScaffold.getBasicConfigProvider().isTokenFromCookie()) {
            writeToken2Cookie(res, token, LoginValidityType.valueOf(captchaTokenBean.getValidity()));
        }
        // The username returned is the one resolved from the captcha token, not the stored user's
        // canonical name.
        return new LoginResponseInfoBean(token, url, username, captchaTokenBean.getValidity());
    }

    /**
     * Logs out using the header token; unlike crossDomainLogout, it leaves cookies untouched.
     */
    @Override
    public void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        logoutUser(req, TokenResource.HEADER);
    }

    /**
     * Authenticates with a plain username and password and answers with a callback-style
     * CrossDomainResponse. Every failure, including strict-validation mode, is logged and turned
     * into an error response instead of being thrown.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    @LoginValidityChecker(validityIndex = 5)
    public CrossDomainResponse crossDomainLogin(HttpServletRequest req, HttpServletResponse res, String username,
                                                String password, int validity, String callback) {
        // This default stays in place until the requested validity is parsed after authentication.
        LoginValidityType validityType = LoginValidityType.UNREMEMBERED_PASSWORD;
        try {
            // Strict validation mode disables this entry point entirely.
            if (PlatformScaffold.getWebSecurityConfigProvider().isLoginValidateStrict()) {
                throw new LoginValidateStrictException();
            }
            Device device = NetworkUtil.getDevice(req);
            TerminalHandler terminal = TerminalHandler.getTerminal(req, device);
            String ip = NetworkUtil.getIpAddr(req);
            User user = doUserAuthentication(username, password, device, ip, terminal);

            checkSuperAdminLoginIp(user, ip);

            validityType = LoginValidityType.valueOf(validity);
            long tokenTimeout = validityType.tokenTimeOut();
            String token = generateToken(user, tokenTimeout);
            String userId = user.getId();
            String url = generateDefaultHomePageUrl(req);
            LoginClientBean clientBean = new LoginClientBean(req, device, terminal);
            clientBean.setUsername(user.getUserName());
            clientBean.setToken(token);
            clientBean.setValidity(validity);
            clientBean.setUserId(userId);

            addLoginStatus(token, clientBean, tokenTimeout);
            // Cookies are written here regardless of the isTokenFromCookie setting, unlike the
            // password login.
            writeToken2Cookie(res, token, validityType);
            checkServerInitStatus();

            return CrossDomainResponse.create()
                    .callbackFuncName(callback)
                    .parameter("accessToken", token)
                    .parameter("url", url)
                    .parameter("status", "success");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return CrossDomainResponse.error(e, callback);
        }
    }

    /**
     * Gated by the allow-third-login setting, then delegated to the plugin-based login.
     */
    @Override
    public String thirdLogin(HttpServletRequest req, HttpServletResponse res, ThirdAuthInfoBean thirdAuthInfoBean) throws Exception {
        if (!PlatformScaffold.getWebSecurityConfigProvider().isAllowThirdLogin()) {
            throw new LoginNotAllowThirdException();
        }
        return login(req, res, thirdAuthInfoBean.getUsername(), thirdAuthInfoBean.getPassword(), thirdAuthInfoBean.getThirdToken());
    }

    /**
     * Tries each plugin access provider in turn. The first one whose effective name resolves to an
     * existing platform user wins, and that user receives a non-remembered session with cookies.
     * With no providers, or none resolving to a user, it fails with UserLoginException.
     */
    @Override
    public String login(HttpServletRequest req, HttpServletResponse res, String username, String password, String thirdToken) throws Exception {
        Set<PlatformScaffoldAccessProvider> accessProviders = PlatformScaffold.getPluginInterfaceProvider().getPlatformScaffoldAccessProvider();
        if (!accessProviders.isEmpty()) {
            for (PlatformScaffoldAccessProvider loginProvider : accessProviders) {
                String authName = loginProvider.auth(username, password, thirdToken);
                // A non-empty name from auth is used directly and access is not called; otherwise
                // access returning true trusts the given username. For example, auth returning ""
                // and access returning true yields the username passed in.
                String effectiveName = StringUtils.isNotEmpty(authName) ? authName : loginProvider.access(username, password, thirdToken) ? username : null;
                User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(effectiveName);
                if (user != null) {
                    checkSuperAdminLoginIp(user, NetworkUtil.getIpAddr(req));
                    // Plugin logins always use the non-remembered validity.
                    return generateEffectiveToken(req, res, user, LoginValidityType.UNREMEMBERED_PASSWORD);
                }
            }
        }

        throw new UserLoginException();
    }


    @Override
    public String login(HttpServletRequest req, HttpServletResponse res, String username) throws Exception {
        // Delegates with the non-remembered validity code.
        return login(req, res, username, LoginValidityType.UNREMEMBERED_PASSWORD.getValidity());
    }


    /**
     * 不校验密码，直接以指定用户登录
     *
     * @param req      http请求
     * @param res      http应答
     * @param username 用户名，必须是平台内部存在的用户名才能通过校验
     * @param validity 有效期
     * @return 登录token
     * @throws Exception 用户不存在或不可用等
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public String login(HttpServletRequest req, HttpServletResponse res, String username, int validity) throws Exception {
        // Strict validation mode blocks this password-less entry point.
        if (PlatformScaffold.getWebSecurityConfigProvider().isLoginValidateStrict()) {
            throw new LoginValidateStrictException();
        }

        User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);

        String ip = NetworkUtil.getIpAddr(req);

        // Unknown or disabled users are recorded as a failed login (fourth argument 1) and the
        // exception is rethrown; success is recorded with 0 below.
        try {
            if (user == null) {
                throw new UserLoginException();
            }

            if (!user.isEnable()) {
                throw new UserNotAvailableException();
            }
        } catch (Exception e) {
            //记录登录失败信息：
            createLoginMessage(1, 0, 2, 1, username, ip);
            throw e;
        }

        // An admin IP rejection happens after the user checks and is not recorded as a failed
        // login.
        checkSuperAdminLoginIp(user, ip);
        //记录登录成功信息：
        createLoginMessage(1, 0, 2, 0, username, ip);

        // Writes cookies and stores state using the requested validity.
        return generateEffectiveToken(req, res, user, LoginValidityType.valueOf(validity));
    }

    /**
     * Issues and stores a token with no HTTP request: the tenant comes from the argument rather
     * than the user, the terminal is fixed to PC, and the whole lookup runs isolated in that
     * tenant. No enable or admin IP check is made.
     */
    @Override
    @LoginValidityChecker(validityIndex = 3)
    public String generateAndStoreToken(String username, String tenantId, int validity) throws Exception {
        long loginTimeout = LoginValidityType.valueOf(validity).tokenTimeOut();

        return TenantContext.doIsolatedResultWork(() -> {
            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);
            String token = generateToken(user.getUserName(), user.getDisplayName(),tenantId, loginTimeout);
            LoginClientBean clientBean = new LoginClientBean();
            clientBean.setUsername(user.getUserName());
            clientBean.setToken(token);
            clientBean.setValidity(validity);
            clientBean.setTerminal(TerminalHandler.PC);
            clientBean.setUserId(user.getId());
            addLoginStatus(token, clientBean, loginTimeout);
            return token;
        }, tenantId);
    }

    /**
     * Logs out by the cookie token, then expires both login cookies; any failure is logged and
     * returned as an error response with the callback.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public CrossDomainResponse crossDomainLogout(HttpServletRequest req, HttpServletResponse res, String callback) {
        CrossDomainResponse crossDomainResponse = CrossDomainResponse.create();
        try {
            logoutUser(req, TokenResource.COOKIE);

            removeTokenFromCookie(res);

            return crossDomainResponse.callbackFuncName(callback).parameter("status", "success");
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return CrossDomainResponse.error(e, callback);
        }
    }

    /**
     * Returns the stored bean for the header token without checking expiry, user or IP, unlike
     * loginStatusValid.
     */
    @Override
    public LoginClientBean getLoginClientInfo(HttpServletRequest request) throws Exception {
        String token = TokenResource.HEADER.getToken(request);
        LoginClientBean clientBean = (LoginClientBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().get(token);
        if (clientBean == null) {
            throw new LoginInfoNotAvailableException();
        }

        return clientBean;
    }

    /**
     * Copies IP, city and time of the user's most recent login record; having no record is an
     * error, not an empty result.
     */
    @Override
    public LoginDetailInfoBean getLastLoginDetailInfo(String username) throws Exception {
        String currentUserId = serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(username);

        LoginDetailInfo loginDetailInfo = PlatformScaffold.getLoginDetailInfoControllerProvider().findLatestByUserId(currentUserId);
        if (loginDetailInfo == null) {
            throw new LoginRecordNotExistException();
        }

        LoginDetailInfoBean loginDetailInfoBean = new LoginDetailInfoBean();
        loginDetailInfoBean.setIp(loginDetailInfo.getIp());
        loginDetailInfoBean.setCity(loginDetailInfo.getCity());
        loginDetailInfoBean.setTime(loginDetailInfo.getTime());

        return loginDetailInfoBean;
    }

    /**
     * The client-supplied IP is preferred and the request address is used only when it is empty;
     * the time is always the server's current time, and each record gets a fresh UUID.
     */
    @Override
    public void saveLoginDetailInfo(HttpServletRequest req, LoginDetailInfoBean detailInfoBean) throws Exception {
        String currentUserId = serviceContext.getService(DecisionUserServiceProvider.class).getCurrentUserId(req);

        LoginDetailInfo loginDetailInfo = new LoginDetailInfo();
        loginDetailInfo.setUserId(currentUserId);
        loginDetailInfo.setId(UUIDUtil.generate());
        String ip = detailInfoBean.getIp();
        if (StringUtils.isEmpty(ip)) {
            ip = NetworkUtil.getIpAddr(req);
        }

        loginDetailInfo.setIp(ip);
        loginDetailInfo.setCity(detailInfoBean.getCity());
        loginDetailInfo.setTime(new Date());

        PlatformScaffold.getLoginDetailInfoControllerProvider().add(loginDetailInfo);
    }

    /**
     * Strips spaces from the receiver (for example "138 0000 0000" becomes "13800000000") and
     * applies the per-receiver rate limits before checking the token. The JWT subject of
     * passwordToken must equal the username, and the receiver must belong to that user. The
     * captcha is then stored under passwordToken itself.
     */
    @Override
    public String sendCaptchaWithTokenVerify(String username, String type, String receiver, String passwordToken) throws Exception {
        String correctReceiver = receiver.replaceAll(" ", "");
        checkCallLimit(correctReceiver);
        if (!Strings.hasText(passwordToken)) {
            throw new TemporaryTokenVerifyException();
        }
        String loginUser = JwtUtils.parseJWT(passwordToken).getSubject();
        if (StringUtils.isEmpty(loginUser) || !StringUtils.equals(loginUser, username)) {
            throw new TemporaryTokenVerifyException();
        }

        List<User> users = getReceiverUsers(type, correctReceiver);
        if (CollectionUtils.isEmpty(users)) {
            throw new PhoneOrEmailNotExistException();
        }

        // Matches the receiver's users against the token subject, which the check above has
        // already made equal to the username.
        Optional<User> optional = users.stream().filter(user -> StringUtils.equals(JwtUtils.parseJWT(passwordToken).getSubject(), user.getUserName())).findFirst();
        if (!optional.isPresent() && !StringUtils.isEmpty(username)) {
            throw new UserAndReceiverNotMatchException();
        }

        return sendCaptcha(username, type, correctReceiver, passwordToken);
    }

    /**
     * Uses a slider token instead of the rate limits. The receiver must exist and, when a username
     * is given, belong to it; the empty password token makes sendCaptcha create a new token.
     */
    @Override
    public String sendCaptchaWithSliderVerify(String username, Device device, String type, String receiver, String sliderToken) throws Exception {
        SliderVerificationService.getInstance().dealWithSliderVerification(device, sliderToken);
        String correctReceiver = receiver.replaceAll(" ", "");

        List<User> users = getReceiverUsers(type, correctReceiver);
        if (CollectionUtils.isEmpty(users)) {
            throw new PhoneOrEmailNotExistException();
        }
        checkUsernameMatchReceiver(username, users);

        return sendCaptcha(username, type, correctReceiver, "");
    }

    /**
     * An empty username skips the match, allowing captchas addressed purely by receiver.
     */
    private void checkUsernameMatchReceiver(String username, List<User> receiverUsers) throws Exception {
        if (StringUtils.isNotEmpty(username)
                && receiverUsers.stream().noneMatch(user -> StringUtils.equals(username, user.getUserName()))) {
            throw new UserAndReceiverNotMatchException();
        }
    }

    /**
     * 发送登录的验证码
     *
     * @param username      用户名
     * @param type          手机号或者邮箱
     * @param receiver      需要接受验证码的手机号或者邮箱的地址
     * @param passwordToken 验证码token
     * @return 验证码token
     * @throws Exception
     */
    @Override
    public String sendLoginCaptcha(String username, String type, String receiver, String passwordToken) throws Exception {
        // Same space stripping and per-receiver rate limit as the token-verified variant.
        String correctReceiver = receiver.replaceAll(" ", "");
        checkCallLimit(correctReceiver);

        List<User> users = getReceiverUsers(type, correctReceiver);
        if (CollectionUtils.isEmpty(users)) {
            throw new PhoneOrEmailNotExistException();
        }

        Optional<User> optional;
        // Without a password token the match is on the given username; with one it is on the
        // token's JWT subject.
        if (StringUtils.isEmpty(passwordToken)) {
            optional = users.stream().filter(user -> StringUtils.equals(username, user.getUserName())).findFirst();
        } else {
            optional = users.stream().filter(user -> StringUtils.equals(JwtUtils.parseJWT(passwordToken).getSubject(), user.getUserName())).findFirst();
        }

        if (!optional.isPresent() && !StringUtils.isEmpty(username)) {
            throw new UserAndReceiverNotMatchException();
        }
        // Also requires the receiver to belong to a non-empty username, even when the match above
        // used the token subject.
        checkUsernameMatchReceiver(username, users);

        // passwordToken is used only for matching; the captcha is always stored under a newly
        // created token.
        return sendCaptcha(username, type, correctReceiver, StringUtils.EMPTY);
    }

    /**
     * 发送验证码
     *
     * @param username      用户名
     * @param type          手机号或者邮箱
     * @param receiver      需要接受验证码的手机号或者邮箱的地址
     * @param passwordToken 临时token
     * @return 验证码token
     * @throws Exception 邮箱发送异常等
     */
    @Override
    public String sendCaptcha(String username, String type, String receiver, String passwordToken) throws Exception {
        // Generates a six-character code and sends it before storing it, so a send failure leaves
        // nothing stored. The captcha lives 600000 ms (10 minutes) in getCaptchaToken, and the
        // attempt counter starts at 3 for 60000 ms.
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(type);
        String captcha = WebServiceUtils.generateCaptcha(6);

        assert captchaSender != null;
        captchaSender.sendCaptcha(receiver, captcha);

        String captchaSendToken = getCaptchaToken(passwordToken, username, receiver, captcha);
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaCheckLimitKV().put(captchaSendToken, Integer.valueOf(3), 60000);
        return captchaSendToken;
    }

    /**
     * Both limits are keyed by receiver, so receiver R is counted under "R#CaptchaSendFreq" for
     * the minimum interval in seconds and under "R#CaptchaSendMax" for the daily cap, whose window
     * is issued by NextDayTicketIssuer.
     */
    private void checkCallLimit(String receiver) {
        // 限制调用间隔，防止接口滥用
        DecisionAPICallLimiterUtils.callFreqCheck(receiver + "#CaptchaSendFreq", TimeUnit.SECONDS, PlatformScaffold.getApiLimitConfigProvider().getCallInterval());

        // 1天内只能调用有限次数，防止接口滥用
        DecisionAPICallLimiterUtils.callMaxCheck(receiver + "#CaptchaSendMax", PlatformScaffold.getApiLimitConfigProvider().getMaxCallCount(), TimeUnit.DAYS, 1L, new NextDayTicketIssuer());
    }

    /**
     * Chooses the key the captcha is stored under, always for 600000 ms. An existing password
     * token is reused. Otherwise a JWT whose subject is the username is created and aliased to
     * that username, or, with no username, a JWT whose subject is the receiver with no alias. That
     * receiver subject is what getUserNamesFromReceiver and checkUserExistAndTokenMatch later read
     * back.
     */
    private String getCaptchaToken(String passwordToken, String username, String forgetPwdReceiver, String captcha) throws Exception {
        if (StringUtils.isNotEmpty(passwordToken)) {
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().put(passwordToken, captcha, value -> new String[0], 600000L);
            return passwordToken;
        } else if (StringUtils.isNotEmpty(username)) {
            String usernameToken = JwtUtils.createDefaultJWT(username);
            // 为了给临时token更新使用
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV()
                    .put(usernameToken, captcha, value -> new String[]{username}, 600000L);
            return usernameToken;
        } else {
            String receiverToken = JwtUtils.createDefaultJWT(forgetPwdReceiver);
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().put(receiverToken, captcha, value -> new String[0], 600000L);
            return receiverToken;
        }
    }

    /**
     * Verifies a code against the stored one and counts attempts. Example: the counter starts at
     * 3; three wrong codes take it to 2, 1 and 0, each throwing CaptchaErrorException, and the
     * next call finds 0, deletes both entries and throws CaptchaCheckLimitException. A correct
     * code on any earlier attempt succeeds.
     */
    @Override
    public void checkLoginCaptcha(LoginCaptchaBean loginCaptchaBean) throws Exception {
        String captcha = loginCaptchaBean.getCaptcha();
        String token = loginCaptchaBean.getToken();
        String rightCaptcha = (String) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().get(token);

        // An empty stored value means the captcha expired or was never issued for this token.
        if (StringUtils.isEmpty(rightCaptcha)) {
            throw new CaptchaTimeoutException();
        }

        Integer checkLimit = (Integer) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaCheckLimitKV().get(token);
        // A missing counter, for example after its 60-second window lapsed, restarts at 3.
        if (checkLimit == null) {
            checkLimit = 3;
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaCheckLimitKV().put(token, checkLimit, 60000);
        } else if (checkLimit <= 0) {
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().delete(token);
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaCheckLimitKV().delete(token);
            throw new CaptchaCheckLimitException();
        }

        if (!ComparatorUtils.equals(rightCaptcha, captcha)) {
            // Each wrong guess stores the decremented count and restarts its 60-second window.
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaCheckLimitKV().put(token, --checkLimit, 60000);
            throw new CaptchaErrorException();
        }

        // On success the code is replaced by true for 60 seconds, the marker that captchaCheck
        // looks for in the captcha login, password reset and receiver lookup.
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().put(token, true, 60000);
    }

    /**
     * Resets a password once the captcha token has been verified. It decrypts and validates the
     * new password, resolves the user, rejects a password equal to the current one, applies the
     * strength and history rules, saves a new hash with a fresh salt, records history and change
     * time, clears lockouts and finally kicks out the user's sessions.
     */
    @Override
    public void resetPasswordByCaptchaToken(PasswordChangeBean passwordChangeBean) throws Exception {
        if (StringUtils.isEmpty(passwordChangeBean.getNewPassword())) {
            throw new UserPasswordCanNotEmptyException();
        }

        String password = TransmissionTool.decrypt(passwordChangeBean.isEncrypted(), passwordChangeBean.isSupportCustomEncrypt(), passwordChangeBean.getNewPassword());
        // A decryption result that is empty is treated as tampered input.
        if (StringUtils.isEmpty(password)) {
            throw new InvalidParameterException("illegal data");
        }
        String token = passwordChangeBean.getCaptchaToken();

        String forgetPwdUsername = passwordChangeBean.getUsername();
        User user = checkUserExistAndTokenMatch(forgetPwdUsername, token);

        AuthenticController authenticController = PlatformScaffoldConfiguration.getControllerFactoryProvider().getAuthenticController(user.getId());

        if (!authenticController.passwordChangeable(user)) {
            throw new UserPasswordCanNotChangeException();
        }

        String username = user.getUserName();
        // Every reset gets a new random salt, so the new hash is produced with it rather than the
        // old salt.
        String salt = UUIDUtil.generate();

        PasswordValidator passwordValidator = UserSourceFactory.getInstance().getUserSource(user).getPasswordValidator();
        String encryptionOldPassword = user.getPassword();
        String encryptionNewPassword = passwordValidator.encode(username, password, salt);

        // Re-encoding the new password with the old salt and comparing it to the stored hash
        // detects an unchanged password.
        if (ComparatorUtils.equals(passwordValidator.encode(username, password, user.getSalt()), user.getPassword())) {
            throw new PasswordSameException();
        }

        serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordStrength(password, username);
        // The history check uses the new hash, and the old hash is added to the history only after
        // the update succeeds.
        serviceContext.getService(DecisionPasswordServiceProvider.class).checkPasswordHistoryList(user, encryptionNewPassword);
        user.setPassword(encryptionNewPassword);
        user.setSalt(salt);
        user.setLastOperationType(ManualOperationType.KEY);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().update(user);
        serviceContext.getService(DecisionPasswordServiceProvider.class).updateUserPasswordHistoryList(user, encryptionOldPassword);
        PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider()
                .getUserController().addPasswordChangeTime(user.getId(), PasswordChangeTimeKey.KEY, new Date());
        // 解除该用户的登录锁定
        serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockByUserId(user.getId());
        serviceContext.getService(DecisionPasswordServiceProvider.class).unblockPasswordChangeByUser(user);

        // Kicks out every session of this user, with UserPwdErrorException as the reason carried
        // in the event.
        EventDispatcher.fire(KickOutUserEvent.KickOutUser, new KickOutConfig(new UserPwdErrorException(), username));
    }

    /**
     * Requires a verified captcha token. With a username, the token subject must be that user's
     * email (among valid users) or mobile, where a mainland-format number also matches the stored
     * "+86" form; the entry is then rewritten with the username alias and set back to true for 60
     * seconds. Without a username, the token subject itself is taken as the username.
     */
    private User checkUserExistAndTokenMatch(String forgetPwdUsername, String token) throws Exception {
        if (!WebServiceUtils.captchaCheck(PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV(), token)) {
            throw new CaptchaErrorException();
        }

        if (StringUtils.isNotEmpty(forgetPwdUsername)) {
            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(forgetPwdUsername);
            if (user == null) {
                throw new UserPwdErrorException();
            }

            String receiver = JwtUtils.parseJWT(token).getSubject();
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("email", receiver));

            List<User> usersFromEmail = PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().getUserController().find(UserSourceFactory.getInstance().createValidUserCondition(queryCondition));
            // For example, a receiver of "13800000000" matches a user whose stored mobile is
            // "+8613800000000" when the mainland SMS template accepts it.
            if (usersFromEmail.contains(user)
                    || StringUtils.equals(user.getMobile(), receiver)
                    || (SMSTemplateType.MAINLAND_SMS_TEMPLATE.accept(receiver) && StringUtils.equals(user.getMobile(), "+86" + receiver))) {
                PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV()
                        .put(token, forgetPwdUsername, value -> new String[]{forgetPwdUsername}, 60000L);
                PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV().put(token, true, 60000);
                return user;
            }
            throw new CaptchaErrorException();
        } else {
            String username = JwtUtils.parseJWT(token).getSubject();
            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);
            if (user == null) {
                throw new UserPwdErrorException();
            }

            return user;
        }
    }

    /**
     * Requires a verified captcha token and reads the receiver from its JWT subject. An unknown
     * type gives an empty list, while a receiver with no users throws; only admins and users whose
     * password the common controller allows changing are returned.
     */
    @Override
    public List<String> getUserNamesFromReceiver(CaptchaReceiverBean captchaReceiverBean) throws Exception {
        if (!WebServiceUtils.captchaCheck(PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().captchaStatusKV(), captchaReceiverBean.getCaptchaSendToken())) {
            throw new CaptchaErrorException();
        }
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(captchaReceiverBean.getType());
        List<String> list = new ArrayList<>();
        if (captchaSender == null) {
            return list;
        }

        String receiver = JwtUtils.parseJWT(captchaReceiverBean.getCaptchaSendToken()).getSubject();
        List<User> userList = getReceiverUsers(captchaReceiverBean.getType(), receiver);
        if (userList.isEmpty()) {
            throw new PhoneOrEmailNotExistException();
        }
        List<String> adminUsernameList = serviceContext.getService(DecisionUserServiceProvider.class).getAdminUserNameList();
        userList.forEach(user -> {
            if (adminUsernameList.contains(user.getUserName()) || CommonAuthenticController.KEY.passwordChangeable(user)) {
                // 只返回超管或可修改密码的用户
                list.add(user.getUserName());
            }
        });

        return list;
    }

    @Override
    public boolean isReceiverExist(CaptchaReceiverBean captchaReceiverBean) throws Exception {
        // Looks up exactly the receiver given; the result is true when at least one user matches.
        List<User> userList = getReceiverUsers(captchaReceiverBean.getType(), captchaReceiverBean.getReceiver());
        return !CollectionUtils.isEmpty(userList);
    }

    @Override
    public List<User> getReceiverUsers(String type, String receiver) throws Exception {
        // Merges the users found for the raw receiver with those found for its "+86" form when the
        // mainland SMS template accepts it. A not-found result in either lookup is ignored, so the
        // list can be empty.
        CaptchaSender captchaSender = CaptchaSender.createCaptchaSender(type);
        List<User> userList = new ArrayList<>();
        try {
            userList.addAll(captchaSender.getReceiveUsers(receiver));
        } catch (PhoneOrEmailNotExistException ignored) {
        }
        if (SMSTemplateType.MAINLAND_SMS_TEMPLATE.accept(receiver)) {
            try {
                userList.addAll(captchaSender.getReceiveUsers("+86" + receiver));
            } catch (PhoneOrEmailNotExistException ignored) {
            }
        }
        return userList;
    }


    /**
     * The body is empty; checkServerInitStatus calls it, so a message is sent only if a subclass
     * overrides it.
     */
    @Deprecated
    protected void sendMessage2SupperRole(String content, String url, MessageUrlType urlType) {

    }

    /**
     * Only admin users are restricted to the configured admin login IPs; any other user may log in
     * from any address.
     */
    private void checkSuperAdminLoginIp(User user, String ip) {
        if (serviceContext.getService(DecisionUserServiceProvider.class).isAdmin(user.getId()) && !WebServiceUtils.checkAdminLoginIp(ip)) {
            throw new RequestIpLimitException();
        }
    }

    /**
     * Uses the user's own tenant id, unlike generateAndStoreToken, which takes one as an argument.
     */
    private String generateToken(User user, long timeOut) {
        return generateToken(user.getUserName(), user.getDisplayName(), user.getTenantId(), timeOut);
    }

    @Override
    public String generateToken(String username, String displayName, String tenantId, long timeOut) {
        // The "description" and "tenantId" claims are what getDisplayNameFromRequest and
        // getTenantFromToken read back.
        Map<String, Object> claims = new HashMap<>();
        // 姓名
        claims.put("description", displayName);
        // 租户ID
        claims.put("tenantId", tenantId);

        return TokenProcessorManager.getCurrentProcessor().generateToken(username, claims, timeOut);
    }

    /**
     * Mobile devices need verification only when SMS verification is on and SMS is available.
     * Other devices also need it when email verification is on with a valid default email config,
     * because && binds tighter than ||.
     */
    private boolean needLoginVerification(Device device) {
        if (device.isMobile()) {
            return PlatformScaffold.getLoginVerificationConfigProvider().isSmsVerification() && PlatformScaffold.getBaseConfigProvider().isSMSAvailable();
        } else {
            return PlatformScaffold.getLoginVerificationConfigProvider().isSmsVerification() && PlatformScaffold.getBaseConfigProvider().isSMSAvailable() ||
                    PlatformScaffold.getLoginVerificationConfigProvider().isEmailVerification() && EmailCenter.isDefaultEmailConfigValid();
        }
    }

    /**
     * The origin entry is deleted as soon as it is read, even when it is null, so each key
     * redirects at most once; otherwise the configured login redirect URL is used.
     */
    private OriginUrlResponseBean getOriginUrlResponse(String originKey) throws Exception {
        if (StringUtils.isNotEmpty(originKey)) {
            OriginUrlResponseBean originUrlResponseBean = (OriginUrlResponseBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().originUrlStatusKV().get(originKey);
            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().originUrlStatusKV().delete(originKey);
            if (originUrlResponseBean != null) {
                return originUrlResponseBean;
            }
        }

        return new OriginUrlResponseBean(PlatformScaffold.getLoginRedirectUrlProvider().getUrl());
    }


    // 记录登录状态，别名为用户名、加密后的token及附加别名
    @Override
    public void addLoginStatus(String token, LoginClientBean clientBean, long tokenTimeout, String ... aliases) throws Exception {
        // Aliases let logout find all of a user's tokens through the username and let
        // deleteAssociatedToken follow chains. For example, token T for "alice" with one extra
        // alias P is stored with aliases "alice", the irreversible encryption of T, and P.
        PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().put(token, clientBean,
                (LoginClientBean loginClientBean) -> {
                    String[] data = new String[]{loginClientBean.getUsername(), TransmissionEncryptionManager.getInstance().irreversibleEncrypt(token)};
                    return ArrayUtils.addAll(data, aliases);
                }, tokenTimeout);
    }

    /**
     * Used by the password login. The caller supplies the controller, and this overload also keeps
     * the per-IP slider error count, resetting it on success and incrementing it before throwing
     * on failure.
     */
    private void doUserAuthentication(AuthenticController authenticController, User user, String password, Device device, String ip, TerminalHandler terminalHandler) throws Exception {

        // 先根据策略看这个用户现在能否允许登录
        String lockObject = PlatformScaffold.getLoginLockConfigProvider().getLockObject();
        // Same lock-key choice as the other overload: the client IP under the "ip" policy,
        // otherwise the display name.
        String lockObjectValue = ComparatorUtils.equals(lockObject, "ip") ? ip : user.getDisplayName();
        authenticController.dealWithLoginLock(user, device, lockObject, lockObjectValue);

        if (authenticController.doAuthentication(user, password, device) && authenticController.checkMobileFunctionPoint(terminalHandler)) {
            serviceContext.getService(DecisionLoginLockServiceProvider.class).unlockObject(user.getId(), lockObject, lockObjectValue);
            SliderVerificationService.getInstance().resetErrorCount(ip);
            return;
        }

        authenticController.dealWithPasswordError(user, device, lockObject, lockObjectValue);
        SliderVerificationService.getInstance().addErrorCount(ip);
        throw new UserLoginException();
    }

    private void loginInfoSignVerify(Device device, LoginRequestInfoBean info) throws Exception {
        // 如果客户端为pc暂时不进行
        if (!device.isPC()) {
            // When integrity checks are on, the decrypted sign must equal
            // "username=U&password=P&macAddress=M&deviceName=D", where P is the password as
            // transmitted and an empty MAC or device name becomes an empty string.
            if (PlatformScaffold.getLoginIntegrityCheckConfigProvider().isCheckEnabled()) {
                StringBuilder builder = new StringBuilder();
                builder.append("username=").append(info.getUsername())
                        .append("&password=").append(info.getPassword())
                        .append("&macAddress=").append(StringUtils.isEmpty(info.getMacAddress()) ? StringUtils.EMPTY : info.getMacAddress())
                        .append("&deviceName=").append(StringUtils.isEmpty(info.getDeviceName()) ? StringUtils.EMPTY : info.getDeviceName());
                if (!StringUtils.equals(builder.toString(), TransmissionTool.decrypt(info.getSign()))) {
                    throw new LoginInfoSignErrorException();
                }
            }
        }
    }

    /**
     * Written before the login outcome is known, so a failed login still remembers the requested
     * tenant for getTenantFromRequest.
     */
    private void addTenantCookie(HttpServletResponse res, String tenantId) {
        Cookie cookie = new Cookie("tenantId", tenantId);
        cookie.setPath(PlatformScaffold.getBasicConfigProvider().getCookiePath());
        // 2周有效，单位为秒
        cookie.setMaxAge(14 * 24 * 60 * 60);
        res.addCookie(cookie);
    }

    /**
     * Double-checked under a lock on this instance, so when several first logins race, only one
     * sets "success" and runs the email check. Any exception is logged and never reaches the login
     * that triggered it.
     */
    @Override
    public void checkServerInitStatus() {
        try {
            if (!PlatformScaffold.getBaseConfigProvider().checkSystemInit()) {
                synchronized (this) {
                    if (!PlatformScaffold.getBaseConfigProvider().checkSystemInit()) {
                        PlatformScaffold.getBaseConfigProvider().setServerInitStatus("success");
                        if (!EmailCenter.isDefaultEmailConfigValid()) {
                            sendMessage2SupperRole(InterProviderFactory.getProvider().getLocText("Fine-Dec_System_Email_Not_Configured"), "system/email", MessageUrlType.MODULE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Writes fine_auth_token and fine_remember_login (the validity code) with the same max-age and
     * cookie path. An empty token logs an error and writes nothing, and any failure is logged
     * rather than thrown so the login itself still succeeds.
     */
    private void writeToken2Cookie(HttpServletResponse response, String token, LoginValidityType validity) {
        try {
            if (StringUtils.isNotEmpty(token)) {
                Cookie cookie = new Cookie("fine_auth_token", token);
                //设置成MAX_AGE即关闭浏览器后Cookie依然有效
                cookie.setMaxAge(validity.tokenMaxAge());
                cookie.setPath(PlatformScaffold.getBasicConfigProvider().getCookiePath());
                response.addCookie(cookie);

                Cookie rememberLogin = new Cookie("fine_remember_login", String.valueOf(validity.getValidity()));
                rememberLogin.setMaxAge(validity.tokenMaxAge());
                rememberLogin.setPath(PlatformScaffold.getBasicConfigProvider().getCookiePath());
                response.addCookie(rememberLogin);
            } else {
                FineLoggerFactory.getLogger().error("empty token cannot save.");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }

    /**
     * Requires a token. When a stored entry exists, the username read from the same token source
     * must name an existing user equal to the recorded username before websocket tokens are
     * removed. The associated-token cleanup runs even when there is no stored entry, in which case
     * the username stays null.
     */
    private void logoutUser(HttpServletRequest request, TokenResource tokenResource) throws Exception {
        String token = tokenResource.getToken(request);
        if (StringUtils.isEmpty(token)) {
            throw new LoginInfoNotAvailableException();
        }

        LoginClientBean clientBean = (LoginClientBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV().get(token);
        String username = null;
        if (clientBean != null) {
            if (tokenResource == TokenResource.COOKIE) {
                username = getUserNameFromRequestCookie(request);

            } else {
                username = getUserNameFromRequest(request);
            }
            String loginUserName = clientBean.getUsername();
            User user = serviceContext.getService(DecisionUserServiceProvider.class).getUserByUserName(username);
            if (user == null || !ComparatorUtils.equals(loginUserName, username)) {
                throw new UserPwdErrorException();
            }

            deleteWebsocketToken(token, username, clientBean.getTerminal());
        }

        deleteAssociatedToken(token, username);
    }

    /**
     * Acts only in single-login mode. If the websocket store has no entries for the user, or none
     * that include this token, a PC logout drops all of the user's alias entries; otherwise only
     * sessions whose stored value is this token are deleted, and per-session errors are ignored.
     */
    private void deleteWebsocketToken(String token, String username, TerminalHandler terminalHandler) throws Exception {
        // 注销socket token
        if (PlatformScaffold.getLoginConfigProvider().isSingleLogin()) {
            List<Object> tokenList = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().getAlias(username);
            if (CollectionUtils.isEmpty(tokenList) || !tokenList.contains(token)) {
                if (terminalHandler == TerminalHandler.PC) {
                    PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().deleteAlias(username);
                }
            } else {
                Set<String> keys = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().keysOfSameAlias(username);
                keys.forEach(sessionId -> {
                    try {
                        if (StringUtils.equals(token, (String) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().get(sessionId))) {
                            PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().websocketKV().delete(sessionId);
                        }
                    } catch (Exception ignore) {
                    }
                });

            }
        }
    }

    /**
     * 注销 token 和 token 之前 生成的 token。
     * fine_auth_token,header,refresh_token 这三者是同一可以回溯到一处的。
     * 此设计是为了保证处于 "token刷新状态" 时，也可以注销之前未注销的 tokenId。
     * 本方法在下一个token未刷新状态时仅注销当前token，在刷新状态下直接注销一串token
     *
     * @param token    当前token
     * @param username 用户名
     * @throws Exception
     */
    private void deleteAssociatedToken(String token, String username) throws Exception {
        // Collects the token and its predecessors: the next step is the first alias of the current
        // token that is also a login-status key of the same user. The visited list stops cycles.
        // For example, T3 aliased to T2 and T2 to T1 deletes T3, T2 and T1, with their keys and
        // aliases.
        PlatformScaffoldKV loginStatusKV = PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().loginStatusKV();
        List<String> deleteTokens = new ArrayList<>();
        // Only keys that share the username alias count as predecessors, so aliases such as the
        // encrypted token or the username itself end the chain.
        Set<String> tokens = loginStatusKV.keysOfSameAlias(username);
        while (token != null && !deleteTokens.contains(token)) {
            deleteTokens.add(token);
            Set<String> aliases = loginStatusKV.aliasesOfKey(token);
            if (!CollectionUtils.isEmpty(aliases)) {
                token = aliases.stream().filter(alias -> tokens.stream().anyMatch(t -> t.equals(alias))).findFirst().orElse(null);
            } else {
                token = null;
            }
        }
        for (String deleteToken : deleteTokens) {
            loginStatusKV.delete(deleteToken);
            loginStatusKV.deleteAlias(deleteToken);
        }
    }

    /**
     * Swaps the request URI inside the full URL for the rendered servlet URL. With
     * request-parameter rendering enabled, the whole substituted URL is rendered; otherwise only
     * the placeholder is rendered and then substituted. String.replace changes every occurrence of
     * the URI.
     */
    private String generateDefaultHomePageUrl(HttpServletRequest req) throws Exception {
        String originalUrl = NetworkUtil.getOriginalURL(req);
        String originalUri = req.getRequestURI();
        if (PlatformScaffold.getBasicConfigProvider().isEnableRenderReqPara()) {
            return PlatformScaffold.getBasicConfigProvider().render(originalUrl.replace(originalUri, "${fineServletURL}"));
        }

        String homePageUri = PlatformScaffold.getBasicConfigProvider().render("${fineServletURL}");
        return originalUrl.replace(originalUri, homePageUri);
    }

    /**
     * Max-age 0 tells the browser to drop both login cookies; the path must match the one used
     * when they were written, or the originals would remain.
     */
    private void removeTokenFromCookie(HttpServletResponse response) {
        Cookie cookie = new Cookie("fine_auth_token", "");
        cookie.setMaxAge(0);
        cookie.setHttpOnly(true);
        cookie.setPath(PlatformScaffold.getBasicConfigProvider().getCookiePath());
        response.addCookie(cookie);

        Cookie rememberLogin = new Cookie("fine_remember_login", "");
        rememberLogin.setMaxAge(0);
        rememberLogin.setHttpOnly(true);
        rememberLogin.setPath(PlatformScaffold.getBasicConfigProvider().getCookiePath());
        response.addCookie(rememberLogin);
    }

    /**
     * Shared by plugin and password-less logins: it stores the state and always writes cookies,
     * without the single-login, password or captcha checks that the password login applies.
     */
    private String generateEffectiveToken(HttpServletRequest req, HttpServletResponse res, User user, LoginValidityType validityType) throws Exception {
        long tokenTimeout = validityType.tokenTimeOut();
        String token = generateToken(user, tokenTimeout);

        LoginClientBean clientBean = new LoginClientBean(req, NetworkUtil.getDevice(req));
        clientBean.setUsername(user.getUserName());
        clientBean.setToken(token);
        clientBean.setValidity(validityType.getValidity());
        clientBean.setUserId(user.getId());

        addLoginStatus(token, clientBean, tokenTimeout);

        writeToken2Cookie(res, token, validityType);

        return token;
    }
}
