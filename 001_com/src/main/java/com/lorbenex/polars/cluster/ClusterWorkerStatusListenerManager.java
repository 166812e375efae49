/*
 * Fans worker lifecycle events out to named listeners. The manager is itself a listener, so one
 * object receives an event and forwards it to every registered listener through
 * ClusterMonitorStatusListenerManager.call, with a phase label and LISTENER_TIMEOUT_MS. A failure
 * in one listener is collected rather than rethrown at once, so later listeners still run, and
 * checkError is consulted only after all have been tried.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterWorkerStatusListenerManager implements ClusterWorkerStatusListener {

    public static final String ROLE_NAME = "worker";

    private static final Logger LOGGER = LoggerFactory.getLogger(ClusterWorkerStatusListenerManager.class);

    /**
     * Public and not final, so a change affects every dispatch made afterwards by all managers.
     */
    public static int LISTENER_TIMEOUT_MS = 1000;


    /**
     * Concurrent map so dispatch loops can iterate while register or unregister modifies it; a
     * null name is rejected by ConcurrentHashMap with a NullPointerException.
     */
    private Map<String, ClusterWorkerStatusListener> listeners = new ConcurrentHashMap<>();


    /**
     * Synchronized so the containsKey check and the put happen together; a second registration
     * under an existing name fails the precondition and leaves the first listener in place.
     */
    public synchronized void register(String name, ClusterWorkerStatusListener listener) {
        Preconditions.checkArgument(!listeners.containsKey(name), "The worker listener:[$s] exist", name);
        LOGGER.info("Register cluster worker status listener:[{}]", name);
        this.listeners.put(name, listener);
    }

    /**
     * Removing a name that was never registered is a silent no-op.
     */
    public synchronized void unregister(String name) {
        LOGGER.info("Try to unregister cluster worker status listener:[{}]", name);
        this.listeners.remove(name);
    }

    @Override
    public void init(SnapRoleIdentity roleIdentity) {
        // One suppressor per dispatch gathers exceptions from all listeners of this event.
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        // Iteration order follows the hash map, not registration order.
        listeners.forEach((s, listener) -> {
            try {
                ClusterMonitorStatusListenerManager.call(
                        listener::init, roleIdentity, LOGGER, s, ROLE_NAME, "INIT", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        // Only after every listener has been tried does the collected result get checked.
        suppressor.checkError();
    }

    @Override
    public void init2Running(SnapRoleIdentity roleIdentity) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        listeners.forEach((s, listener) -> {
            try {
                ClusterMonitorStatusListenerManager.call(
                        listener::init2Running, roleIdentity, LOGGER, s, ROLE_NAME, "RUNNING", LISTENER_TIMEOUT_MS);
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
                ClusterMonitorStatusListenerManager.call(
                        listener::x2Missing, roleIdentity, LOGGER, s, ROLE_NAME, "MISSING", LISTENER_TIMEOUT_MS);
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
                ClusterMonitorStatusListenerManager.call(
                        listener::x2Crash, roleIdentity, LOGGER, s, ROLE_NAME, "CRASH", LISTENER_TIMEOUT_MS);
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
                ClusterMonitorStatusListenerManager.call(
                        listener::x2Finish, roleIdentity, LOGGER, s, ROLE_NAME, "FINISH", LISTENER_TIMEOUT_MS);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        });
        suppressor.checkError();
    }
}
