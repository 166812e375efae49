/*
 * Singleton switches for five permission features, each with a getter and a setter that read and
 * write its holder. getInstance fetches the instance from ConfigContext on first use and caches it
 * in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 权限功能的开关: 职位权限、分级管理、数据连接权限、报表编辑权限、定时调度权限
 */
public class AuthorityConfig extends DefaultConfiguration {

    /**
     * Filled by getInstance on first use.
     */
    private static volatile AuthorityConfig instance;

    /**
     * All five switches start off.
     */
    private Conf<Boolean> postAuthority = Holders.simple(false);
    private Conf<Boolean> gradeAuthority = Holders.simple(false);
    private Conf<Boolean> dataConnectionAuthority = Holders.simple(false);
    private Conf<Boolean> editReportAuthority = Holders.simple(false);
    private Conf<Boolean> scheduleAuthority = Holders.simple(false);

    /**
     * Returns the cached instance; the first call fetches it from ConfigContext.
     */
    public static AuthorityConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(AuthorityConfig.class);
        }
        return instance;
    }

    /**
     * Private, so the one instance comes from ConfigContext.
     */
    private AuthorityConfig() {
    }

    public boolean isPostAuthority() {
        return postAuthority.get();
    }

    /**
     * The setters write straight into the holder with no checks.
     */
    public void setPostAuthority(boolean value) {
        postAuthority.set(value);
    }

    public boolean isGradeAuthority() {
        return gradeAuthority.get();
    }

    public void setGradeAuthority(boolean value) {
        gradeAuthority.set(value);
    }

    public boolean isDataConnectionAuthority() {
        return dataConnectionAuthority.get();
    }

    public void setDataConnectionAuthority(boolean value) {
        dataConnectionAuthority.set(value);
    }

    public boolean isEditReportAuthority() {
        return editReportAuthority.get();
    }

    public void setEditReportAuthority(boolean value) {
        editReportAuthority.set(value);
    }

    public boolean isScheduleAuthority() {
        return scheduleAuthority.get();
    }

    public void setScheduleAuthority(boolean value) {
        scheduleAuthority.set(value);
    }
}
