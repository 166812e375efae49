package com.fr.decision.service.login;

import com.fr.decision.authority.data.User;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.service.context.ServiceContextAware;
import com.fr.decision.webservice.CrossDomainResponse;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.authentication.LoginCaptchaBean;
import com.fr.decision.webservice.bean.authentication.LoginClientBean;
import com.fr.decision.webservice.bean.authentication.LoginDetailInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.decision.webservice.bean.authentication.ThirdAuthInfoBean;
import com.fr.decision.webservice.bean.config.RefreshTokenBean;
import com.fr.decision.webservice.bean.user.CaptchaReceiverBean;
import com.fr.decision.webservice.bean.user.PasswordChangeBean;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.stable.web.Device;
import com.fr.tenant.Tenant;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @Description: 登录接口
 */

public interface DecisionLoginServiceProvider extends ServiceContextAware {

    /**
     * 根据请求判断当前是否已登录
     *
     * @param request http请求
     * @return boolean volid-已登录  inVolid-未登录
     */
    boolean isLogged(HttpServletRequest request);

    /**
     * 验证用户登录状态, 重置缓存的登录状态
     *
     * @param userName       用户名
     * @param terminalHandler 终端
     * @param tenantID  租户id
     * @return 用户的登录状态
     * @throws Exception
     */
    LoginClientBean loginStatusValid(String userName, TerminalHandler terminalHandler, String tenantID) throws Exception;

    /**
     * 重载 loginStatusValid
     */
    LoginClientBean loginStatusValid(String userName, TerminalHandler terminalHandler) throws Exception;

    /**
     * 重载 loginStatusValid
     */
    LoginClientBean loginStatusValid(HttpServletRequest req, TokenResource resource) throws Exception;

    /**
     * 刷新Token
     *
     * @param username 用户名
     * @return 刷新后的token
     * @throws Exception
     */
    Response refreshToken(String username) throws Exception;

    /**
     * 刷新Token
     *
     * @param username 用户名
     * @return 刷新后的token
     * @throws Exception
     */
    Response refreshToken(String username, long activityTime, String newToken) throws Exception;

    /**
     * Request-based counterpart of refreshToken. The refresh input comes from RefreshTokenBean
     * rather than a user name, and the HTTP response is passed in as well.
     */
    Response tokenRefresh(HttpServletRequest req, HttpServletResponse resp, RefreshTokenBean refreshTokenBean) throws Exception;

    /**
     * 根据http请求，提取用户名
     *
     * @param request http请求
     * @return 用户名
     */
    String getUserNameFromRequest(HttpServletRequest request);

    /**
     * 根据http请求，从Cookie中提取用户名
     *
     * @param request http请求
     * @return 用户名
     */
    String getUserNameFromRequestCookie(HttpServletRequest request);

    /**
     * 根据http请求，提取昵称
     *
     * @param request http请求
     * @return 昵称
     */
    String getDisplayNameFromRequest(HttpServletRequest request);

    /**
     * 根据http请求，从Cookie中提取昵称
     *
     * @param request http请求
     * @return 昵称
     */
    String getDisplayNameFromRequestCookie(HttpServletRequest request);

    /**
     * 根据http请求，提取当前登录用户名
     *
     * @param request http请求
     * @return 用户名
     */
    String getCurrentUserNameFromRequest(HttpServletRequest request);

    /**
     * 根据http请求，从Cookie中提取当前登录用户名
     *
     * @param request http请求
     * @return 用户名
     */
    String getCurrentUserNameFromRequestCookie(HttpServletRequest request);

    /**
     * 根据http请求, 提取当前租户
     *
     * @param request http请求
     * @return 租户
     */
    Tenant getTenantFromRequest(HttpServletRequest request);
    /**
     * Returns the tenant as a String, unlike getTenantFromRequest, which returns a Tenant.
     */
    String getTenantFromToken(String token);

    /**
     * @param operateType   操作类型
     * @param operateStatus 操作状态
     * @param clientType    设备类型
     * @param detail        日志信息
     */
    void createLoginMessage(int operateType, int operateStatus, int clientType, int browserOrMobile, String userName, String detail);

    /**
     * @param operateType   操作类型
     * @param operateStatus 操作状态
     * @param clientType    设备类型
     * @param detail        日志信息
     */
    void createLoginMessage(int operateType, int operateStatus, int clientType, int browserOrMobile, String userName, String detail, Date date);

    /**
     * @param userName 用户名
     * @return String
     * @throws Exception
     */
    String getUserRole(String userName) throws Exception;

    /**
     * 用户登录-客户端
     *
     * @param request               http请求
     * @param response              http返回
     * @param loginRequestInfoBean
     * @return LoginResponseInfoBean
     * @throws Exception
     */
    LoginResponseInfoBean login(HttpServletRequest request, HttpServletResponse response, LoginRequestInfoBean loginRequestInfoBean) throws Exception;

    /**
     * 用户登录-客户端需要验证验证码的场景
     *
     * @param request          http请求
     * @param response         http返回
     * @param loginCaptchaBean
     * @return
     * @throws Exception
     */
    LoginResponseInfoBean login(HttpServletRequest request, HttpServletResponse response, LoginCaptchaBean loginCaptchaBean) throws Exception;

    /**
     * 用户注销登录-客户端
     *
     * @param request  http请求
     * @param response http返回
     * @throws Exception
     */
    void logout(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * 通过首页门户找回账号密码的跨域登录-客户端
     *
     * @param request        http请求
     * @param response       http返回
     * @param username       用户名
     * @param userPassword   用户密码
     * @param rememberMeType 是否记住我
     * @param forwardPage    跳转页面
     * @return 验证结果
     */
    CrossDomainResponse crossDomainLogin(HttpServletRequest request, HttpServletResponse response, String username, String userPassword, int rememberMeType, String forwardPage);

    /**
     * 登录 - 第三方
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    String thirdLogin(HttpServletRequest request, HttpServletResponse response, ThirdAuthInfoBean thirdAuthInfoBean) throws Exception;


    /**
     * 登录，不卸载cookie
     *
     * @param request  请求
     * @param response 返回
     * @param name     用户名
     * @param pwd      密码
     * @param code     验证码
     * @return 成功信息
     * @throws Exception
     */
    String login(HttpServletRequest request, HttpServletResponse response, String name, String pwd, String code) throws Exception;

    /**
     * 登录，不卸载cookie
     *
     * @param request  请求
     * @param response 返回
     * @param name     用户名
     * @return 成功信息
     * @throws Exception
     */
    String login(HttpServletRequest request, HttpServletResponse response, String name) throws Exception;

    /**
     * 登录，不卸载cookie
     *
     * @param request  请求
     * @param response 返回
     * @param name     用户名
     * @param clientType  客户端类型: 1 模板设计器 2 决策大屏
     * @return 成功信息
     * @throws Exception
     */
    String login(HttpServletRequest request, HttpServletResponse response, String name, int clientType) throws Exception;

    /**
     * 生成令牌，并且会存储到已登录map中
     *
     * @param name            用户名
     * @param pwd             密码
     * @param clientType     客户端类型
     * @return 生成的令牌
     * @throws Exception
     */
    String generateAndStoreToken(String name, String pwd, int clientType) throws Exception;

    /**
     * Unlike generateAndStoreToken, this takes a String source type and an explicit timeout, and
     * it declares no checked exception.
     */
    String generateToken(String name, String pwd, String sourceType, long timeout);

    /**
     * 保存登录状态，多次调用更新用户在线状态
     *
     * @param userName 用户名
     * @param loginClientBean 登录终端信息
     * @param timeOut  有效期
     * @throws Exception
     */
    void addLoginStatus(String userName, LoginClientBean loginClientBean, long timeOut, String... key) throws Exception;

    /**
     * 用户注销登录-服务端
     *
     * @param request  http请求
     * @param response http返回
     */
    CrossDomainResponse crossDomainLogout(HttpServletRequest request, HttpServletResponse response, String forwardPage);

    /**
     * 获取登录终端信息
     *
     * @param request
     * @return LoginClientBean
     * @throws Exception
     */
    LoginClientBean getLoginClientInfo(HttpServletRequest request) throws Exception;

    /**
     * 获取上一次登录信息
     *
     * @param userName
     * @return
     * @throws Exception
     */
    LoginDetailInfoBean getLastLoginDetailInfo(String userName) throws Exception;

    /**
     * 保存登录信息
     *
     * @param request
     * @param loginDetailInfoBean
     * @throws Exception
     */
    void saveLoginDetailInfo(HttpServletRequest request, LoginDetailInfoBean loginDetailInfoBean) throws Exception;

    /**
     * 令牌验证后发送验证码
     *
     * @param userName
     * @param receiver
     * @param captchaType
     * @param token
     * @return
     * @throws Exception
     */
    String sendCaptchaWithTokenVerify(String userName, String receiver, String captchaType, String token) throws Exception;

    /**
     * 滑动验证码验证
     *
     * @param userName
     * @param device
     * @param receiver
     * @param captchaType
     * @param token
     * @return
     * @throws Exception
     */
    String sendCaptchaWithSliderVerify(String userName, Device device, String receiver, String captchaType, String token) throws Exception;


    /**
     * 发送登录验证码
     *
     * @param userName    账号
     * @param receiver    接受者
     * @param captchaType 验证码类型
     * @param ip          请求ip
     * @return captchaToken 成功则返回令牌，失败则抛出异常
     * @throws Exception
     */
    String sendLoginCaptcha(String userName, String receiver, String captchaType, String ip) throws Exception;

    /**
     * 发送验证码
     *
     * @param userName    账号
     * @param receiver    接受者
     * @param captchaType 验证码类型
     * @param ip          请求ip
     * @return captchaToken 成功则返回令牌，失败则抛出异常
     * @throws Exception
     */
    String sendCaptcha(String userName, String receiver, String captchaType, String ip) throws Exception;

    /**
     * 检查登录验证码
     *
     * @param loginCaptchaBean 登录验证码
     * @throws Exception
     */
    void checkLoginCaptcha(LoginCaptchaBean loginCaptchaBean) throws Exception;


    /**
     * 重置个人密码(通过验证码，忘记密码)
     *
     * @param passwordChangeBean 密码数据
     * @throws Exception
     */
    void resetPasswordByCaptchaToken(PasswordChangeBean passwordChangeBean) throws Exception;

    /**
     * 查找接收人是否存在
     *
     * @param captchaReceiverBean
     * @return
     * @throws Exception
     */
    boolean isReceiverExist(CaptchaReceiverBean captchaReceiverBean) throws Exception;

    /**
     * 检查服务器初始化状态，未完成则抛出异常
     */
    void checkServerInitStatus();

    /**
     * 验证码发送需要校验攻击
     * @param receiver
     * @param captchaType
     * @return
     * @throws Exception
     */
    List<User> getReceiverUsers(String receiver, String captchaType) throws Exception;

    /**
     * 根据接受者和验证码类型获取用户名列表
     * @param captchaReceiverBean
     * @return List<String>
     * @throws Exception
     */
    List<String>getUserNamesFromReceiver(CaptchaReceiverBean captchaReceiverBean) throws Exception;


}
