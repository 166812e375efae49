/*
 * Error codes for reading input files: unsupported or mismatched types, Excel and CSV parsing,
 * sheets, merged cells, missing files or suffixes, stream state, field and column mismatches, and
 * FTP or SFTP folder access. Codes use the DP_FILE_ prefix with three digits. The numbers rise
 * from 003 to 034 but skip some values, so a new constant should check that its string is unused.
 */
package com.fr.dp.exception;

public enum FileInputErrorCode implements ErrorCode {

    FILE_TYPE_ERROR("DP_FILE_003","unSupported file type"),
    NO_FILE_TYPE_ERROR("DP_FILE_004","No file type selected"),
    THREAD_INTERRUPT_ERROR("DP_FILE_005","thread interrupt error"),
    EXCEL_PARSE_ERROR("DP_FILE_006","excel parse error"),
    GET_META_COLUMN_ERROR("DP_FILE_007","get metaColumn error"),
    GET_CSV_DATA_PARSER_ERROR("DP_FILE_008","get csv parser error"),
    NOT_CONTAINS_SELECTED_SHEET("DP_FILE_010","not contains selected sheetName"),
    FILE_NOT_EXIST("DP_FILE_011","file does not exist"),
    GET_MERGE_CELL_ERROR("DP_FILE_014","get merge cell error"),
    FILE_TYPE_MISMATCH_ERROR("DP_FILE_015", "file type mismatch"),
    EXCEL_FILE_PARSE_STREAM_CLOSED("DP_FILE_016", "excel file parse stream is closed"),
    HAS_NOT_NEXT_ROW("DP_FILE_017", "has not next row"),
    DATA_TRANSFORM_ERROR("DP_FILE_020", "data transform error"),
    FIELD_AND_FILE_COLUMN_NUMBER_NOT_MATCH("DP_FILE_021", "field and column number do not match"),
    NOT_EXIST_FILE_MEETING_CRITERIA("DP_FILE_022","not exist file of meeting criteria"),
    GET_FILE_ERROR("DP_FILE_024","get file error"),
    GET_INPUT_FIELD_ERROR("DP_FILE_025","get input field error"),
    INPUT_FIELD_EMPTY_ERROR("DP_FILE_026","input field empty error"),
    FTP_FOLDER_PERMISSION_DENIED("DP_FILE_027","ftp folder permission denied"),
    SFTP_FOLDER_PATH_ERROR("DP_FILE_028","sftp folder path error, cannot create file"),
    READ_OTHER_TYPE_FILE_ERROR("DP_FILE_029", "read other type file error"),
    NO_MORE_RECORD_ERROR("DP_FILE_030", "no more record error"),
    FILE_INPUT_STREAM_CLOSED_ERROR("DP_FILE_031", "file inputStream is closed"),
    FILE_INPUT_STREAM_CLOSE_ERROR("DP_FILE_032", "file inputStream close error"),
    GET_FILE_ERROR_FROM_FTP("DP_FILE_033", "get files from ftp service error"),
    FILE_NOT_SATISFIED_SUFFIX_ERROR("DP_FILE_034", "The file suffix is not satisfied");


    /**
     * Combined with Dec-Fdl_ to form the localization key, for example DP_FILE_011 becomes
     * Dec-Fdl_DP_FILE_011. Without a translation under that key, the description "file does not
     * exist" is shown.
     */
    private final String code;

    private final String description;

    FileInputErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getDescription() {
        return this.description;
    }
}
