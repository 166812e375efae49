/*
 * Builds version 4 UUIDs from two ThreadLocalRandom longs with the version and variant bits
 * forced. They are formatted either by java.util.UUID.toString or as two zero-padded 16-digit hex
 * halves.
 */
package com.lorbenex.polars.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random (version 4) UUID strings, generated without the shared SecureRandom lock of
 * java.util.UUID.randomUUID.
 */
public final class UUID {
    private UUID() {
    }

    /**
     * For example "3f2b8c1e-6d4a-4f0b-9a7e-1c2d3e4f5a6b".
     */
    public static String randomUUID() {
        return random().toString();
    }

    /**
     * The random UUID without hyphens: 32 hexadecimal digits.
     */
    public static String randomUUIDNoHyphen() {
        java.util.UUID uuid = random();
        return digits(uuid.getMostSignificantBits()) + digits(uuid.getLeastSignificantBits());
    }

    private static java.util.UUID random() {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        long most = random.nextLong();
        long least = random.nextLong();
        // Clears the four version bits of the high long and sets them to 4.
        most = (most & ~0xF000L) | 0x4000L;
        // Sets the top two bits of the low long to binary 10, the RFC 4122 variant.
        least = (least & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L;
        return new java.util.UUID(most, least);
    }

    private static String digits(long value) {
        String hex = Long.toHexString(value);
        StringBuilder builder = new StringBuilder(16);
        // Long.toHexString drops leading zeros, so each half is padded back to 16 digits: 0x1A
        // becomes fourteen zeros followed by 1a.
        for (int i = hex.length(); i < 16; i++) {
            builder.append('0');
        }
        return builder.append(hex).toString();
    }
}
