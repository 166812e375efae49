package com.fr.dp.datasource.rs.file;

/**
 * Keys for file output. HEADER repeats the inherited key with the same value.
 */
public interface FileOutputConstants extends FileConstants {

    String FILE_EXIST_STRATEGY = "fileExistStrategy";
    String HEADER = "header";
    String SPLIT = "split";
    String FILE_PATH = "filePath";
    String ROW_NUMBER_PER_FILE = "rowNumberPerFile";

    interface Excel extends FileConstants.Excel{
        int BATCH_SIZE = 100;
    }

    interface Csv extends FileConstants.Csv{
        String DEFAULT_SUFFIX = "CSV";
        int BATCH_SIZE = 1;
    }
}
