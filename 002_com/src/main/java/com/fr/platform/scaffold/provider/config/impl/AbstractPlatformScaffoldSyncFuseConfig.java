/*
 * Forwards the sync fuse switch and the per-sync deletion limit to the SyncFuseConfig singleton.
 * The limit is returned as stored, with no check on zero or negative values.
 */
package com.fr.platform.scaffold.provider.config.impl;

import com.fr.decision.config.SyncFuseConfig;
import com.fr.platform.scaffold.provider.config.PlatformScaffoldSyncFuseConfigProvider;

/**
 * 用户同步熔断: 一次同步删除的用户过多时中止同步, 读取平台配置
 */
public class AbstractPlatformScaffoldSyncFuseConfig implements PlatformScaffoldSyncFuseConfigProvider {

    @Override
    public boolean isOpen() {
        return SyncFuseConfig.getInstance().isOpen();
    }

    @Override
    public int getLimit() {
        return SyncFuseConfig.getInstance().getLimit();
    }
}
