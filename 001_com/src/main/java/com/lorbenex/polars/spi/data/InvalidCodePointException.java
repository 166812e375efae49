/*
 * IllegalArgumentException that carries the rejected code point and shows it in upper-case
 * hexadecimal: 0xd800 gives "Invalid code point 0xD800".
 */
package com.lorbenex.polars.spi.data;

public class InvalidCodePointException extends IllegalArgumentException {
    private final int codePoint;

    public InvalidCodePointException(int codePoint) {
        super("Invalid code point 0x" + Integer.toHexString(codePoint).toUpperCase());
        this.codePoint = codePoint;
    }

    public int getCodePoint() {
        return this.codePoint;
    }
}
