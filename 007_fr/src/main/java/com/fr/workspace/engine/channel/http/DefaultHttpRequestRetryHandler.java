package com.fr.workspace.engine.channel.http;

/**
 * 远程工作空间请求的重试：连接或读取失败时重试，已发出的非幂等请求也重试，
 * 因为远程调用在服务器处理前失败时重发是安全的
 */
public class DefaultHttpRequestRetryHandler extends com.fr.third.org.apache.http.impl.client.DefaultHttpRequestRetryHandler {

    private static final int RETRY_COUNT = 3;

    public DefaultHttpRequestRetryHandler() {
        super(RETRY_COUNT, true);
    }
}
