package com.solberix.spider.rpc.data;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Rows streamed in from a client: each row is read once however often hasNext is asked, and a
 * reader that stops early does not hold up the sender.
 */
class RPCRowIteratorTest {

    @Test
    void hasNextTwiceKeepsTheRow() {
        RPCRowIterator iterator = new RPCRowIterator(() -> { });
        iterator.addData(new Object[]{1L});
        iterator.addData(new Object[]{2L});
        iterator.complete();
        assertTrue(iterator.hasNext());
        assertTrue(iterator.hasNext());
        assertArrayEquals(new Object[]{1L}, iterator.next());
        assertTrue(iterator.hasNext());
        assertArrayEquals(new Object[]{2L}, iterator.next());
        assertFalse(iterator.hasNext());
    }

    @Test
    void senderGoesOnAfterReaderCloses() {
        RPCRowIterator iterator = new RPCRowIterator(() -> { });
        iterator.close();
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            for (long i = 0; i < 20; i++) {
                iterator.addData(new Object[]{i});
            }
            iterator.complete();
        });
    }
}
