/*
 * Enum of two output file formats, PARQUET and AVRO, with no other members.
 */
package com.lorbenex.polars.spi.data;

/**
 * 写到文件输出的格式
 */
public enum WriteFileFormat {
    PARQUET, AVRO
}
