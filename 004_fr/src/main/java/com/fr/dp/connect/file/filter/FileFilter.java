/*
 * Tests whether an item passes and names the file type it serves.
 */
package com.fr.dp.connect.file.filter;

import com.fr.dp.connect.file.FileType;

public interface FileFilter<T> {

    boolean isSatisfied(T t);

    FileType getFileType();
}
