/*
 * Holds the settings of a data set cache strategy in configuration holders: whether it is enabled,
 * the time to live and the update interval, both in milliseconds, where 0 means no limit or no
 * scheduled update. createDefault gives all defaults, and clone copies each holder.
 */
package com.fr.esd.core.strategy.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 数据集缓存策略：是否启用、缓存存活时间和定时更新间隔（毫秒，0为不限/不更新）
 */
public class StrategyConfig extends UniqueKey {

    private static final long serialVersionUID = -1029571845611403318L;

    /**
     * Off by default, so a strategy given no settings is disabled from the start.
     */
    private Conf<Boolean> enable = Holders.simple(false);
    private Conf<Long> timeToLive = Holders.simple(0L);
    private Conf<Long> updateInterval = Holders.simple(0L);

    public static StrategyConfig createDefault() {
        return new StrategyConfig();
    }

    public boolean isEnable() {
        return enable.get();
    }

    public void setEnable(boolean enable) {
        this.enable.set(enable);
    }

    public long getTimeToLive() {
        return timeToLive.get();
    }

    public void setTimeToLive(long timeToLive) {
        this.timeToLive.set(timeToLive);
    }

    public long getUpdateInterval() {
        return updateInterval.get();
    }

    public void setUpdateInterval(long updateInterval) {
        this.updateInterval.set(updateInterval);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the holder references, so each holder is cloned to keep the copy's
        // settings apart from the original's.
        StrategyConfig cloned = (StrategyConfig) super.clone();
        cloned.enable = (Conf<Boolean>) enable.clone();
        cloned.timeToLive = (Conf<Long>) timeToLive.clone();
        cloned.updateInterval = (Conf<Long>) updateInterval.clone();
        return cloned;
    }

    @Override
    public String toString() {
        return "StrategyConfig{enable=" + isEnable() + ", timeToLive=" + getTimeToLive() + "ms, updateInterval=" + getUpdateInterval() + "ms}";
    }
}
