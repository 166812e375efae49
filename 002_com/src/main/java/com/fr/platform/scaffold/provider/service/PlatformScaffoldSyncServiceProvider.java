package com.fr.platform.scaffold.provider.service;

import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;

/**
 * 用户同步
 */
public interface PlatformScaffoldSyncServiceProvider {

    /**
     * 设置同步配置
     */
    void setSyncConfig(UserDataSetBeanProvider<?> userDataSetBean) throws Exception;

    /**
     * 按当前同步配置同步一次用户
     *
     * @return 同步结果, 未设置同步配置时为 null
     */
    SyncResultData synchronize() throws Exception;
}
