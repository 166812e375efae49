/*
 * Write-only: forwards the two switches, for emailing users after they are added and after a
 * password reset, to the UserRemindConfig singleton. Nothing here reads them back.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.UserRemindConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldUserRemindConfigProvider;

/**
 * 用户提醒: 添加用户、重置密码后是否发邮件通知用户, 读取平台配置
 */
public class AbstractPlatformScaffoldUserRemindConfig implements PlatformScaffoldUserRemindConfigProvider {

    @Override
    public void setEmailRemindAfterAddUser(boolean value) {
        UserRemindConfig.getInstance().setEmailRemindAfterAddUser(value);
    }

    @Override
    public void setEmailRemindAfterResetPassword(boolean value) {
        UserRemindConfig.getInstance().setEmailRemindAfterResetPassword(value);
    }
}
