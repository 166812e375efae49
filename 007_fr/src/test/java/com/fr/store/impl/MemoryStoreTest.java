/*
 * Saves a key with expiry argument 1L, then saves it again with no expiry, and waits 20 ms. The
 * test checks that "new" is still there, so the second save must not keep the first save's expiry.
 */
package com.fr.store.impl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MemoryStoreTest {

    @Test
    void savingAKeyAgainWithoutExpiryKeepsItsValue() throws Exception {
        MemoryStore store = new MemoryStore();
        try {
            store.save("table", "key", "old", 1L);
            store.save("table", "key", "new");
            Thread.sleep(20);
            assertEquals("new", store.get("table", "key"));
        } finally {
            // clean runs in finally so the store is emptied even when the assertion fails.
            store.clean();
        }
    }
}
