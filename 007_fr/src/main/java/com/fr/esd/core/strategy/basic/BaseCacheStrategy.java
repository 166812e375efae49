package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.strategy.config.StrategyConfig;

import java.util.Calendar;

/**
 * The strategy that governs one cached value: its key and its settings.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public abstract class BaseCacheStrategy<K, V> {

    private final K key;

    private volatile StrategyConfig config;

    public BaseCacheStrategy(K key, StrategyConfig config) {
        this.key = key;
        this.config = config == null ? StrategyConfig.createDefault() : config;
    }

    public K getKey() {
        return key;
    }

    public StrategyConfig getConfig() {
        return config;
    }

    public void setConfig(StrategyConfig config) {
        this.config = config == null ? StrategyConfig.createDefault() : config;
    }

    /**
     * @return the current time
     */
    protected Calendar getNow() {
        return Calendar.getInstance();
    }

    /**
     * @return a description of the strategy for logs and pages
     */
    public abstract String humanReadablePrint();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{key=" + key + ", " + humanReadablePrint() + "}";
    }
}
