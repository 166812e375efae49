package com.fr.data.impl.resultset;

/**
 * Creates the monitors that watch data collection from result sets against the row-count
 * restriction. Each pass over a result set gets its own monitor.
 */
public final class DataCollectMonitorFactory {

    private DataCollectMonitorFactory() {
    }

    /**
     * A monitor that checks the collected row count (and the memory it takes) once collection is
     * finished.
     */
    public static DataCollectMonitor buildMonitor() {
        return new DefaultDataCollectMonitor();
    }

    /**
     * The default monitor: the checks of {@link AbstractDataCollectMonitor} and nothing more.
     */
    private static final class DefaultDataCollectMonitor extends AbstractDataCollectMonitor {
    }
}
