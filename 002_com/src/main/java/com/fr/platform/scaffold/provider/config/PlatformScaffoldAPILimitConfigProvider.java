package com.fr.platform.scaffold.provider.config;

/**
 * 验证码等接口的调用限制: 同一对象两次调用的最小间隔和每天的最多次数
 */
public interface PlatformScaffoldAPILimitConfigProvider {

    /**
     * @return 同一对象两次调用的最小间隔, 秒
     */
    long getCallInterval();

    /**
     * @return 同一对象每天最多调用次数
     */
    int getMaxCallCount();
}
