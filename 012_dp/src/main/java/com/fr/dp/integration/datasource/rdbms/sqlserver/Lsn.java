/*
 * Holds a change-capture position as raw bytes, built from an array or from hex text and ordered
 * by unsigned byte value. Arrays are copied on the way in and on the way out, so an Lsn never
 * changes after it is built. NULL and an all-zero value are both unavailable and sort before every
 * real position.
 */
package com.fr.dp.integration.datasource.rdbms.sqlserver;

import java.util.Arrays;

/**
 * A log sequence number of the change capture: ten bytes, written as
 * "XXXXXXXX:XXXXXXXX:XXXX" in hexadecimal. Ordered as an unsigned number.
 */
public class Lsn implements Comparable<Lsn> {

    private static final int LENGTH = 10;

    /**
     * No position: no change captured yet.
     */
    public static final Lsn NULL = new Lsn(null);

    private final byte[] binary;

    private Lsn(byte[] binary) {
        this.binary = binary;
    }

    public static Lsn valueOf(byte[] binary) {
        // A null array maps to the shared NULL constant rather than to a new instance.
        return binary == null ? NULL : new Lsn(Arrays.copyOf(binary, binary.length));
    }

    /**
     * Parses "XXXXXXXX:XXXXXXXX:XXXX" (colons optional). Null, empty or "NULL" gives NULL.
     */
    public static Lsn valueOf(String lsn) {
        if (lsn == null || lsn.trim().isEmpty() || "NULL".equalsIgnoreCase(lsn.trim())) {
            return NULL;
        }
        // Colons are removed first, so "0000002a:000001b0:0003" becomes 20 hex digits and then 10
        // bytes. A character outside the hex digits makes Integer.parseInt throw
        // NumberFormatException.
        String hex = lsn.trim().replace(":", "");
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Invalid LSN " + lsn);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Lsn(bytes);
    }

    public byte[] getBinary() {
        return binary == null ? null : Arrays.copyOf(binary, binary.length);
    }

    /**
     * True when this is a real position, not NULL nor all zeros.
     */
    public boolean isAvailable() {
        if (binary == null) {
            return false;
        }
        for (byte b : binary) {
            if (b != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Lsn other) {
        if (this == other) {
            return 0;
        }
        // Unavailable values sort first and compare equal to each other. So NULL and an all-zero
        // Lsn compare as 0, while equals, which compares the arrays, tells them apart.
        if (!this.isAvailable()) {
            return other.isAvailable() ? -1 : 0;
        }
        if (!other.isAvailable()) {
            return 1;
        }
        // The shorter array is read as if left-padded with zeros, so bytes 01 00 and 00 01 00
        // compare equal.
        int length = Math.max(binary.length, other.binary.length);
        for (int i = 0; i < length; i++) {
            int a = byteAt(binary, length, i);
            int b = byteAt(other.binary, length, i);
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The i-th byte of the value left-padded with zeros to the length.
     */
    private static int byteAt(byte[] bytes, int length, int i) {
        // The index is negative at padding positions: with length 3 and a 2-byte array, i 0 gives
        // index -1 and a 0. The mask & 0xFF makes bytes unsigned, so 0x80 ranks above 0x7f.
        int index = i - (length - bytes.length);
        return index < 0 ? 0 : bytes[index] & 0xFF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Lsn)) {
            return false;
        }
        return Arrays.equals(binary, ((Lsn) o).binary);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(binary);
    }

    @Override
    public String toString() {
        if (binary == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        // An array longer than ten bytes keeps only its last ten. A shorter one prints as plain
        // hex with no colons, so three bytes print as "0a0b0c".
        byte[] bytes = binary.length == LENGTH ? binary : Arrays.copyOfRange(binary, Math.max(0, binary.length - LENGTH), binary.length);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes.length == LENGTH && (i == 4 || i == 8)) {
                sb.append(':');
            }
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
