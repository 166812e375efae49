package com.solberix.spider.common.util;

import java.util.UUID;

/**
 * Names the Spark temp folder of this process. Each process gets its own folder, so folders left
 * by earlier processes can be told apart from the one in use.
 */
public class SparkTempCleanUtils {

    /**
     * Name of this process's Spark temp folder, fixed for the life of the process.
     */
    public static final String tempUUID = UUID.randomUUID().toString();

    private SparkTempCleanUtils() {
    }
}
