/*
 * Maps five authority switches one to one onto the getters and setters of the AuthorityConfig
 * singleton: post, grade, data connection, report editing and schedule. Each method looks the
 * singleton up again and keeps no state of its own, so every read and write goes to the same
 * shared configuration object.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.AuthorityConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAuthorityConfigProvider;

/**
 * 权限功能开关, 读取平台的权限配置
 */
public class AbstractPlatformScaffoldAuthorityConfig implements PlatformScaffoldAuthorityConfigProvider {

    @Override
    public boolean isPostAuthority() {
        return AuthorityConfig.getInstance().isPostAuthority();
    }

    @Override
    public boolean isGradeAuthority() {
        return AuthorityConfig.getInstance().isGradeAuthority();
    }

    @Override
    public boolean isDataConnectionAuthority() {
        return AuthorityConfig.getInstance().isDataConnectionAuthority();
    }

    @Override
    public boolean isEditReportAuthority() {
        return AuthorityConfig.getInstance().isEditReportAuthority();
    }

    @Override
    public boolean isScheduleAuthority() {
        return AuthorityConfig.getInstance().isScheduleAuthority();
    }

    /**
     * The setters pass the value through unchanged, with no check or conversion here. Any rule on
     * these values lives in AuthorityConfig, not in this class.
     */
    @Override
    public void setPostAuthority(boolean value) {
        AuthorityConfig.getInstance().setPostAuthority(value);
    }

    @Override
    public void setGradeAuthority(boolean value) {
        AuthorityConfig.getInstance().setGradeAuthority(value);
    }

    @Override
    public void setDataConnectionAuthority(boolean value) {
        AuthorityConfig.getInstance().setDataConnectionAuthority(value);
    }

    @Override
    public void setEditReportAuthority(boolean value) {
        AuthorityConfig.getInstance().setEditReportAuthority(value);
    }

    @Override
    public void setScheduleAuthority(boolean value) {
        AuthorityConfig.getInstance().setScheduleAuthority(value);
    }
}
