/*
 * Has one getter that forwards to LoginIntegrityCheckConfig and tells whether login requests get
 * an integrity check. The singleton is looked up on every call.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.LoginIntegrityCheckConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldLoginIntegrityCheckConfigProvider;

/**
 * 登录请求的完整性校验, 读取平台配置
 */
public class AbstractPlatformScaffoldLoginIntegrityCheckConfig implements PlatformScaffoldLoginIntegrityCheckConfigProvider {

    @Override
    public boolean isCheckEnabled() {
        return LoginIntegrityCheckConfig.getInstance().isCheckEnabled();
    }
}
