package com.solberix.base.concurrent.plugin;

/**
 * 线程池插件注册器
 */
public interface ThreadPoolPluginRegistrar {

    /**
     * Two registrars of the same class share this default id unless one of them overrides it.
     */
    default String getId() {
        return this.getClass().getSimpleName();
    }

    /**
     * 注册回调表
     *
     * @param threadPoolPluginSupport ThreadPoolPluginSupport
     */
    void doRegister(ThreadPoolPluginSupport threadPoolPluginSupport);

}
