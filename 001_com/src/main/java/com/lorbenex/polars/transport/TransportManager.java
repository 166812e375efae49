/*
 * Owns at most one ServerProcess, chosen from the config's server mode, and forwards its
 * connection changes to registered listeners. start, stop and close synchronize on the manager;
 * listeners sit in a copy-on-write list, so the unsynchronized connectionChange iterates a
 * snapshot while addListener runs. stop clears the process, so start may be called again
 * afterwards.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.AutoCloseableBeforeShutDown;
import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.process.DirectServerProcess;
import com.lorbenex.polars.process.LocalServerProcess;
import com.lorbenex.polars.process.ServerProcess;
import com.lorbenex.polars.process.ThreadFakeProcess4Debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransportManager extends AutoCloseableBeforeShutDown {

    private static final Logger LOGGER = LoggerFactory.getLogger(TransportManager.class);
    private ServerProcess serverProcess;

    private List<ConnectionInfoChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * A listener added later does not receive connection changes reported before it was added.
     */
    public synchronized void addListener(ConnectionInfoChangeListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void start(Config config) {
        // A second start without a stop in between is rejected.
        if (serverProcess != null) {
            throw new RuntimeException("serverProcess already started!");
        }
        try {
            // A mode not listed leaves serverProcess null, so the start call below throws and
            // takes the failure path.
            switch (config.getServerMode()) {
                case DEBUG:
                    this.serverProcess = new ThreadFakeProcess4Debug(config, this::connectionChange);
                    break;
                case LOCAL:
                    this.serverProcess = new LocalServerProcess(config, this::connectionChange);
                    break;
                case DIRECT_STANDALONE:
                case DIRECT:
                    this.serverProcess = new DirectServerProcess(config, this::connectionChange);
                    break;
            }
            serverProcess.start();
        } catch (Throwable t) {
            LOGGER.error("Transport Manager start failed, exit!", t);
            // Tears down any partly created process before rethrowing, so a later start is not
            // rejected as already started.
            stop();
            throw new RuntimeException(t);
        }
    }

    /**
     * Passed to each process as its callback; an exception from one listener propagates and skips
     * the listeners after it.
     */
    public void connectionChange(ConnectionInfo connectionInfo) {
        listeners.forEach(x -> x.onChange(connectionInfo));
    }

    @Override
    public synchronized void close() {
        super.close();
        stop();
    }

    public synchronized void stop() {
        try {
            if (serverProcess != null) {
                // If destroy throws, serverProcess stays set, and a later start fails with the
                // already-started error.
                serverProcess.destroy();
                serverProcess = null;
            }
        } catch (Throwable t) {
            LoggerFactory.getLogger(TransportManager.class).error("TransportManager stop failed", t);
        }
    }

}
