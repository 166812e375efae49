/*
 * Holds two settings for syncing users from a data set: an on/off switch defaulting to false, and
 * the index of the column that carries each user's enabled state, defaulting to -1. Both sit in
 * Conf holders with getters and setters. getInstance fetches the object from ConfigContext once
 * and caches it in a volatile field.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

/**
 * 用户同步数据集的开关及其中启用状态所在的列
 */
public class UserDataSetConfig extends DefaultConfiguration {

    private static volatile UserDataSetConfig instance;

    /**
     * 是否开启从数据集同步用户
     */
    private Conf<Boolean> userDataSetTurnOn = Holders.simple(false);

    /**
     * 数据集中用户启用状态的列序号, -1 表示没有该列
     */
    private Conf<Integer> enableColumn = Holders.simple(-1);

    public static UserDataSetConfig getInstance() {
        if (instance == null) {
            instance = ConfigContext.getConfigInstance(UserDataSetConfig.class);
        }
        return instance;
    }

    private UserDataSetConfig() {
    }

    public boolean isUserDataSetTurnOn() {
        return userDataSetTurnOn.get();
    }

    public void setUserDataSetTurnOn(boolean value) {
        userDataSetTurnOn.set(value);
    }

    public int getEnableColumn() {
        return enableColumn.get();
    }

    public void setEnableColumn(int value) {
        enableColumn.set(value);
    }
}
