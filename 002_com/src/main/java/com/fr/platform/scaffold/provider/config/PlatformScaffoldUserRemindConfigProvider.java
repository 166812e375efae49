package com.fr.platform.scaffold.provider.config;

/**
 * 用户提醒: 添加用户、重置密码后是否发邮件通知用户
 */
public interface PlatformScaffoldUserRemindConfigProvider {

    /**
     * 设置添加用户后是否邮件通知
     */
    void setEmailRemindAfterAddUser(boolean value);

    /**
     * 设置重置密码后是否邮件通知
     */
    void setEmailRemindAfterResetPassword(boolean value);
}
