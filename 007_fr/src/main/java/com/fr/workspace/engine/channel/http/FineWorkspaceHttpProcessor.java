/*
 * Builds the HTTP requests for a remote workspace and reads their responses. Handshake steps go
 * out as a GET with query parameters and come back as a UTF-8 JSON object. Remote calls post the
 * serialized bytes as an octet-stream body and return the raw response bytes. A missing response
 * body becomes an empty JSON object or an empty byte array, never null.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.client.methods.HttpRequestBase;
import com.fr.third.org.apache.http.client.utils.URIBuilder;
import com.fr.third.org.apache.http.entity.ByteArrayEntity;
import com.fr.third.org.apache.http.entity.ContentType;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 默认的请求方式：握手用带查询参数的GET、响应为UTF-8的JSON；远程调用用POST二进制请求体
 */
public class FineWorkspaceHttpProcessor implements WorkspaceHttpProcessor {

    @Override
    public HttpRequestBase handshakeRequest(String url, Map<String, String> params) throws Exception {
        URIBuilder builder = new URIBuilder(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are dropped rather than sent as empty parameters, and
                // a null map gives the bare url.
                if (entry.getValue() != null) {
                    builder.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return new HttpGet(builder.build());
    }

    @Override
    public JSONObject handshakeResponse(CloseableHttpResponse response) throws Exception {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return JSONObject.create();
        }
        String body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
        // A blank or whitespace-only body gives an empty object, the same as a missing entity.
        return StringUtils.isBlank(body) ? JSONObject.create() : new JSONObject(body);
    }

    @Override
    public HttpRequestBase rpcRequest(String url, byte[] data) throws Exception {
        HttpPost post = new HttpPost(url);
        post.setEntity(new ByteArrayEntity(data, ContentType.APPLICATION_OCTET_STREAM));
        return post;
    }

    @Override
    public byte[] rpcResponse(CloseableHttpResponse response) throws Exception {
        HttpEntity entity = response.getEntity();
        // An empty array here is what WorkspaceProxyPool reports as "No response of remote call".
        return entity == null ? new byte[0] : EntityUtils.toByteArray(entity);
    }
}
