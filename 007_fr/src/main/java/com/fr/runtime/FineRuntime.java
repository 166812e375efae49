/*
 * Starts the runtime once by loading the plugin bridge class, then records startup timings and
 * fires an AFTER_START event when startFinish is called. The static block runs
 * FineAssist.initialize during class initialization, so it precedes any start() or getter call.
 * start() moves the state from none to starting to started, and the finally block marks it started
 * even after a failure, so a failed start is not retried. On failure, the cause chain is searched
 * for a ClassFormatError, which becomes a fatal version-mismatch error; any other failure is only
 * logged.
 */
package com.fr.runtime;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.jvm.assist.FineAssist;
import com.fr.jvm.util.JvmAgentUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.lifecycle.FineLifecycleFatalError;
import com.fr.stable.lifecycle.LifecycleFatalError;

import java.lang.management.ManagementFactory;

public abstract class FineRuntime {
    private static final String START_LOADER_FACTORY_NAME = "com.fr.plugin.Start";

    private static final String VERSION_NOT_MATCH_MESSAGE_FORMAT = "FineAssist version not match the project version, externalPath [%s]";

    private static final String DEBUG = "debug";

    private static final String TRUE = "true";

    /**
     * Lifecycle states for start(). Only start() reads or writes them, under the class lock.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_STATED = 2;

    private static int state = STATE_NONE;

    private static long startingTime = 0L;
    /**
     * Captured when the class is initialized, not when start() runs, so appStartingTime also
     * counts the time between class loading and start().
     */
    private static long appStartTime = System.currentTimeMillis();
    private static long appStartingTime = 0L;

    static {
        FineAssist.initialize();
    }


    /**
     * 启动
     * <p/>
     * 只有第一次调用才会真正启动
     */
    public static synchronized void start() {
        // A second caller blocks on the synchronized method until the first call finishes, then
        // returns here without doing anything.
        if (state != STATE_NONE) {
            return;
        }
        FineLoggerFactory.getLogger().info("Starting fine runtime...");
        state = STATE_STARTING;
        try {
            // Only the exact value "true" loads the bridge through this class's own loader. A
            // missing or different property goes through the loader created in
            // initEncryptedBridge.
            if (TRUE.equals(System.getProperty(DEBUG))) {
                Class.forName("com.fr.plugin.bridge.FinePluginBridge");
            } else {
                initEncryptedBridge();
            }
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            // Throws a fatal error if a ClassFormatError is in the chain; otherwise the failure is
            // swallowed after logging.
            handleEncryptedBridgeError(e);
            // Skips the "started" log line, but the finally block below still runs.
            return;
        } finally {
            state = STATE_STATED;  // 即使start()过程出现异常，也将状态设为STATE_STATED
        }
        FineLoggerFactory.getLogger().info("Fine runtime started.");
    }

    /**
     * Not synchronized and does not check the state, so each call overwrites both timings and
     * fires the event again.
     */
    public static void startFinish() {
        // JVM uptime in milliseconds, which also covers the time before this class was loaded.
        FineRuntime.startingTime = ManagementFactory.getRuntimeMXBean().getUptime();
        // For example, if the class was initialized at 1000 ms wall-clock and this runs at 6000
        // ms, appStartingTime is 5000.
        FineRuntime.appStartingTime = System.currentTimeMillis() - FineRuntime.appStartTime;
        EventDispatcher.fire(ApplicationEvent.AFTER_START, FineRuntime.appStartingTime);
    }

    public static long getAppStartTime() {
        return FineRuntime.appStartTime;
    }

    public static long getStartingTime() {
        return startingTime;
    }

    public static long getAppStartingTime() {
        return appStartingTime;
    }

    private static void initEncryptedBridge() throws Exception {
        // Instantiates the named class and casts it to a ClassLoader. A cast or reflection failure
        // propagates to the catch in start().
        ClassLoader loader = (ClassLoader) Class.forName(START_LOADER_FACTORY_NAME).newInstance();
        // The true flag forces class initialization, so the bridge's static initializer runs
        // inside the new loader.
        Class.forName("com.fr.plugin.bridge.FinePluginBridge", true, loader);
    }

    /**
     * 错误表示fr runtime和fr assist版本不兼容.
     */
    private static LifecycleFatalError createVersionNotMatchFatalError(Throwable cause) {
        // Falls back to "not external" when no external path is found, and that text goes into the
        // message.
        String externalPath = JvmAgentUtil.getExternalPathWithDefault("FineAssist", "not external");
        return new FineLifecycleFatalError(String.format(VERSION_NOT_MATCH_MESSAGE_FORMAT, externalPath), ErrorTypeHelper.ASSIST_VERSION_NOT_MATCH, cause);
    }


    private static void handleEncryptedBridgeError(Throwable throwable) {
        //沿异常链查找ClassFormatError，视为版本不兼容并特殊处理.
        Throwable t = throwable;
        // Walks from the thrown error down through each cause until getCause returns null.
        while (t != null) {
            if (t instanceof ClassFormatError) {
                // The first ClassFormatError found wins. The error thrown here escapes start(),
                // while start()'s finally still sets the started state.
                throw createVersionNotMatchFatalError(t);
            }
            t = t.getCause();
        }
    }



    /**
     * The Long payload is appStartingTime from startFinish, in milliseconds.
     */
    public enum ApplicationEvent implements Event<Long> {
        /**
         * FineRuntime.startFinish时触发
         * <p>
         * 事件带参数Long代表启动耗时(ms)
         */
        AFTER_START;
    }
}
