/*
 * Holds a log position as a byte array that is never exposed directly, built from raw bytes or
 * from an even-length hex string and written back as lowercase hex by toString. Ordering, equality
 * and hash all read the bytes as one big-endian number, so leading zero bytes make no difference:
 * "00ff" equals "ff".
 */
package com.fr.dp.integration.datasource.rdbms.db2;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A commit sequence of the change capture tables, in binary, written in hexadecimal. Ordered as
 * an unsigned number.
 */
public class Db2Lsn implements Comparable<Db2Lsn> {

    private final byte[] binary;

    private Db2Lsn(byte[] binary) {
        this.binary = binary;
    }

    public static Db2Lsn valueOf(byte[] binary) {
        // The array is copied, so later writes to the caller's bytes cannot change this value;
        // getBinary copies again on the way out.
        return binary == null ? null : new Db2Lsn(Arrays.copyOf(binary, binary.length));
    }

    /**
     * Parses the hexadecimal form; null or empty gives null.
     */
    public static Db2Lsn valueOf(String lsn) {
        if (lsn == null || lsn.trim().isEmpty()) {
            return null;
        }
        String hex = lsn.trim();
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Invalid LSN " + lsn);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits becomes one byte: "ff" parses to 255 and the cast keeps its
            // low eight bits; a non-hex character throws NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new Db2Lsn(bytes);
    }

    public byte[] getBinary() {
        return Arrays.copyOf(binary, binary.length);
    }

    /**
     * The next position: this value plus one, of the same length.
     */
    public Db2Lsn increment() {
        byte[] next = Arrays.copyOf(binary, binary.length);
        for (int i = next.length - 1; i >= 0; i--) {
            // Adds one with carry, starting at the last byte: a byte that wraps to zero passes the
            // carry left, so 00ff becomes 0100, and all-ff bytes wrap to all zeros at the same
            // length.
            next[i]++;
            if (next[i] != 0) {
                break;
            }
        }
        return new Db2Lsn(next);
    }

    @Override
    public int compareTo(Db2Lsn other) {
        // Signum 1 makes a byte with its high bit set count as large rather than negative.
        return new BigInteger(1, binary).compareTo(new BigInteger(1, other.binary));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Db2Lsn)) {
            return false;
        }
        return compareTo((Db2Lsn) o) == 0;
    }

    @Override
    public int hashCode() {
        return new BigInteger(1, binary).hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : binary) {
            // Masking with 0xFF stops negative bytes printing sign-extended; each byte gives
            // exactly two digits, so valueOf(String) reads the output back.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
