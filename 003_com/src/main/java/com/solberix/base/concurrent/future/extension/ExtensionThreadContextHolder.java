/*
 * A slot that wrapExtensionContext fills before a task runs and empties afterwards; get may return
 * null.
 */
package com.solberix.base.concurrent.future.extension;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ExtensionThreadContextHolder<T extends ExtensionThreadContext> {
    void add(@NotNull T context);
    @Nullable
    T get();
    void remove();
}
