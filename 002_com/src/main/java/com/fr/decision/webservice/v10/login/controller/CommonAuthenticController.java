/*
 * Authenticates platform users through one shared instance. The user's source, found by
 * UserSourceFactory, supplies the password validator and also decides whether the password may be
 * changed. Login locking is on, and a lock raises UserLoginLockException with the given minutes
 * text.
 */
package com.fr.decision.webservice.v10.login.controller;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.exception.login.UserLoginLockException;
import com.fr.decision.webservice.exception.user.UserNotAvailableException;
import com.fr.decision.webservice.utils.UserSourceFactory;
import com.fr.decision.webservice.utils.user.source.UserSource;
import com.fr.stable.web.Device;

/**
 * 平台用户的登录认证: 按用户来源的编码方式校验密码, 启用登录锁定
 */
public class CommonAuthenticController extends AbstractAuthenticController {

    public static final CommonAuthenticController KEY = new CommonAuthenticController();

    private CommonAuthenticController() {
    }

    @Override
    public boolean doAuthentication(User user, String password, Device device) throws Exception {
        UserSource source = UserSourceFactory.getInstance().getUserSource(user);
        // A wrong password returns false before the enabled check, so a disabled user who gives a
        // wrong password fails as a plain bad login, not with UserNotAvailableException.
        if (!source.getPasswordValidator().validate(user.getUserName(), password, user.getSalt(), user.getPassword())) {
            return false;
        }
        // The device is passed through, but only the enabled flag decides availability.
        checkUserTypeAvailable(user, device);
        return true;
    }

    @Override
    public boolean needLock() {
        return true;
    }

    @Override
    public void throwUserLoginLockException(String minuteStr) throws UserLoginLockException {
        throw new UserLoginLockException(minuteStr);
    }

    @Override
    public boolean passwordChangeable(User user) {
        return UserSourceFactory.getInstance().getUserSource(user).isPasswordChangeable();
    }

    /**
     * 停用的用户不能登录
     */
    @Override
    public void checkUserTypeAvailable(User user, Device device) throws Exception {
        if (!user.isEnable()) {
            throw new UserNotAvailableException();
        }
    }
}
