/*
 * Lists spreadsheet-style error values, each with the byte code kept in error arrays and its
 * display text held as a UTF8String. valueOf maps a code back to its constant, and fromLiteral
 * does the same for the display text. NO_ERROR has code 0, which matches the rule elsewhere that
 * only positive codes are errors.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.spi.data.UTF8String;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public enum ErrorValueType {
    NO_ERROR(0, "(no error)"),
    DIV0(1, "#DIV/0!"),
    VALUE(2, "#VALUE!"),
    NAME(3, "#NAME?"),
    NUM(4, "#NUM!"),
    NA(5, "#N/A");

    private final byte type;
    private final UTF8String repr;

    ErrorValueType(int type, String repr) {
        this.type = (byte) type;
        this.repr = UTF8String.fromString(repr);
    }

    public byte getCode() {
        return type;
    }

    public UTF8String getString() {
        return repr;
    }

    /**
     * Codes outside 0 to 5 throw UnsupportedOperationException.
     */
    public static ErrorValueType valueOf(byte value) {
        switch (value) {
            case 0:
                return NO_ERROR;
            case 1:
                return DIV0;
            case 2:
                return VALUE;
            case 3:
                return NAME;
            case 4:
                return NUM;
            case 5:
                return NA;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static ErrorValueType valueOf(int type) {
        // The cast keeps only the low 8 bits, so 257 becomes 1 and maps to DIV0.
        return valueOf((byte) type);
    }

    /**
     * 根据常量字符串返回对应的ErrorValueType
     */
    @Nullable
    public static ErrorValueType fromLiteral(@Nonnull String s) {
        // The NO_ERROR text is not matched, so "(no error)" and any unknown text return null.
        switch (s) {
            case "#DIV/0!":
                return DIV0;
            case "#VALUE!":
                return VALUE;
            case "#NAME?":
                return NAME;
            case "#NUM!":
                return NUM;
            case "#N/A":
                return NA;
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return repr.toString();
    }
}
