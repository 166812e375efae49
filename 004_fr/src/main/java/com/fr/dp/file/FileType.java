/*
 * Marks an entry as either a folder or a task.
 */
package com.fr.dp.file;

public enum FileType {

    FOLDER,
    TASK
}
