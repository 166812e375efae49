package com.solberix.timer;

/**
 * Settings of the timeout monitors of long loops: how often a loop looks at the clock, and how
 * long it may run.
 */
public final class TimerConstants {

    private TimerConstants() {
    }

    /**
     * Number of {@code checkTimeout} calls between two looks at the clock.
     */
    public static final class Check {

        public static final int FILTER = 10000;
        public static final int TO_COLUMNAR_RESULT = 10000;

        private Check() {
        }
    }

    /**
     * Longest run, in milliseconds, before the loop times out.
     */
    public static final class Interval {

        public static final long FILTER = 10 * 60 * 1000L;
        public static final long TO_COLUMNAR_RESULT = 30 * 60 * 1000L;

        private Interval() {
        }
    }
}
