package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.kv.ObjectValue;
import com.fr.esd.core.statistic.StatisticsGateway;
import com.fr.esd.core.strategy.config.StrategyConfig;

/**
 * A strategy that records what happens to its value (hits, misses, updates, removals) in a
 * statistics gateway.
 */
public abstract class ObserveStrategy<K, V> extends BaseCacheStrategy<K, V> {

    private final StatisticsGateway statisticsGateway;

    public ObserveStrategy(K key, StrategyConfig config, StatisticsGateway statisticsGateway) {
        super(key, config);
        this.statisticsGateway = statisticsGateway;
    }

    public StatisticsGateway getStatisticsGateway() {
        return statisticsGateway;
    }

    public void markHit(long now) {
        statisticsGateway.markHit(now);
    }

    public void markMiss(long now) {
        statisticsGateway.markMiss(now);
    }

    public void markUpdated(long now, ObjectValue<?> value) {
        statisticsGateway.markUpdated(now, value);
    }

    public void markAdded(long now, ObjectValue<?> value) {
        statisticsGateway.markAdded(now, value);
    }

    public void markExpired(long now) {
        statisticsGateway.markExpired(now);
    }

    public void markEvicted(long now) {
        statisticsGateway.markEvicted(now);
    }

    public void markRemoved(long now) {
        statisticsGateway.markRemoved(now);
    }

    public void markQueue(long now) {
        statisticsGateway.markQueue(now);
    }

    /**
     * @return when the value was last stored, negative when never
     */
    public long getLastUpdated() {
        return statisticsGateway.getLastUpdated();
    }

    /**
     * @return when the value was last asked for, negative when never
     */
    public long getLastAccess() {
        return statisticsGateway.getLastAccess();
    }

    public int getHitCount() {
        return statisticsGateway.getHitCount();
    }

    public int getAccessCount() {
        return statisticsGateway.getAccessCount();
    }

    /**
     * @return whether the value should be fetched anew now
     */
    public abstract boolean timeToFetch();

    /**
     * Releases what the statistics hold.
     */
    public void dispose() {
        statisticsGateway.dispose();
    }
}
