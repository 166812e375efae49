/*
 * fromSystemProperties builds a detector, or null when it is not configured. start schedules check
 * on one daemon thread, and stop shuts that thread down. Each check makes a blocking rpc call to
 * AliveRpcService.isAlive on the parent, passing this process's id. A true answer resets the
 * failure count, any other answer without an exception exits at once, and exceptions are counted
 * until the limit is reached.
 */
package com.lorbenex.polars.subprocess.module;

import com.lorbenex.polars.subprocess.module.detector.AliveRpcService;
import com.lorbenex.polars.utils.Utils;
import com.lorbenex.rpc.client.NamedResponseObserver;
import com.lorbenex.rpc.client.RPCInvoker;
import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the process that started this subprocess, every few seconds, whether it is still alive,
 * at the address given by the system properties "polars.extend.detect.address.host/port" with the
 * id "polars.extend.detect.address.id". When the answer is no, or no answer comes several times in
 * a row, this subprocess exits.
 */
final class AliveDetector {
    private static final Logger LOGGER = LoggerFactory.getLogger(AliveDetector.class);
    static final String ID_PROPERTY = "polars.extend.detect.address.id";
    static final String HOST_PROPERTY = "polars.extend.detect.address.host";
    static final String PORT_PROPERTY = "polars.extend.detect.address.port";
    private static final long PERIOD_SECONDS = 5;
    /**
     * With a 5 second delay and 6 allowed failures, a parent that stays silent leads to exit after
     * about 30 seconds of consecutive failed checks, plus the time each blocking call takes.
     */
    private static final int MAX_FAILURES = 6;

    private final String role;
    private final String id;
    private final InetSocketAddress address;
    /**
     * Resolved once here and reused by every check to build the invocation.
     */
    private final Method isAlive;
    /**
     * Only the single executor thread touches it, and fixed-delay runs never overlap, so it needs
     * no synchronisation.
     */
    private int failures = 0;
    private ScheduledExecutorService executor;

    private AliveDetector(String role, String id, InetSocketAddress address) {
        this.role = role;
        this.id = id;
        this.address = address;
        try {
            // A missing method becomes an unchecked exception, so construction fails at once
            // instead of on each check.
            this.isAlive = AliveRpcService.class.getMethod("isAlive", String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null when the detect address is not configured.
     */
    static AliveDetector fromSystemProperties(String role) {
        String id = System.getProperty(ID_PROPERTY);
        String host = System.getProperty(HOST_PROPERTY);
        String port = System.getProperty(PORT_PROPERTY);
        // All three properties are required; any missing one disables detection and the caller
        // gets null.
        if (id == null || host == null || port == null) {
            LOGGER.warn("{} alive detect address is not configured, id:[{}] host:[{}] port:[{}]", role, id, host, port);
            return null;
        }
        // Surrounding spaces in the port are trimmed; a non-numeric port throws
        // NumberFormatException here instead of returning null.
        return new AliveDetector(role, id, new InetSocketAddress(host, Integer.parseInt(port.trim())));
    }

    synchronized void start() {
        // A repeated start while running does nothing; after stop, start creates a new executor.
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, role + "-alive-detector");
            // Daemon thread, so the detector alone never keeps the JVM running.
            thread.setDaemon(true);
            return thread;
        });
        // The delay counts from the end of each check, so a slow blocking call never overlaps the
        // next one.
        executor.scheduleWithFixedDelay(this::check, PERIOD_SECONDS, PERIOD_SECONDS, TimeUnit.SECONDS);
        LOGGER.info("{} alive detector started, parent:[{}]", role, address);
    }

    synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts a check in progress; clearing the field lets a later start
            // create a fresh executor.
            executor.shutdownNow();
            executor = null;
        }
    }

    private void check() {
        NamedInvocation invocation = NamedInvocation.create(AliveRpcService.class.getName(), isAlive, new Object[]{id});
        // Blocks the detector thread until the call completes.
        Result result = RPCInvoker.getInvoker().blockInvoke(address, invocation, null, NamedResponseObserver.EMPTY_OBSERVER);
        // Boolean.TRUE.equals also treats a null result as not alive, which leads to the exit
        // below.
        if (result.getException() == null && Boolean.TRUE.equals(result.get())) {
            failures = 0;
            return;
        }
        // The parent answered without error but not with true, for example false for an unknown id
        // or a stopped server, so the process exits without retrying.
        if (result.getException() == null) {
            Utils.exit(-1, role + " exits because the process that started it is gone, id:" + id);
            return;
        }
        // Only calls that end in an exception are retried, and they must happen in a row, since
        // any success resets the count.
        failures++;
        LOGGER.warn("{} alive detect failed {} time(s)", role, failures, result.getException());
        // For example, five failures and then a success reset the count to zero, while six
        // failures in a row exit.
        if (failures >= MAX_FAILURES) {
            Utils.exit(-1, role + " exits because the process that started it does not answer, id:" + id);
        }
    }
}
