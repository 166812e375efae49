/*
 * Numeric codes for column storage protocols. getValue and fromValue convert between a constant
 * and its stored integer.
 */
package com.solberix.api.data.columnar;

import java.io.Serializable;

public enum Protocol implements Serializable {
    SEQUENCE(0),
    DICTIONARY(1),
    MULTI(2),
    /**
     * Values kept in a dictionary shared by the whole table rather than one per column block.
     */
    TABLE_DICTIONARY(3),;

    /**
     * This is an explicit code stored with each constant, not the ordinal. The two match today
     * only because the constants are declared in order.
     */
    private int value;

    Protocol(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True for DICTIONARY only. TABLE_DICTIONARY returns false even though it also uses a
     * dictionary.
     */
    public boolean isDictionary() {
        return this == DICTIONARY;
    }

    /**
     * An unknown code such as 7 or -1 falls back to SEQUENCE instead of raising an error.
     */
    public static Protocol fromValue(int value){
        switch (value){
            case 0:
                return SEQUENCE;
            case 1:
                return DICTIONARY;
            case 2:
                return MULTI;
            case 3:
                return TABLE_DICTIONARY;
            default:
                return SEQUENCE;
        }
    }

}
