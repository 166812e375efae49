/*
 * Holds the MemoryMetaClient and resource name given at construction and implements
 * MemoryReporter. Each of its three methods returns without using its arguments or these fields.
 */
package com.lorbenex.polars.space.mem.reporator;

import com.lorbenex.polars.space.mem.MemoryMetaClient;

public class RpcMemoryReporter implements MemoryReporter {

    private final MemoryMetaClient memoryMetaClient;

    private final String resourceName;

    public RpcMemoryReporter(MemoryMetaClient memoryMetaClient, String resourceName) {
        this.memoryMetaClient = memoryMetaClient;
        this.resourceName = resourceName;
    }


    @Override
    public void reportCurMem(String name, long curMem) {

    }

    @Override
    public void releaseMem(String name) {

    }

    @Override
    public void registerMemArea(String name) {

    }
}
