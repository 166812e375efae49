/*
 * Loads startup configuration from a directory of properties files: resource registrations come
 * first, then thread pool settings, and an I/O failure in either one stops the JVM. The static
 * helpers read a properties file and turn each value into an instance. Each value is treated as a
 * class name, checked against an expected type, created through its no-argument constructor and
 * handed to a consumer. Both bootstrap steps share one try block, so if the resource file fails,
 * the thread pool file is never read.
 */
package com.solberix.system;

import com.solberix.base.concurrent.ExecutorServiceManager;
import com.solberix.base.concurrent.PluginSupportThreadPoolManager;
import com.solberix.resource.SafeResourceManager;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public enum  SystemBootstrapManager {
        // ----------------------------------------------------------------------------------------
        // -----------------------   all enum defined start -------------------------------------
        // ----------------------------------------------------------------------------------------
        /**
         * singleton instance
         */
        INSTANCE;
        // ----------------------------------------------------------------------------------------
        // -----------------------   all enum defined end ---------------------------------------
        // ----------------------------------------------------------------------------------------

        // ----------------------------------------------------------------------------------------
        // -----------------------   static field and method start ------------------------------
        // ----------------------------------------------------------------------------------------

        public static final String RESOURCE_MANAGER_PROPERTIES = "resource_manager.properties";

        /**
         * Like the resource file name above, this name is resolved against the directory passed to
         * bootstrap.
         */
        public static final String THREAD_POOL_MANAGER_PROPERTIES = "thread_pool.properties";

        // ----------------------------------------------------------------------------------------
        // -----------------------   static field and method end --------------------------------
        // ----------------------------------------------------------------------------------------

        // ----------------------------------------------------------------------------------------
        // -----------------------   public field and method start ------------------------------
        // ----------------------------------------------------------------------------------------


        public void bootstrap(Path resourcePath) {
            // The two registrations run in this order inside a single try block, so an IOException
            // from the resource file skips thread pool registration entirely.
            try {
                SafeResourceManager.INSTANCE.getRegistrar()
                        .registerFromPropertyFile(resourcePath.resolve(RESOURCE_MANAGER_PROPERTIES));

                PluginSupportThreadPoolManager pluginSupportThreadPoolManager = PluginSupportThreadPoolManager.GLOBAL;
                // The thread pool file is read only when the global manager is an
                // ExecutorServiceManager; any other implementation skips this step without
                // logging.
                if (pluginSupportThreadPoolManager instanceof ExecutorServiceManager) {
                    ((ExecutorServiceManager) pluginSupportThreadPoolManager)
                            .registerFromPropertyFile(resourcePath.resolve(THREAD_POOL_MANAGER_PROPERTIES));
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e, "[SystemBootstrapManager] bootstrap error.");
                // Logs the error, then ends the process with status 1, so bootstrap never returns
                // normally after an I/O failure.
                System.exit(1);
            }

        }

        /**
         * Try-with-resources closes the stream even if load throws; a missing or unreadable file
         * surfaces as an IOException to the caller.
         */
        public static Properties readFromProperties(Path file) throws IOException {
            Properties properties = new Properties();
            try (InputStream ist = Files.newInputStream(file)) {
                properties.load(ist);
                return properties;
            }
        }

        /**
         * Passes silence as false, so values naming a class of the wrong type are logged as
         * warnings.
         */
        public static <T> void loadHandlers(Properties properties, Class<T> expectAssignableFrom, Consumer<T> consumer) {
            loadHandlers(properties, expectAssignableFrom, consumer, false);
        }

        public static <T> void loadHandlers(Properties properties,
                                            Class<T> expectAssignableFrom,
                                            Consumer<T> consumer,
                                            boolean silence) {
            // Visits keys in whatever order the Properties key set yields; each value is treated
            // as a fully qualified class name, and a null value is only warned about and skipped.
            for (String name : properties.stringPropertyNames()) {
                String value = properties.getProperty(name);
                if (value != null) {
                    loadHandler(name, value, expectAssignableFrom, consumer, silence);
                } else {
                    FineLoggerFactory.getLogger().warn("[SystemBootstrapManager] registering name: [{}] is null.", name);
                }
            }
        }

        /**
         * Returns true only when the class loads, is assignable to the expected type, is
         * instantiated and has been passed to the consumer; the name is used only in log messages.
         */
        public static <T> boolean loadHandler(String name,
                                              @NotNull String value,
                                              Class<T> expectAssignableFrom,
                                              Consumer<T> consumer,
                                              boolean silence) {
            try {
                Class<?> clazz = Class.forName(value);
                // This check is what backs the unchecked cast below: with expectAssignableFrom set
                // to Runnable, a value naming a Runnable implementation is instantiated, while any
                // other class is rejected here.
                if (expectAssignableFrom.isAssignableFrom(clazz)) {
                    T obj = (T) clazz.newInstance();
                    consumer.accept(obj);
                    return true;
                } else {
                    if (!silence) {
                        FineLoggerFactory.getLogger()
                                .warn("[SystemBootstrapManager] registering name: [{}] value: [{}] is not {} implement.", name, value, expectAssignableFrom.getSimpleName());
                    }
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                // Loading and instantiation failures are logged whatever silence says, and the
                // method returns false; exceptions thrown by the consumer are not caught here.
                FineLoggerFactory.getLogger().error(e, "[SystemBootstrapManager] registering name: [{}] value: [{}] catch error", name, value);
            }
            return false;
        }
        // ----------------------------------------------------------------------------------------
        // -----------------------   public field and method end --------------------------------
        // ----------------------------------------------------------------------------------------

}
