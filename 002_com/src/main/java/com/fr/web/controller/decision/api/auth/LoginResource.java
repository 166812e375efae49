/*
 * Exposes the platform's authentication HTTP endpoints: the login and first-run initialization
 * pages, password, captcha, cross-domain and third-party login, logout, token refresh, captcha
 * sending and checking, password change and reset, and read-only login settings. Most handlers
 * look up a login, user or password service from the injected service context on each call and
 * return its result, usually wrapped in a Response. The only field is that context, so the
 * controller holds no per-request state. The password and captcha login handlers and the plain
 * logout handler also fire a login or logout event that reports success or failure, and many
 * handlers carry security-audit annotations. The class-level checker sets login as not required,
 * and a few handlers declare the checker again with its default settings.
 */
package com.fr.web.controller.decision.api.auth;

import com.fr.decision.inject.DecisionInjectExtraInfoBuilder;
import com.fr.decision.inject.DefaultDecisionInjectNodes;
import com.fr.decision.inject.node.DecisionInjectNodeManager;
import com.fr.decision.inject.node.impl.AbstractDecisionInjectNode;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.service.authority.DecisionUserServiceProvider;
import com.fr.decision.service.context.ServiceContext;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.service.login.DecisionPasswordServiceProvider;
import com.fr.decision.web.InitializationComponent;
import com.fr.decision.web.LoginComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DeviceBinding;
import com.fr.decision.webservice.annotation.LoginSecurityAuditChecker;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.SecurityAuditLoginLogger;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.authentication.ThirdAuthInfoBean;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.security.audit.LoginSecurityAuditConvertType;
import com.fr.decision.webservice.bean.security.audit.convert.LoginCaptchaSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LoginCrossPostSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LoginCrossSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LoginDefaultSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LoginThirdAuthSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LoginUsernameSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LogoutCrossSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.LogoutSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.extra.LoginRequestSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.result.LoginCrossResultSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.result.LoginFineResultSecurityAuditConverter;
import com.fr.decision.webservice.bean.security.audit.convert.result.LoginVoidResultSecurityAuditConverter;
import com.fr.decision.webservice.bean.user.CaptchaReceiverBean;
import com.fr.decision.webservice.bean.user.LoginBasicBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.bean.user.UserBean;
import com.fr.decision.webservice.exception.login.LoginPluginException;
import com.fr.decision.webservice.login.LogInOutResultInfo;
import com.fr.decision.webservice.v10.login.event.DecisionInitEvent;
import com.fr.decision.webservice.v10.login.event.LogInOutEvent;
import com.fr.decision.webservice.v10.login.slider.SliderVerificationService;
import com.fr.event.EventDispatcher;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.utils.NetworkUtil;
import com.fr.platform.scaffold.utils.WebUtil;
import com.fr.security.TokenProcessorManager;
import com.fr.stable.web.Device;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("auth")
@LoginStatusChecker(required = false)
public class LoginResource {

    /**
     * Set once in the constructor and never reassigned here. Every login, user and password
     * service used by the handlers is fetched from it on each call.
     */
    private ServiceContext serviceContext;

    /**
     * The context is bound by the qualifier "decision", so the bean registered under that name
     * supplies every service this controller uses.
     */
    public LoginResource(
            @Qualifier("decision") ServiceContext serviceContext) {
        this.serviceContext = serviceContext;
    }


    /**
     * Serves the login page HTML, or redirects in one of two cases. After a redirect it returns an
     * empty string, because the reply is already set by sendRedirect.
     */
    @RequestMapping(value = "/login", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // An already logged-in user is redirected only when force-redirect-after-login is switched
        // on. Otherwise execution continues and they can still reach the login page or the
        // external login URL.
        if (serviceContext.getService(DecisionLoginServiceProvider.class)
                .isLogged(req)
                && PlatformScaffold.getLoginConfigProvider().isForceRedirectAfterLogin()) {
            res.sendRedirect(PlatformScaffold.getBasicConfigProvider().render("${fineServletURL}"));
            return "";
        }

        // When the appearance setting selects an external login URL, the built-in page is skipped
        // and the browser goes to that URL, with the request's origin parameter carried along.
        if (PlatformScaffold.getAppearanceConfigProvider().getLoginType() == LoginAppearanceType.LOGIN_URL.toInteger()){
            // A relative configured value is resolved one level up by dealWithLoginUrl. For
            // example, "portal/login" becomes "../portal/login", while an absolute http or https
            // value is kept unchanged.
            String url = dealWithLoginUrl(PlatformScaffold.getAppearanceConfigProvider().getLoginUrl());
            String origin = req.getParameter("origin");
            // The origin is appended only when the parameter is present at all. An empty origin
            // value is still appended.
            if (origin != null) {
                url = PlatformScaffold.getReflectionProvider().appendQuery(url, "origin", origin);
            }
            res.sendRedirect(url);
            return "";
        }

        WebUtil.makeSureNotUseCacheWhenBack(res);

        // Builds the page from the login.html template and the asset bundle assembled for the
        // login component and the resolved browser. The seven listed nodes inject scripts, styles,
        // system, title, charset, login and language information, and the login filter is passed
        // to node processing.
        return DecisionInjectNodeManager.box(
                DecisionInjectExtraInfoBuilder.builder()
                        .request(req)
                        .pagePath("/com/fr/web/controller/decision/entrance/resources/login.html")
                        .pathGroup(AtomBuilder
                                .create()
                                .buildAssembleFilePath(Browser.resolve(req), LoginComponent.KEY))
                        .filter(AbstractDecisionInjectNode.NEED_LOGIN_FILTER)
                        .build(),
                DefaultDecisionInjectNodes.scriptInfo(),
                DefaultDecisionInjectNodes.styleInfo(),
                DefaultDecisionInjectNodes.systemInfo(),
                DefaultDecisionInjectNodes.titleInfo(),
                DefaultDecisionInjectNodes.charsetInfo(),
                DefaultDecisionInjectNodes.loginInfo(),
                DefaultDecisionInjectNodes.langInfo()
        );
    }

    /**
     * Carries its own login status checker with default settings, unlike the class-level one,
     * which sets required to false. The user is taken from the request, not from a parameter.
     */
    @RequestMapping(value = "/login/info", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker
    public Response getLastLoginInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The username is resolved from the request first and then used for the detail lookup.
        // Both calls go to the same login service.
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class)
                .getLastLoginDetailInfo(serviceContext.getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(req)));
    }

    @RequestMapping(value = "/login/info", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker
    public Response saveLastLoginInfo(HttpServletRequest req, HttpServletResponse res,
                                      @RequestBody LoginDetailInfoBean loginDetailInfoBean) throws Exception {
        // Stores the posted details against the request's user. No data comes back, only a success
        // Response.
        serviceContext.getService(DecisionLoginServiceProvider.class).saveLoginDetailInfo(req, loginDetailInfoBean);
        return Response.success();
    }


    /**
     * Password login. The service does the authentication, and a LOGIN event is fired on both
     * success and failure so listeners also see failed attempts. The first device is bound
     * automatically.
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    @DeviceBinding(autoBindFirstDevice = true)
    @SecurityAuditLoginLogger({
            @LoginSecurityAuditChecker(convert = LoginDefaultSecurityAuditConverter.class, additionInfoIndex = 3),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginFineResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginRequestInfoBean loginRequestInfoBean) throws Exception {
        try {
            LoginResponseInfoBean responseInfoBean = serviceContext.getService(DecisionLoginServiceProvider.class).login(req, res, loginRequestInfoBean);
            // The event names the user from the request body, so a failed attempt is still
            // reported under the name that was tried.
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, loginRequestInfoBean.getUsername(), true));
            return Response.ok(responseInfoBean);
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, loginRequestInfoBean.getUsername(), false));
            throw e;
        } catch (Throwable e) {
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, loginRequestInfoBean.getUsername(), false));
            throw new LoginPluginException(e.getClass().getName(), e);
        }

    }

    /**
     * Captcha login. The success event takes the username from the service's response, not from
     * the request. A failure reports an empty username because there is no response to read it
     * from. Only Exception is caught, so an Error propagates without any event.
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.POST)
    @ResponseBody
    @SecurityAuditLoginLogger({
            // Within this method, the captcha converter is the only one marked BeforeInvoke. The
            // other two use the annotation's default type.
            @LoginSecurityAuditChecker(convert = LoginCaptchaSecurityAuditConverter.class,
                    additionInfoIndex = 3, type = LoginSecurityAuditConvertType.BeforeInvoke),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginFineResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public Response login(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginCaptchaBean captchaTokenBean) throws Exception {
        try {
            LoginResponseInfoBean responseInfoBean = serviceContext.getService(DecisionLoginServiceProvider.class).login(req, res, captchaTokenBean);
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, responseInfoBean.getUsername(), true));
            return Response.ok(responseInfoBean);
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGIN, new LogInOutResultInfo(req, res, "", false));
            throw e;
        }

    }

    /**
     * Cross-domain login from query parameters. The service result becomes the string body through
     * createCrossDomainResponse, and callback is "callback" when omitted. No login event is fired
     * here.
     */
    @RequestMapping(value = "/login/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    @SecurityAuditLoginLogger({
            @LoginSecurityAuditChecker(convert = LoginCrossSecurityAuditConverter.class, additionInfoIndex = 5),
            @LoginSecurityAuditChecker(convert = LoginUsernameSecurityAuditConverter.class, additionInfoIndex = 3),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginCrossResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public String crossDomainLogin(HttpServletRequest req, HttpServletResponse res,
                                   @RequestParam("fine_username") String username,
                                   @RequestParam("fine_password") String password,
                                   @RequestParam("validity") int validity,
                                   @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback,
                                   @RequestParam(value = "encrypted", required = false) boolean encrypted) throws Exception {
        // The password goes through TransmissionTool.decrypt with the encrypted flag, so the
        // service always receives the value after this step.
        password = TransmissionTool.decrypt(encrypted, password);
        return serviceContext.getService(DecisionLoginServiceProvider.class)
                .crossDomainLogin(req, res, username, password, validity, callback)
                .createCrossDomainResponse();
    }

    /**
     * Same cross-domain login as the GET form. Username, password, validity, callback and the
     * encryption flag are read from a JSON body instead of the query string.
     */
    @RequestMapping(value = "/login/cross/domain", method = RequestMethod.POST)
    @ResponseBody
    @SecurityAuditLoginLogger({
            @LoginSecurityAuditChecker(convert = LoginCrossPostSecurityAuditConverter.class, additionInfoIndex = 3),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginCrossResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public String crossDomainLogin(HttpServletRequest req, HttpServletResponse res, @RequestBody LoginBasicBean loginBasicBean) throws Exception {
        String password = TransmissionTool.decrypt(loginBasicBean.isEncrypted(), loginBasicBean.getPassword());
        return serviceContext.getService(DecisionLoginServiceProvider.class)
                .crossDomainLogin(req, res, loginBasicBean.getUsername(), password, loginBasicBean.getValidity(), loginBasicBean.getCallback())
                .createCrossDomainResponse();
    }

    /**
     * Third-party login. The service handles the exchange and its result is returned inside
     * Response.ok. Unlike password login, no login event is fired here.
     */
    @RequestMapping(value = "/login/third/auth", method = RequestMethod.POST)
    @ResponseBody
    @SecurityAuditLoginLogger({ @LoginSecurityAuditChecker(convert = LoginThirdAuthSecurityAuditConverter.class, additionInfoIndex = 3),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginFineResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public Response thirdAuthLogin(HttpServletRequest req, HttpServletResponse res, @RequestBody ThirdAuthInfoBean thirdAuthInfoBean) throws Exception {
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).thirdLogin(req, res, thirdAuthInfoBean));
    }

    /**
     * Logs out the request's session and fires a LOGOUT event with the outcome. The method returns
     * void and writes no body itself.
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    @SecurityAuditLoginLogger({ @LoginSecurityAuditChecker(convert = LogoutSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginVoidResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public void logout(HttpServletRequest req, HttpServletResponse res) throws Exception {
        try {
            serviceContext.getService(DecisionLoginServiceProvider.class).logout(req, res);
            // The username for the event is read from the request after logout has run, so it is
            // whatever the request still yields at that point.
            EventDispatcher.fire(LogInOutEvent.LOGOUT,
                    new LogInOutResultInfo(req, res, serviceContext.getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(req), true));
        } catch (Exception e) {
            EventDispatcher.fire(LogInOutEvent.LOGOUT,
                    new LogInOutResultInfo(req, res, serviceContext.getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(req), false));
            // The failure event is fired before rethrowing, so listeners see the failed logout
            // even though the caller gets the original exception.
            throw e;
        }

    }

    /**
     * Cross-domain logout. Like cross-domain login, the service result is turned into the string
     * body, using the given callback name or "callback".
     */
    @RequestMapping(value = "/logout/cross/domain", method = RequestMethod.GET)
    @ResponseBody
    @SecurityAuditLoginLogger({
            @LoginSecurityAuditChecker(convert = LogoutCrossSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginRequestSecurityAuditConverter.class, additionInfoIndex = 1),
            @LoginSecurityAuditChecker(convert = LoginCrossResultSecurityAuditConverter.class, additionInfoIndex = 0) }
    )
    public String logout(HttpServletRequest req, HttpServletResponse res,
                         @RequestParam(value = "callback", required = false, defaultValue = "callback") String callback) throws Exception {
        return serviceContext.getService(DecisionLoginServiceProvider.class)
                .crossDomainLogout(req, res, callback)
                .createCrossDomainResponse();
    }

    /**
     * Refreshes the token passed as fine_auth_token. The service builds the Response itself, so
     * this method does not wrap it, and this handler declares the login status checker again.
     */
    @RequestMapping(value = "/refresh/token", method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker
    public Response refreshToken(HttpServletRequest req, HttpServletResponse res,
                                 @RequestParam("fine_auth_token") String token) throws Exception {
        return serviceContext.getService(DecisionLoginServiceProvider.class).refreshToken(token);
    }

    /**
     * Body-based refresh. Unlike /refresh/token, it declares no checker of its own, and the
     * service again returns the Response directly.
     */
    @RequestMapping(value = "/token/refresh", method = RequestMethod.POST)
    @ResponseBody
    public Response tokenRefresh(HttpServletRequest req, HttpServletResponse res, @RequestBody RefreshTokenBean refreshTokenBean) throws Exception {
        return serviceContext.getService(DecisionLoginServiceProvider.class).tokenRefresh(req, res, refreshTokenBean);
    }


    /**
     * First-run page for creating the admin account. Once the system reports that initialization
     * is done, the request is redirected to the servlet root and null is returned instead of the
     * page.
     */
    @RequestMapping(value = "/login/initialization", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String addAdminPage(HttpServletRequest req, HttpServletResponse res) throws Exception {
        if (PlatformScaffold.getBaseConfigProvider().checkSystemInit()) {
            res.sendRedirect(PlatformScaffold.getBasicConfigProvider().render("${fineServletURL}"));
            return null;
        }
        // The Before initialization event is fired with the request before the page is built, so
        // listeners run ahead of rendering.
        EventDispatcher.fire(DecisionInitEvent.Before, req);
        // Unlike the login page, the title is set explicitly from the platform title, no request
        // is given to the builder, and five nodes are injected.
        return DecisionInjectNodeManager.box(
                DecisionInjectExtraInfoBuilder.builder()
                        .pagePath("/com/fr/web/controller/decision/entrance/resources/initialization.html")
                        .title(PlatformScaffold.getAppearanceConfigProvider().getPlatformTitle())
                        .pathGroup(AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), InitializationComponent.KEY))
                        .filter(AbstractDecisionInjectNode.NEED_LOGIN_FILTER)
                        .build(),
                DefaultDecisionInjectNodes.titleInfo(),
                DefaultDecisionInjectNodes.systemInfo(),
                DefaultDecisionInjectNodes.charsetInfo(),
                DefaultDecisionInjectNodes.scriptInfo(),
                DefaultDecisionInjectNodes.styleInfo()
        );
    }

    /**
     * Creates the first admin user. The same initialization check as the page above makes this
     * endpoint throw once setup is complete, so it only succeeds on an uninitialized system.
     */
    @RequestMapping(value = "/login/admin", method = RequestMethod.POST)
    @ResponseBody
    public Response addAdminUser(HttpServletRequest req, HttpServletResponse res, @RequestBody UserBean userBean) throws Exception {
        if (PlatformScaffold.getBaseConfigProvider().checkSystemInit()) {
            throw new Exception("system has already been initialized");
        }
        serviceContext.getService(DecisionUserServiceProvider.class).addAdminUser(userBean);
        return Response.success();
    }

    /**
     * Sends a login captcha using query parameters. Username and token are optional and reach the
     * service as null when absent, while type and receiver are required.
     */
    @Deprecated
    @RequestMapping(value = "/login/captcha", method = RequestMethod.GET)
    @ResponseBody
    public Response sendLoginCaptchaUnsafe(HttpServletRequest req, HttpServletResponse res,
                                     @RequestParam(value = "username", required = false) String username,
                                     @RequestParam("type") String type,
                                     @RequestParam("receiver") String receiver,
                                     @RequestParam(value = "token", required = false) String token) throws Exception {
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).sendLoginCaptcha(username, type, receiver, token));
    }

    /**
     * Makes the same service call as the GET variant, with all four values read from a JSON body
     * instead.
     */
    @RequestMapping(value = "/login/captcha/gain", method = RequestMethod.POST)
    @ResponseBody
    public Response sendLoginCaptchaUnsafe2(HttpServletRequest req, HttpServletResponse res,
                                           @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).sendLoginCaptcha(
                captchaReceiverBean.getUsername(),
                captchaReceiverBean.getType(),
                captchaReceiverBean.getReceiver(),
                captchaReceiverBean.getToken()));
    }

    /**
     * Takes the same four arguments as /gain but calls the service's token-verifying send method.
     */
    @RequestMapping(value = "/login/captcha/send", method = RequestMethod.POST)
    @ResponseBody
    public Response sendCaptchaWithTokenVerify(HttpServletRequest req, HttpServletResponse res,
                                                     @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).sendCaptchaWithTokenVerify(
                captchaReceiverBean.getUsername(),
                captchaReceiverBean.getType(),
                captchaReceiverBean.getReceiver(),
                captchaReceiverBean.getToken()));
    }

    /**
     * The device is detected from the request before the call. It is passed together with the
     * slider token, which replaces the regular token used by the other captcha senders.
     */
    @RequestMapping(value = "/login/captcha/send/slider", method = RequestMethod.POST)
    @ResponseBody
    public Response sendCaptchaWithSliderVerify(HttpServletRequest req, HttpServletResponse res,
                                                     @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        final Device device = NetworkUtil.getDevice(req);
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).sendCaptchaWithSliderVerify(
                captchaReceiverBean.getUsername(),
                device,
                captchaReceiverBean.getType(),
                captchaReceiverBean.getReceiver(),
                captchaReceiverBean.getSliderToken()));
    }

    /**
     * Checks a captcha without logging in. The method returns success whenever the service call
     * returns normally.
     */
    @RequestMapping(value = "/login/captcha", method = RequestMethod.PUT)
    @ResponseBody
    public Response checkLoginCaptcha(HttpServletRequest req, HttpServletResponse res,
                                      @RequestBody LoginCaptchaBean loginCaptchaBean) throws Exception {
        serviceContext.getService(DecisionLoginServiceProvider.class).checkLoginCaptcha(loginCaptchaBean);
        return Response.success();
    }

    @RequestMapping(value = "/login/pwd/change", method = RequestMethod.POST)
    @ResponseBody
    public Response changePassword(HttpServletRequest req, HttpServletResponse res,
                                   @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        /*
             修改密码策略
             1.非移动端开启了邮箱验证时，不能仅凭原密码修改
             2.开启了短信验证时，不能仅凭原密码修改
         */
        boolean mobileRequest = NetworkUtil.getDevice(req).isMobile();
        // For example, a desktop request with only email verification on is rejected. A mobile
        // request with only email verification on is allowed through. Any request is rejected when
        // SMS verification is on.
        if ((!mobileRequest && PlatformScaffold.getPasswordStrategyConfigProvider().isEmailVerificationAfterChangePassword()) ||
                PlatformScaffold.getPasswordStrategyConfigProvider().isSmsVerificationAfterChangePassword()) {
                throw new Exception("you must verification when change password");
        }

        // Only reached when neither rule above applies. The user service's old-password method
        // performs the change for the user named in the bean.
        return Response.ok(serviceContext.getService(DecisionUserServiceProvider.class).changePasswordByOldPwd(passwordChangeBean));
    }

    @RequestMapping(value = "/login/pwd/resetting", method = RequestMethod.PUT)
    @ResponseBody
    public Response resetPasswordByToken(HttpServletRequest req, HttpServletResponse res,
                                   @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // Resets a password from the captcha token carried in the bean. No verification-strategy
        // check is made here, and the result is plain success when the service returns.
        serviceContext.getService(DecisionLoginServiceProvider.class).resetPasswordByCaptchaToken(passwordChangeBean);
        return Response.success();
    }

    @RequestMapping(value = "/login/pwd/change/current", method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker
    public Response changeCurrentUserPassword(HttpServletRequest req, HttpServletResponse res,
                                              @RequestBody PasswordChangeBean passwordChangeBean) throws Exception {
        // Any username sent in the body is overwritten with the request's user, so this endpoint
        // only changes the caller's own password.
        passwordChangeBean.setUsername(serviceContext.getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(req));
        return Response.ok(serviceContext.getService(DecisionUserServiceProvider.class).changePasswordByOldPwd(passwordChangeBean));
    }

    @Deprecated
    @RequestMapping(value = "/login/validation/tool", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginValidationTool(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Looks up validation tools for the user resolved from the request session.
        return Response.ok(serviceContext.getService(DecisionUserServiceProvider.class).getUserValidationTool(serviceContext.getService(DecisionLoginServiceProvider.class).getUserNameFromRequest(req)));
    }

    @RequestMapping(value = "/login/validation/tool", method = RequestMethod.POST)
    @ResponseBody
    public Response getLoginValidationToolSafe(HttpServletRequest req, HttpServletResponse res,
                                           @RequestBody LoginCaptchaBean loginCaptchaBean) throws Exception {
        // Resolves the username from the token in the posted bean through the current token
        // processor, not from the request, and then looks up that user's validation tools.
        return Response.ok(serviceContext.getService(DecisionUserServiceProvider.class).getUserValidationTool(TokenProcessorManager.getCurrentProcessor().getUsername(loginCaptchaBean.getToken())));
    }

    @RequestMapping(value = "/login/usernames", method = RequestMethod.POST)
    @ResponseBody
    public Response getLoginUserNamesFromMobile(HttpServletRequest req, HttpServletResponse res, @RequestBody CaptchaReceiverBean captchaReceiverBean) throws Exception {
        // Returns the usernames that the login service finds for the receiver described in the
        // posted bean.
        return Response.ok(serviceContext.getService(DecisionLoginServiceProvider.class).getUserNamesFromReceiver(captchaReceiverBean));
    }

    @RequestMapping(value = "/login/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginConfig(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The login settings map comes straight from the web service provider, with no
        // service-context lookup.
        return Response.ok(PlatformScaffold.getWebServiceProvider().getLoginConfigMap());
    }

    @RequestMapping(value = "/login/password/waring/time", method = RequestMethod.GET)
    @ResponseBody
    public Response getPasswordWaringTime(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The password service computes this from the request, so the result depends on whoever
        // the request identifies.
        return Response.ok(serviceContext.getService(DecisionPasswordServiceProvider.class).getPasswordWaringTime(req));
    }

    @RequestMapping(value = "/login/password/strategy", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginPasswordStrategy(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Like /login/config, this returns a settings map directly from the web service provider.
        return Response.ok(PlatformScaffold.getWebServiceProvider().getPasswordStrategyConfigMap());
    }

    @RequestMapping(value = "/login/image/{attachId}", method = RequestMethod.GET)
    public void showImage(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("attachId") String attachId,
                                 @RequestParam(value = "adjust", required = false) boolean adjust,
                                 @RequestParam(value = "format", required = false) String format) throws Exception {
        // Streams an attachment image by writing to res itself, so the method returns void without
        // a response body. When omitted, format binds as null.
        PlatformScaffold.getAttachmentProvider().showImage(req, res, attachId, format, adjust);
    }

    @RequestMapping(value = "/login/slider/info", method = RequestMethod.GET)
    @ResponseBody
    public Response createVerificationInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Slider puzzle data comes from the slider service singleton, not from the service
        // context.
        return Response.ok(SliderVerificationService.getInstance().createVerificationInfo());
    }

    @RequestMapping(value = "/login/slider/verification", method = RequestMethod.POST)
    @ResponseBody
    public Response checkSliderVerification(HttpServletRequest req, HttpServletResponse res,
                                            @RequestBody Map<String, Object> sliderStatus) throws Exception {
        // The posted map is passed to the singleton as received, with no checks here.
        return Response.ok(SliderVerificationService.getInstance().checkSliderVerification(sliderStatus));
    }

    @RequestMapping(value = "/login/image/base64/{attachId}", method = RequestMethod.GET)
    @ResponseBody
    public Response getImageBase64(HttpServletRequest req, HttpServletResponse res,
                       @PathVariable("attachId") String attachId) throws Exception {
        // Wraps the encoded image in a one-entry map so clients read it under the key base64Data.
        Map<String, String> result= new HashMap<>();
        result.put("base64Data", PlatformScaffold.getAttachmentProvider().getImageBase64(attachId));
        return Response.ok(result);
    }

    /**
     * Reports token validity without ever throwing from the check. Any exception from the validity
     * call becomes Response.ok("fail"), while a passing check returns plain success.
     */
    @RequestMapping(value = "/login/token/check", method = RequestMethod.GET)
    @ResponseBody
    public Response checkToken(HttpServletRequest req, HttpServletResponse res, @RequestParam("token") String token) throws Exception {
        Device device = NetworkUtil.getDevice(req);
        try {
            // The token is checked together with the terminal derived from the request and device
            // and with the client IP.
            serviceContext.getService(DecisionLoginServiceProvider.class).loginStatusValid(token, TerminalHandler.getTerminal(req, device), NetworkUtil.getIpAddr(req));
        } catch (Exception e) {
            return Response.ok("fail");
        }
        return Response.success();
    }

    private String dealWithLoginUrl(String url) {
        Pattern pattern = Pattern.compile("^((https|http)?://|^\\.|^\\\\|^/)");
        // An empty URL matches none of the alternatives and becomes "../".
        return pattern.matcher(url).find() ? url: ("../" + url);
    }
}
