package com.lorbenex.polars.ubs.store.s3v2.read;

/**
 * Lists the read strategies; PART is its only constant.
 */
public enum ReadType {
    PART
}
