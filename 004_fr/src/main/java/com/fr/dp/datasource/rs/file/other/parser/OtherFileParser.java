/*
 * Closeable source that hands out a file's contents as an iterator of strings.
 */
package com.fr.dp.datasource.rs.file.other.parser;

import java.io.Closeable;
import java.util.Iterator;

public interface OtherFileParser extends Closeable {

    Iterator<String> iterator();

}
