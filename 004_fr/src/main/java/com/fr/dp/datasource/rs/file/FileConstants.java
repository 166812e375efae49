/*
 * Names the keys of the configuration map shared by file input and output, with CSV and Excel
 * groups for their type values and format keys. These strings are looked up in the map as they
 * stand, so each must match the key the configuration map actually uses.
 */
package com.fr.dp.datasource.rs.file;

/**
 * config keys for file input and output
 */
public interface FileConstants {
    String TYPE = "type";
    String FILE_CONNECTION_NAME = "fileConnectionName";
    String FILE_ADDRESS = "fileAddress";
    String FIRST_IS_FIELD_NAME = "firstIsFieldName";
    String LAST_MODIFIED_TIME = "lastModifiedTime";
    String HEADER = "header";
    String CHARSET = "charset";
    String SUFFIX = "suffix";

    interface Csv {

        String TYPE = "csv";
        String DELIMITER= "delimiter";
        String RECORD_SEPARATOR = "recordSeparator";

        String QUOTE = "quote";
        String QUOTE_MODE = "quoteMode";

        /**
         * These three values name the line endings CR+LF, LF and CR as the record separator
         * setting.
         */
        String RECORD_SEPARATOR_CRLF = "CR+LF";

        String RECORD_SEPARATOR_LF = "LF";

        String RECORD_SEPARATOR_CR = "CR";
    }

    interface Excel {

        String TYPE = "excel";
        String SHEET_NAME = "sheetName";
    }

}
