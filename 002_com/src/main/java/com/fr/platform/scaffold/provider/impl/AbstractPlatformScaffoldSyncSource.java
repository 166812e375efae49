/*
 * Holds the last UserDataSetBeanProvider that was set and parses it into a SyncDetail on each
 * read.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.sync.SyncDetail;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;
import com.fr.platform.scaffold.provider.sync.PlatformScaffoldSyncSourceProvider;

/**
 * 保存最近一次设置的同步配置
 */
public class AbstractPlatformScaffoldSyncSource implements PlatformScaffoldSyncSourceProvider {

    private volatile UserDataSetBeanProvider<?> userDataSetBean;

    @Override
    public SyncDetail getSyncConfig() throws Exception {
        // Copying the volatile field into a local means the null check and the parse see the same
        // bean, even if another thread sets a new one in between. A null bean yields a null
        // SyncDetail.
        UserDataSetBeanProvider<?> bean = userDataSetBean;
        return bean == null ? null : SyncDetail.parse(bean);
    }

    @Override
    public void setSyncConfig(UserDataSetBeanProvider<?> userDataSetBean) {
        this.userDataSetBean = userDataSetBean;
    }
}
