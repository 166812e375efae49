/*
 * Abstracts a source of holiday content returned as one string.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.holiday;

public interface HolidayReader {
    String fetchContent() throws Exception;
}
