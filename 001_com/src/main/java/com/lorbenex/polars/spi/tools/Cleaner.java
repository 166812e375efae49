/*
 * Wraps the JDK-internal Cleaner through reflection so callers can attach a cleanup action to an
 * object's reachability without referring to internal classes directly. Static initialization
 * picks the class by Java version, then looks up its static create method and its instance clean
 * method. If either step fails, class initialization throws and the class cannot be used. Each
 * instance wraps one internal cleaner returned by create.
 */
package com.lorbenex.polars.spi.tools;

import java.lang.reflect.Method;

/**
 * 用于监控对象的GC，并在对象生命周期结束后，自动执行清理工作。<br>
 * <b>注意：</b> 本类的主要功能通过反射调用JDK的{@code sun.misc.Cleaner<8>}或{@code jdk.internal.ref.Cleaner<9>}实现。
 */
public class Cleaner {
    
    private static Class<?> originalCleanerClass;

    static {
        // Versions starting with "1.8" use sun.misc.Cleaner and every other version uses
        // jdk.internal.ref.Cleaner. A missing class leaves the field null, which the check below
        // reports.
        if (System.getProperty("java.version").startsWith("1.8")) {
            try {
                originalCleanerClass = Class.forName("sun.misc.Cleaner");
            } catch (ClassNotFoundException e) {
                // ignore
            }
        } else {
            try {
                originalCleanerClass = Class.forName("jdk.internal.ref.Cleaner");
            } catch (ClassNotFoundException e) {
                // ignore
            }
        }

        if (originalCleanerClass == null) {
            throw new IllegalStateException("Cannot found sun.misc.Cleaner or jdk.internal.ref.Cleaner.\n"
                    + "java.version: " + System.getProperty("java.version") + "\n"
                    + Cleaner.class.getName() + "initialize failed");
        }
    }

    private static final Method createMethod;
    private static final Method cleanMethod;

    static {
        try {
            createMethod = originalCleanerClass.getMethod("create", Object.class, Runnable.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Not found the method create(Object ob, Runnable thunk) "
                    + "in class " + originalCleanerClass.getName(), e);
        }

        try {
            cleanMethod = originalCleanerClass.getMethod("clean");
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException("Not found the method clean() in class "
                    + originalCleanerClass.getName(), e);
        }
    }

    private final Object originalCleanerInstance;

    private Cleaner(Object innerCleaner) { 
        originalCleanerInstance = innerCleaner;
    }

    /**
     * 注册一个可追踪对象引用的Cleaner，当对象成为虚引用时，Cleaner自动执行清理工作，除非调用过{@link #clean()}
     * @param ob 被追踪的对象
     * @param thunk 当{@code ob}被GC时的回调，注意，<strong>回调过程中不应该调用{@code ob}对象的实例方法</strong>，
     *              否则会阻止GC实现
     * @return Cleaner实例
     */
    public static Cleaner create(Object ob, Runnable thunk) {
        Object originalCleaner;
        try {
            // Invokes the static create with a null receiver. Any reflective failure, including an
            // exception thrown inside the internal method, is rethrown as IllegalStateException.
            originalCleaner = createMethod.invoke(null, ob, thunk);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        
        // A null internal cleaner is passed on as null rather than wrapped, so callers must check
        // the result.
        if (originalCleaner == null) { 
            return null;
        } else {
            return new Cleaner(originalCleaner);
        }
    }

    /**
     * 主动执行清理工作
     */
    public void clean() { 
        try {
            cleanMethod.invoke(originalCleanerInstance);
        } catch (Exception e) { 
            throw new IllegalStateException(e);
        }
    }
}
