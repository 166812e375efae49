package com.fr.dp.datasource.connection;

/**
 * FTP data-transfer modes: active or passive.
 */
public enum ModeType {
    ACTIVE,
    PASSIVE
}
