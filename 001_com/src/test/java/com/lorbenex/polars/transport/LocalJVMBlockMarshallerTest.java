/*
 * Passes a block through `LocalJVMBlockMarshaller`'s `put` and `parse`, lets the garbage collector
 * run, and checks the block can still be removed by the id carried in the parsed response.
 */
package com.lorbenex.polars.transport;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.io.ByteArrayInputStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertSame;

class LocalJVMBlockMarshallerTest {

    @Test
    void blockStaysUntilTheReceiverRemovesIt() throws Exception {
        LocalJVMBlockMarshaller marshaller = new LocalJVMBlockMarshaller();
        Block block = new SimpleBlock(0, new DataColumn[0]);
        // The receiver parses the bytes the sender's response went out as; the sender keeps nothing.
        QueryResponse received = marshaller.parse(new ByteArrayInputStream(marshaller.put(block).toByteArray()));
        // Five gc requests 100 ms apart, about half a second in total, come before the lookup.
        for (int i = 0; i < 5; i++) {
            System.gc();
            Thread.sleep(100L);
        }
        // `assertSame` requires the very object that was put, not an equal copy.
        assertSame(block, marshaller.remove(received.getBlockId()));
    }
}
