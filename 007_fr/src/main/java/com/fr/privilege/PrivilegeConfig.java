/*
 * Singleton that resolves the legacy super administrator name from the platform's user service,
 * taking the first name in the admin user list.
 */
package com.fr.privilege;

import com.fr.log.FineLoggerFactory;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.stable.StringUtils;

import java.util.List;

/**
 * 旧权限体系的配置入口, 其中的超级管理员即平台的管理员
 */
public class PrivilegeConfig {

    private static final PrivilegeConfig INSTANCE = new PrivilegeConfig();

    public static PrivilegeConfig getInstance() {
        return INSTANCE;
    }

    private PrivilegeConfig() {
    }

    /**
     * @return 平台第一个管理员的用户名, 无法取得时为空串
     */
    public String getRootManagerName() {
        try {
            List<String> names = PlatformScaffoldConfiguration.getUserServiceProvider().createUserService().getAdminUserNameList();
            // A null or empty list gives the empty string, and any exception is logged and also
            // gives the empty string, so callers see either a name or the empty string.
            return names == null || names.isEmpty() ? StringUtils.EMPTY : names.get(0);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return StringUtils.EMPTY;
        }
    }
}
