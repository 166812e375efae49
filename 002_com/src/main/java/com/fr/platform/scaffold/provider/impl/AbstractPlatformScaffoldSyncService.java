/*
 * Stores the sync configuration in the sync source provider. synchronize later reads it back and
 * runs a table-data sync action as one PersonnelWork through the authority context.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.sync.SyncDetail;
import com.fr.decision.sync.TableDataSyncAction;
import com.fr.decision.sync.result.SyncResultData;
import com.fr.decision.webservice.bean.provider.user.UserDataSetBeanProvider;
import com.fr.platform.scaffold.PlatformScaffold;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import com.fr.platform.scaffold.provider.service.PlatformScaffoldSyncServiceProvider;

/**
 * 从同步配置指定的数据集同步用户, 在一个事务中执行
 */
public class AbstractPlatformScaffoldSyncService implements PlatformScaffoldSyncServiceProvider {

    @Override
    public void setSyncConfig(UserDataSetBeanProvider<?> userDataSetBean) {
        PlatformScaffold.getSyncSourceProvider().setSyncConfig(userDataSetBean);
    }

    @Override
    public SyncResultData synchronize() throws Exception {
        SyncDetail detail = PlatformScaffold.getSyncSourceProvider().getSyncConfig();
        // When no configuration has been set, this returns null instead of a result, so callers
        // must handle a null SyncResultData.
        if (detail == null) {
            return null;
        }
        // A new action is built from the parsed detail on every call.
        return PlatformScaffoldConfiguration.getPlatformScaffoldDBProvider().getAuthorityContextProvider().doPersonnelWork(TableDataSyncAction.create(detail));
    }
}
