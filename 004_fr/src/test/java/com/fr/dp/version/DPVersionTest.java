package com.fr.dp.version;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The config upgrade at start reads the stored version string back as a DPVersion and runs the
 * handlers of every later version up to the last one.
 */
class DPVersionTest {

    @Test
    void storedVersionResolvesAndOrdersByDeclaration() {
        DPVersion stored = DPVersion.fromVersion("4.0.30");
        assertEquals(DPVersion.V25, stored);
        assertTrue(DPVersion.V26.isLater(stored), "4.1 is declared after 4.0.30");
        assertTrue(stored.isEarlier(DPVersion.getLastVersion()));
        assertNull(DPVersion.fromVersion("4.1.0"), "only an exact version string matches");
        assertEquals("4.1", DPVersion.V28.getMajorVersion());
    }
}
