package com.solberix.mem;

/**
 * Splits an object's memory into its own bytes and referenced bytes.
 */
public interface CalculateMemory {
    /**
     * 获取自己的gc内存大小
     *
     * @return 字节数
     */
    int getBasicBytes();

    /**
     * 获取对外引用的内存大小
     *
     * @return 字节数
     */
    int getDeltaBytes();

}
