/*
 * Holds a memory resource and a concurrency resource in final package-private fields. The
 * constructor rejects null for either argument through Guava's checkNotNull, which throws
 * NullPointerException, so both fields are set once an instance exists.
 */
package com.fr.dp.monitor;

import com.fr.dp.execute.resource.concurrency.DPConcurrencyResource;
import com.fr.dp.execute.resource.mem.DPMemoryResource;
import com.fr.third.guava.base.Preconditions;

import org.jetbrains.annotations.NotNull;

/**
 * Basic runtime resource information for DP
 */
public class DPRuntimeResourcePack {

    final DPMemoryResource memoryResource;

    final DPConcurrencyResource concurrencyResource;

    public DPRuntimeResourcePack(@NotNull DPMemoryResource memoryResource, @NotNull DPConcurrencyResource concurrencyResource) {
        Preconditions.checkNotNull(memoryResource);
        Preconditions.checkNotNull(concurrencyResource);

        this.memoryResource = memoryResource;
        this.concurrencyResource = concurrencyResource;
    }



}
