package com.fr.platform.scaffold.provider;

/**
 * 用户同步数据集的开关及其中启用状态所在的列
 */
public interface PlatformScaffoldConfigProvider {

    /**
     * @return 是否开启从数据集同步用户
     */
    boolean isUserDataSetTurnOn();

    /**
     * @return 数据集中用户启用状态的列序号, -1 表示没有该列
     */
    int getEnableColumn();
}
