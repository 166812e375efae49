package com.fr.workspace.engine.channel.http;

import com.fr.json.JSONObject;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpRequestBase;

import java.util.Map;

/**
 * 远程工作空间http请求的组织与响应的解析
 */
public interface WorkspaceHttpProcessor {

    /**
     * 连接前的检查、登录等请求
     */
    HttpRequestBase handshakeRequest(String url, Map<String, String> params) throws Exception;

    /**
     * @return 响应中的JSON，没有内容时为空对象
     */
    JSONObject handshakeResponse(CloseableHttpResponse response) throws Exception;

    /**
     * 远程调用请求，请求体为序列化的调用
     */
    HttpRequestBase rpcRequest(String url, byte[] data) throws Exception;

    /**
     * @return 序列化的调用结果
     */
    byte[] rpcResponse(CloseableHttpResponse response) throws Exception;
}
