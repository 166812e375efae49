/*
 * SSL kinds; NORMAL, the only value, is the one NormalSsl reports.
 */
package com.fr.data.security.ssl;

/**
 * SSL方式
 */
public enum SslType {
    NORMAL
}
