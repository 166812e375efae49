/*
 * Error codes for file tasks that open, write, flush, close, rename or delete a file, or that meet
 * a duplicate name or an unknown file type. Codes use the DP-FILE-ERROR- prefix with two digits
 * from 01 to 08. The getters feed ErrorCode.getFormatErrorMessage, which builds the message text
 * of FineDPException.
 */
package com.fr.dp.exception;

/**
 * 文件任务错误类型
 */
public enum FileErrorCode implements ErrorCode {
    /**
     * 文件打开错误
     */
    OPEN_FILE_ERROR("DP-FILE-ERROR-01", "open file error."),

    /**
     * 文件写入错误
     */
    WRITER_FILE_ERROR("DP-FILE-ERROR-02", "writer file error."),

    /**
     * 文件刷入磁盘错误
     */
    FLUSH_FILE_ERROR("DP-FILE-ERROR-03", "flush file error."),

    /**
     * 文件关闭错误
     */
    CLOSE_FILE_ERROR("DP-FILE-ERROR-04", "close file error."),

    /**
     * 文件名字重复
     */
    FILE_NAME_DUPLICATE("DP-FILE-ERROR-05", "duplicate file name."),

    /**
     * 文件重命名错误
     */
    FILE_RENAME_ERROR("DP-FILE-ERROR-06", "file rename error."),

    /**
     * 未知文件类型错误
     */
    FILE_UNKNOWN_TYPE_ERROR("DP-FILE-ERROR-07", "unknown file type"),

    /**
     * 删除文件错误
     */
    DELETE_FILE_ERROR("DP-FILE-ERROR-08", "delete file error.");

    /**
     * The code is the lookup suffix for localized text, so renaming it loses any translation and
     * falls back to describe.
     */
    private final String code;
    private final String describe;

    FileErrorCode(String code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return describe;
    }
}
