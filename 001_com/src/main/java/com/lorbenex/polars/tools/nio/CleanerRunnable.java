/*
 * Holds mapped buffers and, when run, calls delete on each one in the order added. That unmaps
 * each buffer and removes its file.
 */
package com.lorbenex.polars.tools.nio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 所有传入的buffer都会被在Cleaner 工作的时候删除文件
 */
class CleanerRunnable implements Runnable {
    private final List<ByteBufferNIO> buffers = new ArrayList<>();

    CleanerRunnable() {
    }

    CleanerRunnable(ByteBufferNIO ... bufferNIOS) {
        this.buffers.addAll(Arrays.asList(bufferNIOS));
    }

    void add(@NotNull ByteBufferNIO buffer) {
        this.buffers.add(buffer);
    }

    @Override
    public void run() {
        for (ByteBufferNIO bufferNIO : buffers) {
            bufferNIO.delete();
        }
    }
}
