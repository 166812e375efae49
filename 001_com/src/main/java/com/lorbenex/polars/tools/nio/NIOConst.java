/*
 * Holds the highest file suffix the numbered-file recovery scan checks.
 */
package com.lorbenex.polars.tools.nio;

class NIOConst {

    /**
     * 最大文件数和大小，自动切割
     */
    final static int MAX_AUTO_FILE_INDEX = 30;
    final static int MAX_AUTO_FILE_SIZE = 1 << 30;

}
