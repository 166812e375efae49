/*
 * Wraps a hand-written block source in `FreeBlockReaderFlash` and checks the order of what the
 * reader hands back. The first `nextBlock` yields the single block the source produced, and the
 * next call rethrows the source's failure. The proxies built by `stub` supply the block and a
 * context whose `getTask` returns a task proxy.
 */
package com.lorbenex.polars.storage.free;

import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The prefetching reader of free storage hands over every block read in the background and
 * reports a failed read instead of ending the data early.
 */
class FreeBlockReaderFlashTest {

    @Test
    void aFailedReadIsReportedAfterTheBlocksReadBeforeIt() throws Exception {
        Block block = stub(Block.class, null);
        // Source that yields one block and then fails: `calls` counts the `nextBlock` invocations.
        BlockIterator<Context> source = new BlockIterator<Context>() {
            private int calls;

            @Override
            public void open(Context ignore) {
            }

            @Override
            public boolean nextBlock(Context ignore) {
                // Post-increment compares the old count, so only the first call (count 0) returns
                // true, and every later call throws.
                if (calls++ == 0) {
                    return true;
                }
                throw new IllegalStateException("column file unreadable");
            }

            @Override
            public Supplier<Optional<Block>> getCurrentBlock(Context ignore) {
                // Always hands back the same block instance, so `assertSame` can prove the reader
                // passed it through unchanged.
                return () -> Optional.of(block);
            }

            @Override
            public Optional<BlockMeta> getBlockMeta() {
                return Optional.empty();
            }

            @Override
            public void close() {
            }
        };
        // The context's `getTask` returns a task proxy, and that task's own `getTask` returns
        // null.
        Context context = stub(Context.class, stub(Task.class, null));
        // The try-with-resources block closes the reader even when an assertion inside it fails.
        try (FreeBlockReaderFlash reader = new FreeBlockReaderFlash(source)) {
            reader.open(context);
            assertTrue(reader.nextBlock(context));
            assertSame(block, reader.getCurrentBlock(context).get().get());
            // The second `nextBlock` must throw the source's `IllegalStateException`. Returning
            // false instead would look like a normal end of the data.
            assertThrows(IllegalStateException.class, () -> reader.nextBlock(context));
        }
    }

    /**
     * A stand-in answering getTask with task, getName with "t", false for boolean methods and null
     * otherwise.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Object task) {
        // Each call is answered by method name.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getTask":
                    return task;
                case "getName":
                    return "t";
                // `hashCode` returns an `int`, so the default branch would return null and fail on
                // unboxing. Identity-based `hashCode` and `equals` also let the proxies work as
                // map keys.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    // Null cannot be unboxed to a primitive boolean, so boolean methods get false.
                    // Methods returning an object get null.
                    return method.getReturnType() == boolean.class ? false : null;
            }
        });
    }
}
