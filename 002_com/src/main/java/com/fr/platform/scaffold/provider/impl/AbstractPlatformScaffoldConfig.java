/*
 * Reports whether user sync from a dataset is turned on and which column carries the enabled
 * state. Both values are read straight from the UserDataSetConfig singleton.
 */
package com.fr.platform.scaffold.provider.impl;

import com.fr.decision.config.UserDataSetConfig;
import com.fr.platform.scaffold.provider.PlatformScaffoldConfigProvider;

/**
 * 用户同步数据集的开关及其中启用状态所在的列, 读取平台配置
 */
public class AbstractPlatformScaffoldConfig implements PlatformScaffoldConfigProvider {

    @Override
    public boolean isUserDataSetTurnOn() {
        return UserDataSetConfig.getInstance().isUserDataSetTurnOn();
    }

    @Override
    public int getEnableColumn() {
        return UserDataSetConfig.getInstance().getEnableColumn();
    }
}
