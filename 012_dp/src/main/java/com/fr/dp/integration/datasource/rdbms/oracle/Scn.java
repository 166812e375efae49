/*
 * Wraps an Oracle system change number in an immutable, BigInteger-backed value with arithmetic,
 * ordering and text parsing. The add and subtract methods return new instances and leave both
 * operands unchanged.
 */
package com.fr.dp.integration.datasource.rdbms.oracle;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * An Oracle system change number. Numbers may exceed a long, so they are kept as BigInteger.
 */
public class Scn implements Comparable<Scn>, Serializable {

    private static final long serialVersionUID = 4563142890184317952L;

    /**
     * Holds Long.MAX_VALUE, but the wrapped BigInteger is unbounded, so larger numbers compare
     * greater than MAX.
     */
    public static final Scn MAX = new Scn(BigInteger.valueOf(Long.MAX_VALUE));

    private final BigInteger scn;

    public Scn(BigInteger scn) {
        this.scn = scn;
    }

    public static Scn valueOf(long value) {
        return new Scn(BigInteger.valueOf(value));
    }

    /**
     * The SCN written in the text; null for null or blank text.
     */
    public static Scn valueOf(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        // Surrounding spaces are trimmed first, so " 42 " gives 42; non-numeric text makes the
        // BigInteger constructor throw NumberFormatException.
        return new Scn(new BigInteger(value.trim()));
    }

    public long longValue() {
        // BigInteger.longValue keeps only the low 64 bits, so a number above Long.MAX_VALUE comes
        // back wrapped, not clamped.
        return scn.longValue();
    }

    public BigInteger bigIntegerValue() {
        return scn;
    }

    public Scn add(Scn other) {
        return new Scn(scn.add(other.scn));
    }

    public Scn subtract(Scn other) {
        return new Scn(scn.subtract(other.scn));
    }

    public boolean gt(Scn other) {
        // All four comparisons delegate to compareTo: for equal numbers gt and lt give false, and
        // gte and lte give true.
        return compareTo(other) > 0;
    }

    public boolean gte(Scn other) {
        return compareTo(other) >= 0;
    }

    public boolean lt(Scn other) {
        return compareTo(other) < 0;
    }

    public boolean lte(Scn other) {
        return compareTo(other) <= 0;
    }

    @Override
    public int compareTo(Scn other) {
        return scn.compareTo(other.scn);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Scn && scn.equals(((Scn) o).scn));
    }

    @Override
    public int hashCode() {
        return scn.hashCode();
    }

    @Override
    public String toString() {
        return scn.toString();
    }
}
