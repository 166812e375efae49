/*
 * Holds shared cluster constants. SUB_RETRY_MAX_FACTOR caps the lock-channel subscription backoff
 * exponent, so each wait is at most 64 seconds.
 */
package com.fr.collections.cluster;

public class ClusterCollectionConstants {


    public static final int SUB_RETRY_MAX_FACTOR = 6;


    /**
     * REDIS身份验证用户名
     */
    public static final String REDIS_USERNAME = "username";

    public static final String HI_FINE = "HI FINE!";

    public static final String OK = "OK";


    public static final int MAX_ATTEMPTS = 5;


}
