/*
 * Exposes the display package's ASCIITable through one shared instance returned by getInstance;
 * the constructor is protected.
 */
package com.lorbenex.polars.spi.data.tools;

/**
 * Plain-text tables; see com.lorbenex.polars.tools.display.ASCIITable.
 */
public class ASCIITable extends com.lorbenex.polars.tools.display.ASCIITable {
    private static final ASCIITable INSTANCE = new ASCIITable();

    protected ASCIITable() {
    }

    public static ASCIITable getInstance() {
        return INSTANCE;
    }
}
