/*
 * Declares a closable cleaner that tags blocks of given columns as in use or useless, then
 * activates or forces cleaning.
 */
package com.lorbenex.polars.ubs;

import java.io.Closeable;
import java.io.IOException;

public interface UbsFileCleaner extends Closeable {

    void tagInUse(Column[] columns, BlockId... blockIds) throws IOException;

    void tageUseless(Column[] columns, BlockId... blockIds);

    void tageUseless(String[] columns, BlockId... blockIds);

    void activate();

    void forceClean();
}
