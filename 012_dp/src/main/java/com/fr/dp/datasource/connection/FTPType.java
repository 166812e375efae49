/*
 * Enumerates two protocol kinds, FTP and SFTP, with no further state.
 */
package com.fr.dp.datasource.connection;

public enum FTPType {
    FTP,
    SFTP
}
