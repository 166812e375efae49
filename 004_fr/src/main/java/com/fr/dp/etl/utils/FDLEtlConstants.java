/*
 * Shared ETL constants: the split column limit, date and time patterns, and the regex
 * metacharacters that SplitUtils escapes.
 */
package com.fr.dp.etl.utils;

public interface FDLEtlConstants {

    /**
     * 词法分割器的列数限制
     */
    int SPLIT_COLUMN_LIMIT = 100;

    String DATE_FORMAT = "yyyy-MM-dd";
    String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    String[] SPLIT_ESCAPE_CHARACTER = new String[]{".", "*", "+",
            "?", "|", "$", "^", "\\",
            "[", "]", "(", ")", "{",
            "}"};
}
