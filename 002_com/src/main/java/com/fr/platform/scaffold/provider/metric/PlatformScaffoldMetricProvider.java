package com.fr.platform.scaffold.provider.metric;

/**
 * 平台的操作、登录等记录的提交
 */
public interface PlatformScaffoldMetricProvider {

    /**
     * 提交一条记录
     */
    void submit(Object data);
}
