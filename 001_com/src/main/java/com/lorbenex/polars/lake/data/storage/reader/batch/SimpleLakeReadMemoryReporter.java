/*
 * Implements LakeReadMemoryReporter by passing each handleMem and releaseMem call straight to the
 * Context given at construction, returning whatever the context returns for handleMem.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

public class SimpleLakeReadMemoryReporter implements LakeReadMemoryReporter{
    private final Context context;

    public SimpleLakeReadMemoryReporter(Context context) {
        this.context = context;
    }
    @Override
    public <T extends KnownSize> T handleMem(T data) {
        return context.handleMem(data);
    }

    @Override
    public <T extends KnownSize> void releaseMem(T data) {
        context.releaseMem(data);
    }
}
