/*
 * The two ways a file input is read: as a folder or as a single file.
 */
package com.fr.dp.file;

public enum FileInputReadType {
    FOLDER,
    FILE
}
