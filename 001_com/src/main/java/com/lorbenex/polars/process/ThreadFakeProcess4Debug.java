/*
 * Runs the block server inside this JVM on a new thread instead of a child process. startProcess
 * copies the config into system properties, starts the thread, and blocks on a semaphore until the
 * server's started callback supplies the port and creates the node manager client, or until
 * startup throws, in which case the error is rethrown to the caller. Status only looks at whether
 * the client exists. Destroy runs the parent cleanup, removes system properties whose keys start
 * with polars, interrupts the server thread and waits for it.
 */
package com.lorbenex.polars.process;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.node.NodeManagerClient;
import com.lorbenex.polars.node.ServerStatus;
import com.lorbenex.polars.server.ServerInfo;
import com.lorbenex.polars.transport.ConnectionInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class ThreadFakeProcess4Debug extends AbstractLocalServerProcess {
    /**
     * Thread that runs the server; destroy and waitFor join it.
     */
    private Thread thread;

    public ThreadFakeProcess4Debug(Config config, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        this(config, new Properties(), connectionChangeInfoConsumer);

    }

    public ThreadFakeProcess4Debug(Config config, Properties processProperties, Consumer<ConnectionInfo> connectionChangeInfoConsumer) {
        super(config, processProperties, connectionChangeInfoConsumer);
        //本地模拟要用
        System.getProperties().putAll(config);

    }

    public synchronized ServerStatus getStatus() {
        if (started) {
            // With no child process to check, a missing client after start counts as TERMINATED.
            return nodeManagerClient == null ? ServerStatus.TERMINATED : nodeManagerClient.getStatus();
        } else
            return ServerStatus.LEISURE;
    }

    @Override
    protected int startProcess() throws Throwable {

        //本地模拟要用
        System.getProperties().putAll(config);

        // Zero permits, so acquire blocks until the server thread releases, from either the
        // callback or the catch.
        Semaphore semaphore = new Semaphore(0);
        // Carries a startup error across threads; it is stored before the release, so it is
        // visible once acquire returns.
        ThrowableWrapper throwableWrapper = new ThrowableWrapper();
        AtomicInteger port = new AtomicInteger();
        thread = new Thread(() -> {
            try {
                // Readiness is signalled from the callback, not from the call returning, so the
                // caller does not depend on when the server's start returns.
                startProcessInNewThread(serverInfo -> {
                    port.set(serverInfo.getPort());
                    nodeManagerClient = new NodeManagerClient(config, port.get(), config.getConnectionHeartBeatInterval());
                    semaphore.release();
                });
            } catch (Throwable e) {
                // Startup errors are stored and the waiting caller is woken to rethrow them.
                throwableWrapper.set(e);
                semaphore.release();
            }
        });
        thread.start();
        semaphore.acquire();
        throwableWrapper.checkThrowable();
        // Reached only when no error was stored, so started means the callback ran and the port is
        // set.
        started = true;
        return port.get();
    }

    protected void startProcessInNewThread(Consumer<ServerInfo> serverStartedCallBack) throws Exception {
        // The server and config classes are loaded by name through reflection, without a
        // compile-time dependency; createSystemConfig is called after startProcess copied the
        // config into system properties.
        Class<?> blockServerClass = Class.forName("com.lorbenex.polars.server.BlockServer");
        Constructor blockServerConstructor = blockServerClass.getDeclaredConstructor();
        blockServerConstructor.setAccessible(true);
        Object blockServer = blockServerConstructor.newInstance();
        Method setCallBackMethod = blockServerClass.getMethod("addServerStartedCallBack", Consumer.class);
        setCallBackMethod.setAccessible(true);
        setCallBackMethod.invoke(blockServer, serverStartedCallBack);
        Class configClass = Class.forName("com.lorbenex.polars.server.ImmutableServerConfig");
        Method configClassConstructorMethod = configClass.getDeclaredMethod("createSystemConfig");
        configClassConstructorMethod.setAccessible(true);
        Object config = configClassConstructorMethod.invoke(null);
        Method method = blockServerClass.getMethod("start", configClass);
        method.invoke(blockServer, config);
    }

    @Override
    public synchronized void destroy() {
        super.destroy();


        // Every system property whose key starts with polars is removed, whether or not it came
        // from this config.
        for (Iterator<Map.Entry<Object, Object>> iterator = System.getProperties().entrySet().iterator(); iterator.hasNext(); ) {
            if (((String) iterator.next().getKey()).startsWith("polars")) {
                iterator.remove();
            }
        }
        if (thread != null && !thread.isInterrupted()) {
            thread.interrupt();
        }
        // Waits for the interrupted server thread to end; an interrupt of the caller during the
        // wait becomes an IllegalStateException.
        if (started) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            started = false;
        }
    }

    @Override
    public synchronized void waitFor(long miles) throws InterruptedException {
        // Joins the server thread for at most the given milliseconds; 0 waits without limit, as
        // Thread.join defines.
        thread.join(miles);
    }
}
