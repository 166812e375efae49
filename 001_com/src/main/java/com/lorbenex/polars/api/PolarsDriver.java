/*
 * A per-JVM registry that maps an ip and port pair to a session provider, which is loaded by
 * reflection from the client module. getInstance creates the single driver lazily with
 * double-checked locking and registers a shutdown hook that closes it. A pair must be registered
 * before apply or getPolarsClientCenter is called, because both look the pair up and either throw
 * or return empty when it is missing. Registration, removal, config lookup and close are
 * synchronized on the driver, while apply and getPolarsClientCenter read the concurrent map
 * without the lock. After close, registration, apply and getPolarsClientCenter fail the
 * closed-state check.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import io.grpc.ClientInterceptor;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolarsDriver implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsDriver.class);
    /**
     * Set once, in the same locked block that creates the instance.
     */
    private static Thread shutDownHook = null;
    /**
     * Keys compare by ip and port value, so two lookups with the same pair reach the same entry.
     * Because the map is concurrent, apply and getPolarsClientCenter can read it without holding
     * the driver lock.
     */
    private final Map<SessionInfo, SessionProviderWrapper> sessionProviderMap = new ConcurrentHashMap<>();
    /**
     * Declared volatile so that the unsynchronized readers see the flag that close sets.
     */
    private volatile boolean isClosed = false;

    //每个jvm只有一个PolarsDriver
    private static volatile PolarsDriver instance;

    private PolarsDriver() {
    }

    /**
     * The second null check inside the lock keeps two racing threads from both creating a driver
     * and a hook. At JVM shutdown the hook calls close, and any IOException it throws is only
     * logged.
     */
    public static PolarsDriver getInstance() {
        if (instance == null) {
            synchronized (PolarsDriver.class) {
                if (instance == null) {
                    instance = new PolarsDriver();
                    shutDownHook = new Thread(() -> {
                        try {
                            instance.close();
                        } catch (IOException e) {
                            LOGGER.error("Polars driver close failed", e);
                        }
                    });
                    Runtime.getRuntime().addShutdownHook(shutDownHook);

                }
            }
        }
        return instance;
    }

    /**
     * If the pair is already registered, nothing happens and the new config and interceptors are
     * ignored. Otherwise GRPCSessionManager is built through its (Config, ClientInterceptor[])
     * constructor. The object must implement both SessionProvider and PolarsClientCenter, because
     * it is cast to each. Reflection failures are wrapped in a RuntimeException.
     */
    public synchronized void registerSessionInfoIfNotExist(String ip, int port, Config config, ClientInterceptor[] clientInterceptors) {
        Preconditions.checkState(!isClosed, "Has been closed");
        SessionInfo sessionInfo = new SessionInfo(ip, port);
        SessionProviderWrapper sessionProviderWrapper = sessionProviderMap.get(sessionInfo);
        if (sessionProviderWrapper == null) {
            try {
                //利用反射将client依赖排除掉
                Class<?> directByteBufferClass = Thread.currentThread().getContextClassLoader()
                        .loadClass("com.lorbenex.polars.client.GRPCSessionManager");
                Constructor<?> constructor =
                        directByteBufferClass.getDeclaredConstructor(Config.class, ClientInterceptor[].class);
                // setAccessible allows a non-public constructor to be invoked.
                constructor.setAccessible(true);
                Object instanceObj = constructor.newInstance(config, clientInterceptors);
                SessionProvider sessionProvider = (SessionProvider) instanceObj;
                // The provider is started before it is stored, so a failure in start leaves
                // nothing registered, and the provider is closed.
                try {
                    sessionProvider.start();
                    // If the object does not implement PolarsClientCenter, this cast throws inside
                    // the try block, and the catch below closes the provider.
                    sessionProviderMap.put(sessionInfo, new SessionProviderWrapper(config, sessionProvider, ((PolarsClientCenter) instanceObj)));
                } catch (Throwable t) {
                    try {
                        sessionProvider.close();
                    } catch (Exception closeException) {
                        // A failure to close is attached to the original error instead of
                        // replacing it.
                        t.addSuppressed(closeException);
                    }
                    throw t;
                }
            } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {
                // InvocationTargetException means the constructor itself threw; that exception is
                // kept as its cause.
                throw new RuntimeException("Construct session provider failed", e);
            }
        }
    }

    /**
     * Registers the pair with no client interceptors.
     */
    public synchronized void registerSessionInfoIfNotExist(String ip, int port, Config config) {
        registerSessionInfoIfNotExist(ip, port, config, new ClientInterceptor[0]);
    }

    /**
     * There is no closed check here, so after close this returns empty because the map has been
     * cleared.
     */
    public synchronized Optional<Config> getConfig(String ip, int port) {
        SessionProviderWrapper sessionProviderWrapper = sessionProviderMap.get(new SessionInfo(ip, port));
        if (sessionProviderWrapper == null) {
            return Optional.empty();
        }
        return Optional.of(sessionProviderWrapper.config);
    }

    /**
     * The entry is removed before it is closed, so it is gone even if close throws, and the
     * IOException is then rethrown unchecked. Returns the removed config, or empty when the pair
     * was not registered.
     */
    public synchronized Optional<Config> removeSessionInfoAndClose(String ip, int port) {
        SessionProviderWrapper remove = sessionProviderMap.remove(new SessionInfo(ip, port));
        if (remove != null) {
            try {
                remove.sessionProvider.close();
                return Optional.ofNullable(remove.config);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return Optional.empty();
    }

    /**
     * Each call asks the registered provider for a session. An unknown pair throws
     * IllegalArgumentException with the ip and port in the message.
     */
    public Session apply(String ip, int port) {
        Preconditions.checkState(!isClosed, "Has been closed");
        SessionProviderWrapper sessionProviderWrapper = sessionProviderMap.get(new SessionInfo(ip, port));
        if (sessionProviderWrapper == null) {
            throw new IllegalArgumentException(String.format("Session info not found, ip:%s    port:%s", ip, port));
        }
        return sessionProviderWrapper.sessionProvider.apply();
    }

    /**
     * Returns the same object that was registered as the session provider, seen as a
     * PolarsClientCenter.
     */
    public Optional<PolarsClientCenter> getPolarsClientCenter(String ip, int port) {
        Preconditions.checkState(!isClosed, "Has been closed");
        SessionProviderWrapper sessionProviderWrapper = sessionProviderMap.get(new SessionInfo(ip, port));
        if (sessionProviderWrapper == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(sessionProviderWrapper.polarsClientCenter);
    }

    /**
     * The map key. Both equals and hashCode use ip and port, and Objects.equals and Objects.hash
     * accept a null ip.
     */
    private class SessionInfo {
        private final String ip;
        private final int port;

        public SessionInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof SessionInfo)) return false;
            SessionInfo that = (SessionInfo) object;
            return port == that.port && Objects.equals(ip, that.ip);
        }

        @Override
        public int hashCode() {
            return Objects.hash(ip, port);
        }
    }

    /**
     * The map value, bundling the config given at registration with the provider and its
     * PolarsClientCenter view.
     */
    private class SessionProviderWrapper {
        private final Config config;
        private final SessionProvider sessionProvider;
        private final PolarsClientCenter polarsClientCenter;

        public SessionProviderWrapper(Config config, SessionProvider sessionProvider, PolarsClientCenter polarsClientCenter) {
            this.config = config;
            this.sessionProvider = sessionProvider;
            this.polarsClientCenter = polarsClientCenter;
        }
    }

    @Override
    public synchronized void close() throws IOException {
        if (isClosed) {
            return;
        }
        ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
        sessionProviderMap.values().forEach(v -> {
            try {
                v.sessionProvider.close();
            } catch (Exception e) {
                exceptionSuppressor.addException(e);
            }
        });
        sessionProviderMap.clear();
        isClosed = true;
        exceptionSuppressor.checkError();
    }
}
