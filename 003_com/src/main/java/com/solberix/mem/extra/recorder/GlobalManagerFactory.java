package com.solberix.mem.extra.recorder;

import com.solberix.mem.MemManagerFactory;
import com.solberix.mem.extra.common.DefaultGlobalMemManager;
import com.solberix.mem.extra.common.GlobalMemManagerFactory;
import com.solberix.mem.extra.common.MemManagerRegister;
import com.solberix.mem.extra.register.FusionRegister;
import com.solberix.mem.extra.register.MemoryRestrictionRegister;
import com.solberix.mem.extra.register.Register;
import com.solberix.mem.extra.register.TreeSummaryRecorderRegister;
import com.solberix.mem.extra.strategy.MemStrategyFactory;
import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * create this as manager of memory management.
 * And provide tools of register or unregister check point
 */
public class GlobalManagerFactory {
    /**
     * app level only one
     */
    private static DefaultGlobalMemManager globalMemManager;

    /**
     * Registers run in list order (restriction, fusion, size recorder) in both registerCheckPoint
     * and unregisterCheckPoint.
     */
    private final static List<Register> registerList = new ArrayList<Register>();

    static {
        registerList.add(new MemoryRestrictionRegister());
        registerList.add(new FusionRegister());
        registerList.add(new TreeSummaryRecorderRegister());
    }

    private volatile static boolean setUp = false;

    /**
     * lazily create the app level global memory manager
     *
     * @return current manger
     */
    public static DefaultGlobalMemManager getGlobalMemManager() {
        // One shared instance; setUpAndInit hands this same object to both MemManagerFactory and
        // MemManagerRegister.
        if (globalMemManager == null) {
            globalMemManager = new DefaultGlobalMemManager();
        }
        return globalMemManager;
    }

    /**
     * register new resources that need check
     *
     * @param register all new register
     */
    public static synchronized void register(Register register) {
        // After setup, a late register is applied at once. Before setup, it waits for
        // registerCheckPoint in setUpAndInit.
        registerList.add(register);
        if (setUp) {
            register.register();
        }
    }

    /**
     * register all checkpoints which belong current group
     *
     * @return true means success
     */
    public static synchronized boolean registerCheckPoint() {
        // A failing register is logged and the rest still run, so the result is always true.
        for (Register register : registerList) {
            try {
                register.register();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        FineLoggerFactory.getLogger().info("register check point success");
        return true;
    }

    /**
     * unregister a checkpoint, it is not rm from register list
     * but just set back to default one
     *
     * @return true means success
     */
    public static synchronized boolean unregisterCheckPoint() {
        // Each register restores its default implementation. The list is kept, so
        // registerCheckPoint can apply them again.
        for (Register register : registerList) {
            try {
                register.unregister();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        return true;
    }

    /**
     * set up all register classes and other necessary things to run
     */
    public synchronized static void setUpAndInit() {
        // setUp turns true only after every step completes. Any Throwable is logged and leaves it
        // false, so a later call reruns every step.
        try {
            // judge again
            if (setUp) {
                return;
            }
            // 其实就是对MemManagerFactory做一些注册
            MemManagerFactory.registerMemManager(getGlobalMemManager());
            // MemStrategyFactory.INSTANCE is first used below. Its DefaultGcMemStrategy
            // constructor reads the manager through GlobalMemManagerFactory.getRegister(), so this
            // registration must come first.
            MemManagerRegister register = new MemManagerRegister();
            register.setGlobalMemManager(getGlobalMemManager());
            GlobalMemManagerFactory.register(register);
            registerCheckPoint();
            // gc策略启动
            MemStrategyFactory.INSTANCE.triggerGcMemStrategy(MemStrategyFactory.INSTANCE.getGcMemStrategy());
            // 线程策略启动
            MemStrategyFactory.INSTANCE.triggerThreadMemStrategy(MemStrategyFactory.INSTANCE.getThreadMemStrategy());

            setUp = true;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * just stop something need stop
     */
    public synchronized static void stop() {
        // Only the thread strategy stops. The GC listener stays subscribed and setUp stays true.
        MemStrategyFactory.INSTANCE.stopThreadMemStrategy();
    }

}
