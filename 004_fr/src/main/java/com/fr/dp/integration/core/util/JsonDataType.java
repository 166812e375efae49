/*
 * Enumerates four value kinds: double, string, boolean and date.
 */
package com.fr.dp.integration.core.util;

public enum JsonDataType {
    DOUBLE,
    STRING,
    BOOLEAN,
    DATE
}
