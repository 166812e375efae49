/*
 * Builds a fresh AuthorityConfigBean on each call from five flags of the platform authority
 * provider: post, grade, data connection, edit report and schedule. Nothing is cached, so a
 * changed provider setting shows up on the next call.
 */
package com.fr.decision.webservice.v10.authority;

import com.fr.decision.webservice.bean.authority.AuthorityConfigBean;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAuthorityConfigProvider;

/**
 * 权限设置的读取
 */
public class AuthorityService {

    /**
     * Created eagerly; the class holds no state of its own.
     */
    private static final AuthorityService INSTANCE = new AuthorityService();

    public static AuthorityService getInstance() {
        return INSTANCE;
    }

    /**
     * @return 各项权限功能是否开启
     */
    public AuthorityConfigBean getAuthorityConfig() throws Exception {
        PlatformScaffoldAuthorityConfigProvider provider = PlatformScaffold.getAuthorityConfigProvider();
        AuthorityConfigBean bean = new AuthorityConfigBean();
        bean.setPostAuth(provider.isPostAuthority());
        bean.setGradeAuth(provider.isGradeAuthority());
        bean.setDataConnectAuth(provider.isDataConnectionAuthority());
        bean.setEditReportAuth(provider.isEditReportAuthority());
        bean.setScheduleAuth(provider.isScheduleAuthority());
        return bean;
    }
}
