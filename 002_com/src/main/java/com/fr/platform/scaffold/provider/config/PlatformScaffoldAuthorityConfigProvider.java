/*
 * Paired getters and setters for five boolean authority switches; the interface fixes nothing
 * about how the values are kept.
 */
package com.fr.platform.scaffold.provider.config;

/**
 * 权限功能开关
 */
public interface PlatformScaffoldAuthorityConfigProvider {

    boolean isPostAuthority();

    boolean isGradeAuthority();

    boolean isDataConnectionAuthority();

    boolean isEditReportAuthority();

    boolean isScheduleAuthority();

    void setPostAuthority(boolean value);

    void setGradeAuthority(boolean value);

    void setDataConnectionAuthority(boolean value);

    void setEditReportAuthority(boolean value);

    void setScheduleAuthority(boolean value);
}
