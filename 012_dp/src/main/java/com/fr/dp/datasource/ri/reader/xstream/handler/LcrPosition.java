/*
 * Wraps the raw byte position of an XStream LCR. It gives content-based equality, a lowercase hex
 * text form that valueOf parses back, and the position's SCN read through XStreamUtility.
 */
package com.fr.dp.datasource.ri.reader.xstream.handler;

import com.fr.dp.integration.datasource.rdbms.oracle.Scn;

import java.sql.SQLException;
import java.util.Arrays;

import oracle.streams.StreamsException;
import oracle.streams.XStreamUtility;

/**
 * Position of an LCR in the XStream outbound stream. Its text form is the raw position in
 * hexadecimal, which valueOf reads back.
 */
public class LcrPosition {

    private final byte[] rawPosition;

    public LcrPosition(byte[] rawPosition) {
        // The array is held as given, and getRawPosition returns that same array, so changing it
        // changes this position.
        this.rawPosition = rawPosition;
    }

    public static LcrPosition valueOf(String position) {
        int length = position.length() / 2;
        byte[] raw = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each pair of hex digits becomes one byte. For example, "0aff" gives 0x0A and then
            // 255 cast to byte, which is -1; either letter case is accepted.
            raw[i] = (byte) Integer.parseInt(position.substring(i * 2, i * 2 + 2), 16);
        }
        return new LcrPosition(raw);
    }

    public byte[] getRawPosition() {
        return rawPosition;
    }

    /**
     * The SCN the position belongs to.
     */
    public Scn getScn() {
        try {
            return new Scn(XStreamUtility.getSCNFromPosition(rawPosition).bigIntegerValue());
        } catch (StreamsException | SQLException e) {
            // Checked failures from XStreamUtility or the SCN conversion surface as
            // IllegalStateException.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof LcrPosition && Arrays.equals(rawPosition, ((LcrPosition) o).rawPosition));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(rawPosition);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(rawPosition.length * 2);
        for (byte b : rawPosition) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
