/*
 * Carries extension thread contexts from the thread that wraps a task to the thread that runs it.
 * Contexts are read from every registered holder at wrap time, then installed into the same
 * holders when the wrapped task starts. They are removed when the task ends, even if it throws.
 * extensionThreadContexts gives the same kind of snapshot as a list for serialization.
 */
package com.solberix.base.concurrent.future.extension;

import com.solberix.base.lambda.Action0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

public class ExtensionThreadContextWrapper {
    private ExtensionThreadContextWrapper() {
    }

    /**
     * Static and shared; wrapping captures only the holders present at that moment.
     */
    private static final List<ExtensionThreadContextHolder> holders = new LinkedList<>();

    public static void registerHolder(ExtensionThreadContextHolder holder) {
        holders.add(holder);
    }

    public static List<ExtensionThreadContext> extensionThreadContexts() {
        // Holders that return null are skipped, so the list may be shorter than holders.
        List<ExtensionThreadContext> contexts = new ArrayList<>(holders.size());
        holders.forEach((holder) -> {
            ExtensionThreadContext context = holder.get();
            if (Objects.nonNull(context)) {
                contexts.add(context);
            }
        });
        return contexts;
    }

    public static ExtensionThreadContextsList extensionThreadContextsList() {
        return new ExtensionThreadContextsList(extensionThreadContexts());
    }

    public static Action0 wrapExtensionContext(final Runnable runnable) {
        // The snapshot is taken now, in the wrapping thread, not when the task runs.
        Map<ExtensionThreadContextHolder, ExtensionThreadContext> curContexts = new HashMap<>();
        holders.forEach((holder) -> {
            ExtensionThreadContext context = holder.get();
            if (Objects.nonNull(context)) {
                curContexts.put(holder, context);
            }
        });
        return () -> {
            curContexts.forEach(ExtensionThreadContextHolder::add);
            try {
                runnable.run();
            } finally {
                // Only holders that had a context are cleared; the others are left untouched.
                curContexts.forEach((holder, context) -> holder.remove());
            }
        };
    }

    public static <TR> Callable<TR> wrapExtensionContext(final Callable<TR> callable) {
        Map<ExtensionThreadContextHolder, ExtensionThreadContext> curContexts = new HashMap<>();
        holders.forEach((holder) -> {
            ExtensionThreadContext context = holder.get();
            if (Objects.nonNull(context)) {
                curContexts.put(holder, context);
            }
        });
        return () -> {
            // Same capture-install-remove sequence as the Runnable form, returning the callable's
            // result.
            curContexts.forEach(ExtensionThreadContextHolder::add);
            try {
                return callable.call();
            } finally {
                curContexts.forEach((holder, context) -> holder.remove());
            }
        };
    }
}
