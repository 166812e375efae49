package com.solberix.timer.monitor;

import com.solberix.config.SystemConfigManager;
import com.solberix.exception.TimeoutException;

/**
 * Creates the timeout monitors of long loops. When the system setting
 * {@code getTimerMonitorState()} is {@link TimerMonitorState#OFF} (the default), or cannot be
 * read, the monitors do nothing.
 */
public final class TimerMonitorFactory {

    private static final TimerMonitor NOOP = new TimerMonitor() {
        @Override
        public void checkTimeout() {
        }

        @Override
        public void over() {
        }
    };

    private TimerMonitorFactory() {
    }

    /**
     * A monitor for one run of a loop.
     *
     * @param check    number of {@code checkTimeout} calls between two looks at the clock (at least 1)
     * @param interval longest run in milliseconds; not positive means no limit
     * @param name     what the loop does, put in the timeout message
     */
    public static TimerMonitor getMonitor(int check, long interval, String name) {
        if (interval <= 0 || !isOn()) {
            return NOOP;
        }
        return new Monitor(Math.max(1, check), interval, name);
    }

    private static boolean isOn() {
        try {
            return SystemConfigManager.getSystemConfig().getTimerMonitorState() == TimerMonitorState.ON;
        } catch (RuntimeException | LinkageError e) {
            return false;
        }
    }

    private static final class Monitor implements TimerMonitor {

        private final int check;
        private final long interval;
        private final String name;
        private final long start = System.currentTimeMillis();
        private int count;
        private boolean over;

        Monitor(int check, long interval, String name) {
            this.check = check;
            this.interval = interval;
            this.name = name;
        }

        @Override
        public void checkTimeout() {
            if (over || ++count < check) {
                return;
            }
            count = 0;
            long cost = System.currentTimeMillis() - start;
            if (cost > interval) {
                throw new TimeoutException(name + " timed out: ran " + cost + " ms, limit " + interval + " ms");
            }
        }

        @Override
        public void over() {
            over = true;
        }
    }
}
