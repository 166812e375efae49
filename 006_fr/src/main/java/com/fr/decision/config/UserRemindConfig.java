/*
 * Holds two switches, one for email after adding a user and one for email after resetting a
 * password. Each sits in a Conf holder defaulting to false and is read or written through a getter
 * and setter pair. The single object comes from ConfigContext on the first getInstance call and is
 * cached in a volatile field for later calls.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用户提醒: 添加用户、重置密码后是否发邮件通知用户
 */
public class UserRemindConfig extends DefaultConfiguration {

    private static volatile UserRemindConfig instance;

    /**
     * 添加用户后是否邮件通知
     */
    private Conf<Boolean> emailRemindAfterAddUser = Holders.simple(false);

    /**
     * 重置密码后是否邮件通知
     */
    private Conf<Boolean> emailRemindAfterResetPassword = Holders.simple(false);

    public static UserRemindConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(UserRemindConfig.class);
        }
        return instance;
    }

    private UserRemindConfig() {
    }

    public boolean isEmailRemindAfterAddUser() {
        return emailRemindAfterAddUser.get();
    }

    /**
     * Setting one switch leaves the other untouched.
     */
    public void setEmailRemindAfterAddUser(boolean value) {
        emailRemindAfterAddUser.set(value);
    }

    public boolean isEmailRemindAfterResetPassword() {
        return emailRemindAfterResetPassword.get();
    }

    public void setEmailRemindAfterResetPassword(boolean value) {
        emailRemindAfterResetPassword.set(value);
    }
}
