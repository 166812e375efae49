/*
 * Deprecated entry point that keeps one process-wide Driver around a SessionProvider and hands out
 * sessions from it. init builds the shared instance once, using double-checked locking on the
 * volatile field. createInstance loads the gRPC session manager class by name through the context
 * class loader, then constructs and starts it reflectively. If init was never called, create falls
 * back to a config.properties resource and then to a debug config in a temporary directory. reset
 * stops and drops the shared instance so that init can run again.
 */
package com.lorbenex.polars.api;

import io.grpc.ClientInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 驱动器，使用该类的静态方法创建会话{@link Session}
 *
 *
 * @see SessionProvider
 * @see Session
 */
@Deprecated
public class Driver {

    private static final Logger LOGGER = LoggerFactory.getLogger(Driver.class);

    /**
     * Volatile so that the unlocked null checks in init and create see a fully built Driver.
     */
    private static volatile Driver DRIVER;

    private SessionProvider provider;

    public Driver(SessionProvider provider) {
        this.provider = provider;
    }

    public static void init(Config config) {
        if (DRIVER == null) {
            synchronized (Driver.class) {
                if (DRIVER == null) {
                    DRIVER = createInstance(config);
                }
            }
        }
    }

    public static Driver createInstance(Config config) {
        return createInstance(config, new ClientInterceptor[0]);
    }

    public static Driver createInstance(Config config, ClientInterceptor[] interceptor) {
        try {
            Class<?> directByteBufferClass = Thread.currentThread().getContextClassLoader()
                    .loadClass("com.lorbenex.polars.client.GRPCSessionManager");
            // The constructor must take exactly (Config, ClientInterceptor[]); setAccessible lets
            // a non-public one be used.
            Constructor<?> cons = directByteBufferClass.getDeclaredConstructor(Config.class, ClientInterceptor[].class);
            cons.setAccessible(true);
            SessionProvider provider = (SessionProvider) cons.newInstance(config, interceptor);
            // The provider is started before the Driver wraps it, so a failing start means no
            // Driver is returned, and the provider is closed.
            try {
                provider.start();
            } catch (RuntimeException e) {
                try {
                    provider.close();
                } catch (IOException closeException) {
                    e.addSuppressed(closeException);
                }
                throw e;
            }
            return new Driver(provider);
        } catch (Exception e) {
            // Any failure, including the rethrown start error, reaches the caller as a
            // RuntimeException that wraps it.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static synchronized void reset() {
        if (DRIVER != null) {
            DRIVER.stop();
            DRIVER = null;
        }
    }

    public static Session create() {
        // Reads the volatile field once so the fast path needs no lock.
        Driver driver = DRIVER;
        if (driver == null) {
            synchronized (Driver.class) {
                if (DRIVER == null) {
                    LOGGER.warn("please init with config first, now use config.properties instead.");
                    // A missing resource gives a null stream, which makes Properties.load throw
                    // and sends control to the fallback below.
                    try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("config.properties")) {
                        Properties p = new Properties();
                        p.load(in);
                        init(Config.newBuilder().setProperties(p).build());
                    } catch (Exception e) {
                        LOGGER.warn("config.properties has error, use default config instead ", e);
                        try {
                            // createTempFile reserves a unique name; deleting that file and making
                            // a directory under the same name gives an empty server home path.
                            File xdbDefault = File.createTempFile("xdb_default", "");
                            xdbDefault.delete();
                            xdbDefault.mkdir();
                            init(Config.newBuilder().setDebugMode().setServerHomePath(xdbDefault.getPath()).build());
                        } catch (IOException ex) {
                            LOGGER.error("use default config failed ", e);
                            throw new RuntimeException(ex);
                        }
                    }
                }
                driver = DRIVER;
            }
        }
        Session session = driver.apply();
        initGlobal(session);
        return session;
    }

    private static void initGlobal(Session session) {
    }

    public void stop() {
        if (provider != null) {
            try {
                provider.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public Session apply() {
        return provider.apply();
    }
}
