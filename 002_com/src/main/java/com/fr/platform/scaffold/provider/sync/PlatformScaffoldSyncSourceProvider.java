package com.fr.platform.scaffold.provider.sync;

import com.fr.decision.sync.SyncDetail;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;

/**
 * 用户同步的配置
 */
public interface PlatformScaffoldSyncSourceProvider {

    /**
     * @return 按当前同步配置解析出的同步信息, 未设置同步配置时为 null
     */
    SyncDetail getSyncConfig() throws Exception;

    /**
     * 设置同步配置
     */
    void setSyncConfig(UserDataSetBeanProvider<?> userDataSetBean);
}
