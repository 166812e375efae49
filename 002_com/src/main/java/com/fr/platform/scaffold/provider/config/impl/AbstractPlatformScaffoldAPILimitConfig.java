/*
 * Forwards reads of the call interval and the daily call limit to the APILimitConfig singleton.
 * The instance is fetched anew on every call rather than held in a field.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.APILimitConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldAPILimitConfigProvider;

/**
 * 验证码等接口的调用限制: 同一对象两次调用的最小间隔和每天的最多次数, 读取平台配置
 */
public class AbstractPlatformScaffoldAPILimitConfig implements PlatformScaffoldAPILimitConfigProvider {

    @Override
    public long getCallInterval() {
        return APILimitConfig.getInstance().getCallInterval();
    }

    @Override
    public int getMaxCallCount() {
        return APILimitConfig.getInstance().getMaxCallCount();
    }
}
