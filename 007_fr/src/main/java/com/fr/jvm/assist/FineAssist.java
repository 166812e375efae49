/*
 * Attaches to its own JVM and loads a fixed list of native agent libraries, then exposes native
 * hooks such as a forced GC and a signature probe. The static initializer first resolves an attach
 * VirtualMachine class, then runs the load through JvmAgentUtil.runOnce, whose hasRun check calls
 * the native signature method. Load progress is shared in libraryLoaded, so only one thread
 * attaches while others wait, and a failed load records a fatal error for getFatalError.
 * findInstrumentation uses the same VirtualMachine class to obtain an Instrumentation through
 * ByteBuddy.
 */
package com.fr.jvm.assist;

import com.fr.event.EventDispatcher;
import com.fr.invoke.Reflect;
import com.fr.jvm.util.JvmAgentUtil;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.lifecycle.ErrorType;
import com.fr.stable.lifecycle.ErrorTypeHelper;
import com.fr.stable.lifecycle.FineLifecycleFatalError;
import com.fr.stable.lifecycle.LifecycleFatalError;
import com.fr.third.net.bytebuddy.agent.ByteBuddyAgent;
import com.fr.third.utils.load.LibraryLoadProviderManager;

import java.lang.instrument.Instrumentation;
import java.lang.management.ManagementFactory;
import java.util.concurrent.atomic.AtomicReference;

public class FineAssist {

    /**
     * Null when no attach class was found, which makes containsToolsJar return false outside debug
     * mode and the custom ByteBuddy accessor unavailable.
     */
    public static final Class<?> virtualMachineClass;

    // 需要加载的native agent库
    private static final String[] NATIVE_LIBS = {"FineAssist", "record/recordThread", "record/jvmDeath", "record/recordGC"};

    /**
     * Goes from NOT_LOADED to LOADING by compare-and-set, then to LOADED on success or back to
     * NOT_LOADED on failure.
     */
    private static AtomicReference<LibraryState> libraryLoaded = new AtomicReference<>(LibraryState.NOT_LOADED);

    private static JvmAgentUtil.UniqueAction onceLoadAction = new JvmAgentUtil.UniqueAction() {
        @Override
        public boolean hasRun() {
            // signature is native, so calling it throws, for example UnsatisfiedLinkError, until a
            // library providing it is loaded; any throwable is read as not yet run.
            try {
                FineAssist.signature();
                return true;
            } catch (Throwable throwable) {
                return false;
            }
        }

        @Override
        public void run() {
            loadNativeLibrary();
        }
    };

    /**
     * Set only when loadNativeLibrary fails; stays null after a successful load.
     */
    private static LifecycleFatalError fatalError;

    static {
        // Must come before runOnce, because loadNativeLibrary attaches through
        // virtualMachineClass.
        virtualMachineClass = findVirtualMachine();
        JvmAgentUtil.runOnce(onceLoadAction);
    }

    /**
     * 加载native lib
     */
    private static void loadNativeLibrary() {
        // With -Ddebug=true nothing is attached and the state is simply marked LOADED.
        if ("true".equals(System.getProperty("debug"))) {
            libraryLoaded.set(LibraryState.LOADED);
            return;
        }
        if (libraryLoaded.get() == LibraryState.LOADED) {
            return;
        }
        // Only the thread that wins this swap attaches; a thread arriving while another holds
        // LOADING goes straight to the wait loop below.
        if (libraryLoaded.compareAndSet(LibraryState.NOT_LOADED, LibraryState.LOADING)) {
            String libPath = "";
            try {
                // The runtime name has the form pid@host, so the part before '@' is this process
                // id, for example 12345 from 12345@server.
                String pid = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];
                FineLoggerFactory.getLogger().info("Starting fine assist...");
                // attach is called reflectively as a static method of the resolved class, so the
                // same code serves either JDK's VirtualMachine.
                Reflect vm = Reflect.on(virtualMachineClass).call("attach", pid);
                try {
                    for (String name : NATIVE_LIBS) {
                        // A library whose path cannot be resolved is skipped, and the others are
                        // still loaded.
                        libPath = JvmAgentUtil.findAgentPath(name);
                        if (libPath != null) {
                            vm.call("loadAgentPath", libPath, null);
                        }
                    }
                } finally {
                    // Detaching in finally releases the attach connection even when a library
                    // fails to load.
                    vm.call("detach");
                }
                FineLoggerFactory.getLogger().info("Fine assist start successfully.");
                libraryLoaded.set(LibraryState.LOADED);
            } catch (Exception e) {
                // Resetting to NOT_LOADED lets waiting threads leave the loop and lets a later
                // call try again.
                libraryLoaded.set(LibraryState.NOT_LOADED);
                FineLoggerFactory.getLogger().error("Fine assist start failed.");
                FineLoggerFactory.getLogger().error(e.getMessage(), e);

                // libPath holds the path of the last library tried, so ldd is run on it on Linux
                // to tell a glibc mismatch apart from other failures.
                ErrorType errorType = JvmAgentUtil.checkLibValid(libPath);
                if (errorType != null) {
                    fatalError = new FineLifecycleFatalError("Glibc is invalid.", errorType);
                } else {
                    fatalError = new FineLifecycleFatalError("Fine assist start failed.", ErrorTypeHelper.ASSIST_UNKNOWN, e);
                }
            }
        }
        // 其余进入等待状态, 等待加载成功
        while (libraryLoaded.get() == LibraryState.LOADING) {
            /**
             * 就算需要等待, 也不要自旋
             */
            try {
                // Polls every 10 ms until the loading thread sets LOADED or NOT_LOADED.
                Thread.sleep(10);
            } catch (InterruptedException ignore) {
            }
        }
    }

    // 如果在jdk不完整的环境下，返回false
    public static boolean containsToolsJar() {
        if ("true".equals(System.getProperty("debug"))) {
            return true;
        }
        return virtualMachineClass != null;
    }

    /**
     * True once loaded here, or when the native signature method can already be called.
     */
    public static boolean isStartUp() {
        return libraryLoaded.get() == LibraryState.LOADED || onceLoadAction.hasRun();
    }

    private static Class<?> findVirtualMachine() {
        try {
            // A VirtualMachine class supplied by the library-load provider takes precedence over
            // the JDK classes.
            if (LibraryLoadProviderManager.getInstance().isEnvInit()) {
                return LibraryLoadProviderManager.getInstance().getCustomVirtualMachine();
            }

            // If the IBM class is missing as well, that ClassNotFoundException reaches the outer
            // catch, which logs it and returns null.
            try {
                //sun jdk
                return Class.forName("com.sun.tools.attach.VirtualMachine");
            } catch (ClassNotFoundException e) {
                //ibm jdk
                return Class.forName("com.ibm.tools.attach.VirtualMachine");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("Can not find com.sun.tools.attach.VirtualMachine or com.ibm.tools.attach.VirtualMachine.");
            FineLoggerFactory.getLogger().error(e, e.getMessage());
            return null;
        }
    }

    public static void initialize() {
        System.setProperty("jxbrowser.license.key", "YOUR_JXBROWSER_LICENSE_KEY");
    }

    /**
     * Fires BEFORE_GC, then GC_FAILED or GC_SUCCEED depending on whether the native forceGC
     * returns 0; the native result is returned unchanged.
     */
    public static int doForceGC() {
        EventDispatcher.fire(ForceGCEvent.BEFORE_GC);
        int res = forceGC();
        if (res != 0) {
            EventDispatcher.fire(ForceGCEvent.GC_FAILED);
            return res;
        }
        EventDispatcher.fire(ForceGCEvent.GC_SUCCEED);
        return res;
    }

    /**
     * 获取Instrumentation
     */
    public static Instrumentation findInstrumentation() {
        // getInstrumentation throws IllegalStateException when no ByteBuddy agent is installed
        // yet, and that exception leads to the install path.
        try {
            //先从已有的agent中取,如预先加载时
            return ByteBuddyAgent.getInstrumentation();
        } catch (IllegalStateException e) {
            // The compound provider tries the accessor built on virtualMachineClass first, then
            // falls back to ByteBuddy's default providers.
            try {
                //自主提供vmClass
                return ByteBuddyAgent.install(new ByteBuddyAgent.AttachmentProvider.Compound(
                        new ByteBuddyAgent.AttachmentProvider() {
                            @Override
                            public Accessor attempt() {
                                return new Accessor() {
                                    public boolean isAvailable() {
                                        return virtualMachineClass != null;
                                    }

                                    @Override
                                    public Class<?> getVirtualMachineType() {
                                        return virtualMachineClass;
                                    }

                                    @Override
                                    public ExternalAttachment getExternalAttachment() {
                                        return Accessor.Unavailable.INSTANCE.getExternalAttachment();
                                    }
                                };
                            }
                        },
                        ByteBuddyAgent.AttachmentProvider.DEFAULT
                ));
            } catch (Throwable ex) {
                // An install failure is logged, and the method then falls through to return null.
                FineLoggerFactory.getLogger().warn(ex.getMessage(), ex);
            }
        }
        return null;
    }

    private static native int forceGC();

    public static native int signature();

    private enum LibraryState {
        NOT_LOADED,
        LOADING,
        LOADED
    }

    /**
     * Null unless loadNativeLibrary failed, so callers can check it after class initialization.
     */
    public static LifecycleFatalError getFatalError() {
        return fatalError;
    }

}
