package com.fr.collections.api;

/**
 * 令牌限流
 */
public interface FineTokenLimiter {

    /**
     * @return 是否取得令牌
     */
    boolean tryAcquire();
}
