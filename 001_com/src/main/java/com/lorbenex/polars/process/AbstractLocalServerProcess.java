/*
 * Starts a local server through a subclass's startProcess, passes the port it returns to the
 * optional connection consumer, then, when the configured heartbeat interval is positive, runs a
 * background thread that checks the status on each interval and restarts a server found TERMINATED
 * or BUSY. Start, restart and destroy all lock the instance, so a restart from the heartbeat
 * cannot interleave with an outside start or destroy. Destroy stops the heartbeat and closes the
 * node manager client, and subclasses extend it to stop their own server. Subclasses supply the
 * launch, the status and the bounded wait.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.node.NodeManagerClient;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public abstract class AbstractLocalServerProcess extends AbstractServerProcess {
    /**
     * Created by subclasses once the server reports its port; closed and set to null by destroy.
     */
    protected NodeManagerClient nodeManagerClient;
    /**
     * Set by the shown subclasses when startup succeeds and cleared when they are destroyed; while
     * false, their getStatus reports LEISURE.
     */
    protected volatile boolean started = false;
    /**
     * Null when the interval is not positive or after destroy; restart compares the current thread
     * against it to learn whether it runs on the heartbeat.
     */
    private Thread heartBeatThread;
    //传递给worker的属性
    protected Properties processProperties;


    AbstractLocalServerProcess(Config config) {
        super(config);
    }

    AbstractLocalServerProcess(Config config, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        this(config, new Properties(), connectionChangeInfoConsumer);
    }

    AbstractLocalServerProcess(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, connectionChangeInfoConsumer);
        this.processProperties = processProperties;
    }


    @Override
    public synchronized void start() throws Throwable {
        // startProcess blocks until the server reports its port, so the consumer only ever sees a
        // running server; if it throws, neither the consumer nor the heartbeat is started.
        ConnectionInfo connectionInfo = new ConnectionInfo(config, startProcess());
        connectionChangeInfoConsumer.ifPresent(consumer -> consumer.accept(connectionInfo));
        startHeartBeat();
    }

    protected abstract int startProcess() throws Throwable;

    protected void startHeartBeat() throws Exception {
        long interval = config.getConnectionHeartBeatInterval();
        // An interval of zero or less turns monitoring off entirely.
        if (interval > 0) {
            heartBeatThread = new Thread(() -> {
                while (true) {
                    try {
                        // Checked before each sleep, so an interrupt raised while
                        // dealWithHeartBeat ran, for example by restart, ends this loop.
                        if (Thread.currentThread().isInterrupted()) {
                            break;
                        }
                        TimeUnit.MILLISECONDS.sleep(interval);
                        dealWithHeartBeat();
                    } catch (InterruptedException e) {
                        LOGGER.warn("transport manager heart beat thread was interrupted!");
                        Thread.currentThread().interrupt();
                        break;
                    } catch (Throwable t) {
                        LOGGER.error("ServerProcess restart failed !", t);
                    }
                }
            });
            heartBeatThread.start();
        }
    }

    protected void dealWithHeartBeat() throws Throwable {
        //心跳监听
        if (!this.getStatus().isLeisure()) {
            // The leisure check above runs without the lock; the status is read again under it
            // because a start or destroy may have changed it in between.
            synchronized (this) {
                // Only TERMINATED and BUSY lead to a restart; every other status is left alone.
                switch (getStatus()) {
                    case TERMINATED:
                    case BUSY:
                        restart();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * When called from the heartbeat thread, destroy interrupts that same thread. It leaves its
     * loop after this returns, and start creates its replacement. If start fails, that thread
     * stays the heartbeat and tries again on a later loop.
     */
    protected synchronized void restart() throws Throwable {
        // Read before destroyForcibly, because destroy sets heartBeatThread to null.
        boolean fromHeartBeat = Thread.currentThread() == heartBeatThread;
        destroyForcibly();
        if (!fromHeartBeat) {
            start();
            return;
        }
        // Clears the interrupt set by destroy so blocking calls in start do not fail on it.
        Thread.interrupted();
        try {
            start();
        } catch (Throwable t) {
            heartBeatThread = Thread.currentThread();
            throw t;
        }
        // Raises again the flag that was cleared before start, so this old loop exits and only the
        // thread created by start keeps monitoring; without it two heartbeat loops would run.
        Thread.currentThread().interrupt();
    }

    protected abstract ServerStatus getStatus();

    /**
     * Default answer; LocalServerProcess overrides it with the child process state.
     */
    public boolean isAlive() {
        return true;
    }

    @Override
    public synchronized void destroy() {
        if (heartBeatThread != null) {
            heartBeatThread.interrupt();
            heartBeatThread = null;
        }
        if (nodeManagerClient != null) {
            nodeManagerClient.close();
            nodeManagerClient = null;
        }
    }

    /**
     * Waits at most the given number of milliseconds for the server to end.
     */
    public abstract void waitFor(long miles) throws InterruptedException;

}
