package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.statistic.StatisticsGateway;
import com.fr.esd.core.strategy.config.StrategyConfig;

import java.util.Calendar;

/**
 * A strategy that keeps its value and refreshes it every update interval after the last update.
 * The value goes stale after its time to live; the strategy ends once it is disabled.
 */
public abstract class PreserveStrategy<K, V> extends ExecutableStrategy<K, V> {

    public PreserveStrategy(K key, StrategyConfig config, StatisticsGateway statisticsGateway) {
        super(key, config, statisticsGateway);
    }

    /**
     * @return last update plus the update interval; null when there is no interval or no update
     * yet
     */
    @Override
    public Calendar nextUpdateTime() {
        long interval = getConfig().getUpdateInterval();
        long lastUpdated = getLastUpdated();
        if (interval <= 0L || lastUpdated <= 0L) {
            return null;
        }
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(lastUpdated + interval);
        return next;
    }

    /**
     * @return true when an update was suggested or the next update time has come
     */
    @Override
    public boolean timeToFetch() {
        if (suggestFetch()) {
            return true;
        }
        Calendar next = nextUpdateTime();
        return next != null && !getNow().before(next);
    }

    /**
     * A time to live of 0 or less never goes stale.
     */
    @Override
    public boolean timeToInvalid() {
        long timeToLive = getConfig().getTimeToLive();
        long lastUpdated = getLastUpdated();
        return timeToLive > 0L && lastUpdated > 0L && getNow().getTimeInMillis() - lastUpdated > timeToLive;
    }

    /**
     * @return true once the strategy's settings are disabled
     */
    @Override
    public boolean timeToTerminal() {
        return !getConfig().isEnable();
    }
}
