package com.fr.dp.gateway.core.handler.pre.ratelimit;

/**
 * <p>Title: 限流器</p>
 */
public interface RateLimiter {
    /**
     * 尝试获取请求
     * @return 是否通过
     */
    boolean tryAcquire();

}
