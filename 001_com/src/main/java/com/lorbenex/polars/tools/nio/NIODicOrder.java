/*
 * Reads order values from a mapped buffer holding one int per position, at offset position times
 * four. Construction gives the buffer to a Cleaner with a CleanerRunnable that deletes its file,
 * then touches every page.
 */
package com.lorbenex.polars.tools.nio;

import com.lorbenex.polars.spi.tools.Cleaner;
import com.lorbenex.polars.tools.dic.DicOrder;

import org.jetbrains.annotations.NotNull;

/**
 * 利用NIO 的字典，在漏斗过程中基于字典，利用语序/根据对应的字典ID 获取其在字典中的顺序，用来做排序
 */
@Deprecated
public class NIODicOrder implements DicOrder {

    final ByteBufferNIO bufferNIO;
    final int size;

    private final Cleaner cleaner;

    public NIODicOrder(@NotNull ByteBufferNIO bufferNIO, int size) {
        this.bufferNIO = bufferNIO;
        this.size = size;
        this.cleaner = Cleaner.create(this, new CleanerRunnable(bufferNIO));
        // 在取的过程中，尽量保持在内存中，增加预热过程
        bufferNIO.warmUp();
    }

    @Override
    public int getOrder(int dic) {
        // Reads the int at dic * 4 and does no check against size.
        return bufferNIO.getInt(dic << 2);
    }
}
