/*
 * Contract for mapping a character to an integer position index.
 */
package com.lorbenex.polars.utils.comparator.map;

public interface UnicodeRepertory {

    int getIndex(char c);
}
