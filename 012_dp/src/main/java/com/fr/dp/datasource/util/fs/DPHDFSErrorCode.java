/*
 * Enumerates the error codes for HDFS work, each pairing a fixed code string with a short English
 * description returned through the ErrorCode interface. FileSystemType raises
 * HDFS_FILESYSTEM_GET_ERROR when it cannot build an HDFS file system.
 */
package com.fr.dp.datasource.util.fs;

import com.fr.dp.exception.ErrorCode;

/**
 * dp hdfs error code
 */
public enum  DPHDFSErrorCode implements ErrorCode {

    HDFS_READ_ERROR("DP-HDFS-01", "hdfs read error."),

    ILLEGAL_VALUE("DP-HDFS-02", "param illegal."),

    HDFS_WRITE_FILE_ERROR("DP-HDFS-03", "hdfs write file error."),


    HDFS_FILESYSTEM_GET_ERROR("DP-HDFS-04", "hdfs fileSystem get error."),
    KERBEROS_AUTH_ERROR("DP-HDFS-05", "kerberos auth error."),
    ;

    /**
     * Codes are unique per constant and follow the DP-HDFS-NN pattern, so a new entry should take
     * the next free number.
     */
    private final String code;
    private final String description;

    DPHDFSErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
