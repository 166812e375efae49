/*
 * Round-trips a TableSpaceDesc named cache_ts of type CACHE through serialize and deserialize. The
 * copy must equal the original. The separate check that its type is CACHE still holds even if
 * equals ignored the type.
 */
package com.lorbenex.polars.model;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TableSpaceDescTest {

    @Test
    void bytesReadBackKeepSpaceType() throws Exception {
        TableSpaceDesc desc = TableSpaceDesc.builder().name("cache_ts").type(SpaceType.CACHE).build();
        TableSpaceDesc read = TableSpaceDesc.deserialize(desc.serialize());
        assertEquals(desc, read);
        assertEquals(SpaceType.CACHE, read.type);
    }
}
