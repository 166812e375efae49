/*
 * Gives the serials of every chunk recorded in a VirtualFile by copying the keys of its
 * chunksBySerial map into a long array.
 */
package com.lorbenex.polars.core.vfs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtualFileHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualFileHelper.class);

    private final VirtualFile file;

    public VirtualFileHelper(VirtualFile file) {
        this.file = file;
    }

    public long[] getAllChunkIds(){
        return file.chunksBySerial.keySet().stream().mapToLong(Long::longValue).toArray();
    }
}
