package com.lorbenex.polars.common;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Lets a caller block on a CompletableFuture for its result; the timer argument may be null, but
 * the future may not.
 */
public interface Syncs {
    /**
     * Convert a {@link CompletableFuture} to a sync call.
     *
     * @param timer     timer, may be null.
     * @param group     wait event.
     * @param future    future.
     * @return          Sync result.
     */
    <T> T asyncToSync(@Nullable final StoreTimer timer, final StoreTimer.Wait group,
                      @Nonnull final CompletableFuture<T> future);
}
