/*
 * Adds keys used only for input, covering directory reads with conditions and recursion, column
 * selection, and row and column ranges for Excel and CSV. The nested Excel and Csv groups extend
 * the shared ones, so their TYPE values come from FileConstants.
 */
package com.fr.dp.datasource.rs.file;

public interface FileInputConstants extends FileConstants {

    String CONDITION_ENTITY = "conditionEntity";

    String RECURSIVE = "recursive";

    String READ_TYPE = "readType";

    String READ_COLUMNS = "readColumns";
    String FILE_NAME = "fileName";

    String AUTO_FETCH_INPUT_FIELD = "autoFetchInputField";

    String FILE_SUFFIX = "fileSuffix";

    String DEFAULT_COLUMN = "column";

    interface Excel extends FileConstants.Excel {
        /**
         * Redeclares sheetName with the same value, hiding the constant inherited from
         * FileConstants.Excel.
         */
        String SHEET_NAME = "sheetName";
        String START_ROW_INDEX = "startRowIndex";
        String START_COLUMN_INDEX = "startColumnIndex";
        String END_ROW_INDEX = "endRowIndex";
        String END_COLUMN_INDEX = "endColumnIndex";
        String START = "start";
        String END = "end";
    }

    interface Csv extends FileConstants.Csv {
        String START_ROW_INDEX = "startRowIndex";
    }

    interface Other {

        /**
         * Other extends no shared group, so it declares its own type value next to its record
         * separator key.
         */
        String TYPE = "other";
        String RECORD_SEPARATOR = "recordSeparator";
    }
}
