/*
 * Holds the names and help text for ThreadGroupExporter. Name contains the exporter's own name,
 * the four JVM-wide gauge names, the detail family name with its label keys group and state, and
 * one label value per thread state plus unknown. Help holds the matching descriptions.
 */
package com.lorbenex.polars.core.prometheus.tmpbi.impl.thread.total;

public interface ThreadGroupExporterConstants {
    public interface Name {
        String EXPORTER_NAME = "ThreadGroupExporter";

        String CURRENT_THREAD_COUNT = "jvm_threads_current";

        String DAEMON_THREAD_COUNT = "jvm_threads_daemon";

        String PEAK_THREAD_COUNT = "jvm_threads_peak";

        String STARTED_THREAD_COUNT = "jvm_threads_started_total";

        String UNKNOWN = "unknown";

        String GROUP = "group";

        String STATE = "state";

        String PROCESS_THREAD_DETAIL = "process_thread_group_detail";

        /**
         * This constant and the ones after it are values of the state label, not metric names.
         * TIMED_WAITING maps to time_waiting rather than to its enum name.
         */
        String NEW_THREAD_COUNT = "new";

        String RUNNABLE_THREAD_COUNT = "runnable";

        String BLOCKED_THREAD_COUNT = "blocked";

        String WAITING_THREAD_COUNT = "waiting";

        String TIMED_WAITING_THREAD_COUNT = "time_waiting";

        String TERMINATED_THREAD_COUNT = "terminated";
    }

    public interface Help {
        String PROCESS_THREAD_DETAIL_HELP = "show process thread detail, include state and group";

        String CURRENT_THREAD_COUNT_HELP = "Current thread count of a JVM";

        String DAEMON_THREAD_COUNT_HELP = "Daemon thread count of a JVM";

        String PEAK_THREAD_COUNT_HELP = "Peak thread count of a JVM";

        String STARTED_THREAD_COUNT_HELP = "Started thread count of a JVM";
    }
}
