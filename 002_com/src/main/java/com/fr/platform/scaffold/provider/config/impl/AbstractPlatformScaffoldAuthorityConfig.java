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
}
