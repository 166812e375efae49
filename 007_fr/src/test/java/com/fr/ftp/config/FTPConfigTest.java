/*
 * Clones a fresh FTPConfig and changes three settings on the copy. The test checks that the
 * original keeps 30000, 30000 and 2 * 1024 * 1024 = 2097152.
 */
package com.fr.ftp.config;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FTPConfigTest {

    @Test
    void changingACopyLeavesTheOriginalAsItWas() throws Exception {
        FTPConfig original = new FTPConfig();
        FTPConfig copy = original.clone();

        copy.setSoTimeout(5000);
        copy.setDataTimeout(6000);
        copy.setBufferSize(1024);

        assertEquals(30000, original.getSoTimeout());
        assertEquals(30000, original.getDataTimeout());
        assertEquals(2 * 1024 * 1024, original.getBufferSize());
    }
}
