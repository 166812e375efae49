/*
 * Holds one process-wide MemManagerRegister in a volatile static field and routes calls to its
 * GlobalMemManager. register and clear are synchronized against each other. invoke and invokeVoid
 * read the field once without locking, so a concurrent clear cannot null it between the check and
 * the use. When nothing is registered, invoke returns the caller's default and invokeVoid does
 * nothing.
 */
package com.solberix.mem.extra.common;

import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;
import java.util.function.Function;

public class GlobalMemManagerFactory {
    private static volatile MemManagerRegister register;
    private static ScheduledFuture<?> scheduledFuture;

    public static synchronized void register(MemManagerRegister register) {
        // Validated before publishing, so a register whose manager is null is never stored.
        check(register);
        GlobalMemManagerFactory.register = register;
    }

    public static synchronized MemManagerRegister clear() {
        MemManagerRegister result = register;
        register = null;
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        return result;
    }

    private static void check(MemManagerRegister register) {
        if (register.getGlobalMemManager() == null) {
            throw new IllegalArgumentException("manager can not be null");
        }
    }

    public static MemManagerRegister getRegister() {
        return register;
    }

    public static <T> T invoke(Function<GlobalMemManager, T> function, T defaultValue) {
        MemManagerRegister current = register;
        if (current == null) {
            return defaultValue;
        }
        return function.apply(current.getGlobalMemManager());
    }

    public static void invokeVoid(Consumer<GlobalMemManager> consumer) {
        MemManagerRegister current = register;
        if (current == null) {
            return;
        }
        consumer.accept(current.getGlobalMemManager());
    }
}
