/*
 * Collects Closeable resources to be closed at JVM shutdown. The constructor creates a Closer and
 * installs a shutdown hook when the singleton is first initialized. When the hook runs, it closes
 * the registered resources, clears the global thread pool manager, and then reports resource
 * leaks. systemExit calls System.exit, which starts that hook.
 */
package com.solberix.system;

import com.solberix.base.concurrent.PluginSupportThreadPoolManager;
import com.solberix.resource.SafeResourceManager;
import com.fr.log.FineLoggerFactory;
import com.google.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;

/**
 * 管理系统退出时需要关闭的资源
 */
public enum SystemExitManager {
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


    private final Closer closer;

    // ----------------------------------------------------------------------------------------
    // -----------------------   public field and method start ------------------------------
    // ----------------------------------------------------------------------------------------
    SystemExitManager() {
        // Guava's Closer closes registered resources in the reverse of their registration order.
        this.closer = Closer.create();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                FineLoggerFactory.getLogger().info("bi shutdown");
                // Closer tries every resource before rethrowing, but an IOException here skips the
                // pool clearing and leak report below.
                closer.close();
                PluginSupportThreadPoolManager.GLOBAL.clear();
                SafeResourceManager.INSTANCE.reportAllResourceLeak();
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e, "close resource error");
            }
        }));
    }

    public void addSystemClose(Closeable closeable) {
        closer.register(closeable);
    }

    public void systemExit(int status) {
        System.exit(status);
    }
    // ----------------------------------------------------------------------------------------
    // -----------------------   public field and method end --------------------------------
    // ----------------------------------------------------------------------------------------
}
