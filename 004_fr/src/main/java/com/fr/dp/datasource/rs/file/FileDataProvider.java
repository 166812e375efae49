/*
 * Iterates file rows as object arrays, and is closed once reading stops.
 */
package com.fr.dp.datasource.rs.file;

import java.io.Closeable;
import java.util.Iterator;

public interface FileDataProvider<T> extends Iterator<Object[]>, Closeable {

    T nextRow();

    @Override
    Object[] next();
}
