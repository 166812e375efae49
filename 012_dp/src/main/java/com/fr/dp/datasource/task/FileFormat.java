/*
 * Lists the file formats that can be named; of matches case-insensitively, e.g. "orc" gives ORC,
 * and throws for null or any unknown name.
 */
package com.fr.dp.datasource.task;

public enum FileFormat {
    ORC, JSON, PARQUET, TEXT, CSV;

    public static FileFormat of(String fileType) {
        for (FileFormat value : FileFormat.values()) {
            if (value.name().equalsIgnoreCase(fileType)) {
                return value;
            }
        }
        throw new UnsupportedOperationException("Unsupported file type: " + fileType + "!");
    }
}
