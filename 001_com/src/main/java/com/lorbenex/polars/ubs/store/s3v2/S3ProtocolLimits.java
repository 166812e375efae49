/*
 * Holds S3 protocol limits used to size multipart uploads, part numbering and listings. The fields
 * are public, static and non-final, so any code can change them at run time.
 */
package com.lorbenex.polars.ubs.store.s3v2;

/**
 * 亚马逊的s3协议限制
 */
public class S3ProtocolLimits {

    //s3中每个object的最大可存储"准确"大小,即5t
    public static long MAXIMUM_OBJECT_SIZE = 5L * 1024 * 1024 * 1024 * 1024;

    //s3一次multipart上传时,单个最大的分片数量
    public static int MAXIMUM_NUMBER_PART = 10000;

    //s3一次上传下载等操作请求到的多个分片索引起始值;
    public static int PART_NUMBER_START = 1;

    //s3一次申请多个分段中每段分配的最小大小; 由于最后一段会单独计算,不受此大小限制;
    public static long PART_SIZE_MIN = 5L * 1024 * 1024;

    //s3一次申请多个分段中每段分配的最大大小; 由于最后一段会单独计算,不受此大小限制;
    public static long PART_SIZE_MAX = 5L * 1024 * 1024 * 1024;

    /**
     * Per-request entry caps for the two kinds of listing calls.
     */
    public static int LIST_PART_MAX_NUMBER = 1000;

    public static int LIST_UPLOAD_PART_MAX_NUMBER = 1000;
}
