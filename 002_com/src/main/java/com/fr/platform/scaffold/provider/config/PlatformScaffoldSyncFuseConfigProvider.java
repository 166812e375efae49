package com.fr.platform.scaffold.provider.config;

/**
 * 用户同步熔断: 一次同步删除的用户过多时中止同步
 */
public interface PlatformScaffoldSyncFuseConfigProvider {

    /**
     * @return 是否开启同步熔断
     */
    boolean isOpen();

    /**
     * @return 一次同步允许删除的最多用户数
     */
    int getLimit();
}
