/*
 * Error codes for moving file streams: a general transfer failure, an API that fails to supply an
 * input stream, a response that is not a file stream, and an invalid joined path. The constants
 * plug into FineDPException like every other ErrorCode.
 */
package com.fr.dp.exception;

/**
 * 文件传输（传输文件流）错误类型
 */
public enum FileTransferErrorCode implements ErrorCode{

    /**
     * common
     */
    FILE_TRANSFER_COMMON_ERROR_CODE("DP_File-Transfer-01","file transfer error"),

    /**
     * api get input stream
     */
    FILE_TRANSFER_API_GET_INPUT_STREAM("DP_File-Transfer-02", "get input stream error by api"),

    /**
     * response data is not a file stream
     */
    FILE_TRANSFER_RESPONSE_DATA_NOT_FILE_TYPE("DP_File-Transfer-03", "response data is not a file stream"),

    /**
     * file path splice error
     */
    FILE_TRANSFER_SPLICE_ERROR("DP_File_Transfer-04","invalid file path");

    /**
     * Each code is used as given to build the localization key. The last code uses underscores
     * where the others use a hyphen.
     */
    private final String code;
    private final String description;

    FileTransferErrorCode(String code, String description) {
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
