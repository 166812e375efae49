/*
 * Contract for authenticating one user. It covers password checks with or without a device,
 * single-login checks and logout per terminal, and handling of password errors and login locks. It
 * also checks whether mobile function points, password changes and the user's type are allowed.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.mobile.terminal.TerminalHandler;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.stable.web.Device;

/**
 * 某个用户的登录认证: 校验密码、登录锁定和单点登录
 */
public interface AuthenticController {

    boolean doAuthentication(User user, String password) throws Exception;

    /**
     * 校验密码, 并按登录设备检查用户是否可以登录
     */
    boolean doAuthentication(User user, String password, Device device) throws Exception;

    /**
     * The two single-login overloads differ only by the macAddress argument. The matching logout
     * overloads below follow the same pattern.
     */
    void verifySingleLoginStatus(String username, TerminalHandler terminal, String token, String macAddress) throws Exception;

    void verifySingleLoginStatus(String username, TerminalHandler terminal, String token) throws Exception;

    void logoutSingleLoginInvalidUser(String username, TerminalHandler terminal, String macAddress) throws Exception;

    void logoutSingleLoginInvalidUser(String username, TerminalHandler terminal) throws Exception;

    void dealWithPasswordError(User user, Device device, String lockObject, String lockObjectValue) throws Exception;

    void dealWithLoginLock(User user, Device device, String lockObject, String lockObjectValue) throws Exception;

    boolean checkMobileFunctionPoint(TerminalHandler terminalType) throws Exception;

    boolean needLock();

    /**
     * Declares the checked UserLoginLockException, so every caller must catch it or declare it.
     */
    void throwUserLoginLockException(String minuteStr) throws UserLoginLockException;

    /**
     * @return 用户是否可以修改密码
     */
    boolean passwordChangeable(User user) throws Exception;

    /**
     * 校验用户的授权类型允许从该设备登录
     */
    void checkUserTypeAvailable(User user, Device device) throws Exception;
}
