/*
 * Holds two independent switches, for email and for SMS, that say whether administrators are
 * reminded when a user sync fails.
 */
package com.fr.platform.scaffold.provider.config;

/**
 * 同步提醒: 用户同步失败时是否通过邮件、短信提醒管理员
 */
public interface PlatformScaffoldSyncRemindConfigProvider {

    boolean isEmailRemind();

    void setEmailRemind(boolean value);

    boolean isSmsRemind();

    void setSmsRemind(boolean value);
}
