/*
 * Holds either a failure or statistics from a statistics request. It is built through one of two
 * factories, each leaving the other side empty.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.cluster.node.NodeSelector;
import com.lorbenex.polars.spi.data.column.statistics.Statistics;

import java.util.Optional;

public final class StatisticsResultBI {
    public final Optional<Throwable> throwable;
    public final Optional<Statistics> statistics;

    public static StatisticsResultBI withError(Throwable throwable, NodeSelector nodeSelector){
        // The stored error is whatever RuntimeException the checker returns for this throwable and
        // selector, not the throwable as passed in.
        RuntimeException error = WorkerNotAliveChecker.check(throwable, nodeSelector);
        return new StatisticsResultBI(Optional.of(error), Optional.empty());
    }
    public static StatisticsResultBI withoutError(Optional<Statistics> statistics){
        return new StatisticsResultBI(Optional.empty(), statistics);
    }

    private StatisticsResultBI(Optional<Throwable> throwable, Optional<Statistics> statistics){
        this.throwable = throwable;
        this.statistics = statistics;
    }
}
