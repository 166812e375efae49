/*
 * Unchecked exception whose message names table.column and the maximum dictionary size.
 */
package com.lorbenex.polars.spi.data.dic;

public class DictionaryExceededLimitException extends RuntimeException {
    public DictionaryExceededLimitException(String tableName, String columnName, int maxDictionarySize) {
        super(String.format("%s.%s exceed max dictionary size: %d", tableName, columnName, maxDictionarySize));
    }
}
