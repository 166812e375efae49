/*
 * Composite listener that forwards each monitor status callback to every listener registered under
 * a unique name. Each callback creates a fresh ExceptionSuppressor and runs all listeners through
 * call, which times each one and logs a warning when it exceeds LISTENER_TIMEOUT_MS. It collects
 * any Exception and hands the lot to checkError once the loop is done. Registration is
 * synchronized, but fan-out iterates the ConcurrentHashMap without a lock, so a listener added or
 * removed during a callback may or may not be reached by it.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterMonitorStatusListenerManager implements ClusterMonitorStatusListener {
    public static final String ROLE_NAME = "monitor";
    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterMonitorStatusListenerManager.class);
    /**
     * listener执行超时阈值：ms
     */
    public static int LISTENER_TIMEOUT_MS = 1000;
    /**
     * Keyed by registration name, which serves the duplicate check, unregister and the slow-call
     * warning text.
     */
    private Map<String, ClusterMonitorStatusListener> listeners = new ConcurrentHashMap<>();

    private ClusterMonitorStatusListenerManager() {

    }

    /**
     * 调用listener方法抽出来，防止监控超时listener
     */
    public static void call(Consumer<SnapRoleIdentity> call, SnapRoleIdentity roleIdentity, Logger out, String listenerName, String roleType, String statusTitle, int timeOutMs) {
        // The listener runs to completion before the check, so a slow listener is only reported,
        // never interrupted. If it throws, no timing is logged because the exception leaves before
        // the comparison.
        long millis = call(call, roleIdentity);
        // The comparison is strict: with the 1000 ms default, 1000 ms passes silently and 1001 ms
        // warns. The threshold is read on every callback, so a change applies to the next
        // invocation.
        if (millis > timeOutMs) {
            out.warn(warnInfo(listenerName, roleType, statusTitle, millis, timeOutMs));
        }
    }

    public static String warnInfo(String listenerName, String roleType, String statusTitle, long timeUsageMs, long timeOutMs) {
        return String.format("calling the [%s] status [%s] listener:[%s] is too slow,the time usage:[%s] over the threshold:[%s]", roleType, statusTitle, listenerName, timeUsageMs, timeOutMs);
    }

    /**
     * Measures with nanoTime and truncates to whole milliseconds, so 1000.9 ms reads as 1000 and
     * does not trip the default threshold.
     */
    public static long call(Consumer<SnapRoleIdentity> call, SnapRoleIdentity roleIdentity) {
        long start = System.nanoTime();
        call.accept(roleIdentity);
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
    }

    public static ClusterMonitorStatusListenerManager create() {
        return new ClusterMonitorStatusListenerManager();
    }

    public synchronized void register(String name, ClusterMonitorStatusListener listener) {
        // A duplicate name fails here and leaves the existing listener in place.
        Preconditions.checkArgument(!listeners.containsKey(name), "The monitor listener:[%s] exist", name);
        LOGGER.info("Register cluster monitor status listener:[{}]", name);
        this.listeners.put(name, listener);
    }

    /**
     * Removing an unknown name only logs and leaves the map unchanged.
     */
    public synchronized void unregister(String name) {
        LOGGER.info("Try to unregister the cluster monitor status listener:[{}]", name);
        this.listeners.remove(name);
    }

    @Override
    public void init(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        // Catching per listener keeps one failure from skipping the rest. An Error is not an
        // Exception, so it escapes the loop and the remaining listeners are not called.
        listeners.forEach((s, listener) -> {
            try {
                call(listener::init, roleIdentity, LOGGER, s, ROLE_NAME, "INIT", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        // Runs only after every listener has been tried, so all collected failures are handed over
        // together.
        suppressor.checkError();
    }

    @Override
    public void init2Running(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                call(listener::init2Running, roleIdentity, LOGGER, s, ROLE_NAME, "RUNNING", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }
    @Override
    public void missing2Running(SnapRoleIdentity roleIdentity) {

        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                call(listener::missing2Running, roleIdentity, LOGGER, s, ROLE_NAME, "MISSING 2 RUNNING", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }

    @Override
    public void x2Missing(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                call(listener::x2Missing, roleIdentity, LOGGER, s, ROLE_NAME, "MISSING", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }

    @Override
    public void x2Finish(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                // The finish transition appears as "OFFLINE" in slow-call warnings.
                call(listener::x2Finish, roleIdentity, LOGGER, s, ROLE_NAME, "OFFLINE", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }

    @Override
    public void x2Crash(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                call(listener::x2Crash, roleIdentity, LOGGER, s, ROLE_NAME, "CRASH", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }
}
