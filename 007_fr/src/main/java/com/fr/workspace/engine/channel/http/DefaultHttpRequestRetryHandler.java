/*
 * Apache HttpClient retry policy fixed at three retries, with resending of already-sent requests
 * turned off.
 */
package com.fr.workspace.engine.channel.http;

/**
 * 远程工作空间请求的重试：连接或读取失败时重试，已发出的非幂等请求不重试，
 * 因为已发出的远程调用可能已被服务器处理，重发并不安全
 */
public class DefaultHttpRequestRetryHandler extends com.fr.third.org.apache.http.impl.client.DefaultHttpRequestRetryHandler {

    private static final int RETRY_COUNT = 3;

    public DefaultHttpRequestRetryHandler() {
        super(RETRY_COUNT, false);
    }
}
