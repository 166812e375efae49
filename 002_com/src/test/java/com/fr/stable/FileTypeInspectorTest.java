package com.fr.stable;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A big-endian TIFF passes the signature check and is recognised, like a little-endian one.
 */
class FileTypeInspectorTest {

    @Test
    void bigEndianTiffIsAccepted() {
        byte[] header = {0x4D, 0x4D, 0x00, 0x2A, 0x00, 0x00, 0x00, 0x08, 0x00, 0x00};
        assertTrue(FileTypeInspector.WHITE_LIST.checkFileSignatureSuffix("4d4d002a00000008", "tif"));
        assertEquals("tif", FileTypeInspector.resolveFileType(header));
    }
}
