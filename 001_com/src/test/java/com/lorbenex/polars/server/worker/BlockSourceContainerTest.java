/*
 * Covers two ways of ending readers of the container's block sources. endAll ends every source
 * even when the calling thread is already interrupted. Interrupting a reader that is blocked in
 * nextBlock makes that call return false.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import org.junit.jupiter.api.Test;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Block sources uploaded by a client are read by the worker's pipeline; stopping ends them all.
 */
class BlockSourceContainerTest {

    @Test
    void everySourceEndsWhenStoppingIsInterrupted() throws Exception {
        BlockSourceContainer container = new BlockSourceContainer(name -> {}, 1000L);
        BlockIterator<Context> first = container.getBlockIterator("a", BlockMeta.create());
        BlockIterator<Context> second = container.getBlockIterator("b", BlockMeta.create());
        // The interrupt is set before endAll, so endAll runs with a pending interrupt. It must
        // still end both sources and leave the flag set.
        Thread.currentThread().interrupt();
        container.endAll();
        // Thread.interrupted also clears the flag, so the interrupt does not carry over into later
        // tests on this thread.
        boolean interruptKept = Thread.interrupted();
        Context context = new EmptyContext();
        // An ended source has no further blocks, so nextBlock answers false.
        assertFalse(first.nextBlock(context));
        assertFalse(second.nextBlock(context));
        assertTrue(interruptKept);
    }

    @Test
    void interruptedReaderStopsWaiting() throws Exception {
        BlockSourceContainer container = new BlockSourceContainer(name -> {}, 10_000L);
        BlockIterator<Context> iterator = container.getBlockIterator("a", BlockMeta.create());
        CompletableFuture<Boolean> read = new CompletableFuture<>();
        Thread reader = new Thread(() -> {
            try {
                read.complete(iterator.nextBlock(new EmptyContext()));
            } catch (Throwable t) {
                read.completeExceptionally(t);
            }
        });
        reader.start();
        // The pause gives the reader time to block inside nextBlock before it is interrupted.
        Thread.sleep(300);
        reader.interrupt();
        try {
            // The interrupted read must return false within three seconds.
            assertFalse(read.get(3, TimeUnit.SECONDS));
        } finally {
            // Interrupting and joining again keeps the reader thread from outliving the test if
            // the first interrupt was missed.
            reader.interrupt();
            reader.join(TimeUnit.SECONDS.toMillis(15));
        }
    }
}
