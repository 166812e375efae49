/*
 * Base for strategies that can run an update and be flagged for a later fetch. It binds a key and
 * a StrategyConfig to a statistics gateway, which is a new DefaultStatisticsGateway unless one is
 * passed in; subclasses supply execute(boolean).
 */
package com.fr.esd.core.strategy.basic;

import com.fr.esd.core.exception.ExecuteException;
import com.fr.esd.core.execution.Executable;
import com.fr.esd.core.execution.Updatable;
import com.fr.esd.core.statistic.DefaultStatisticsGateway;
import com.fr.esd.core.statistic.StatisticsGateway;
import com.fr.esd.core.strategy.config.StrategyConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public
abstract class ExecutableStrategy<K, V> extends ObserveStrategy<K, V>
        implements Executable<V>, Updatable<K> {

    /**
     * Shared flag read by suggestFetch; it is atomic, so threads can set and clear it without a
     * lock, and compareAndSet makes a repeated set or clear do nothing.
     */
    private final AtomicBoolean suggestFetch = new AtomicBoolean(false);

	public ExecutableStrategy(K key, StrategyConfig config) {
        super(key, config, new DefaultStatisticsGateway());
    }

    public ExecutableStrategy(K key, StrategyConfig config, StatisticsGateway statisticsGateway) {
        super(key, config, statisticsGateway);
    }

	/**
	 * Delegates with removeData set to false, so subclasses implement only the boolean variant.
	 */
	public V execute() throws ExecuteException {
		return execute(false);
	}

    @Override
	public String humanReadablePrint() {
		return getConfig().toString();
	}

    /**
     * 标志需要更新
     */
    public void suggestToFetch() {
        suggestFetch.compareAndSet(false, true);
    }
    
    /**
     * 清除之前的更新标志
     */
    public void unSuggestToFetch() {
        suggestFetch.compareAndSet(true, false);
    }

    /**
     * 暗示是否需要更新
     */
    public boolean suggestFetch() {
        return suggestFetch.get();
    }
}
