/*
 * Sends the remote design HTTP requests for one server address over a pooled Apache HttpClient
 * connection manager. JSON calls go through get, which builds the address from host, the
 * /remote/design prefix and an endpoint path, lets the processor shape the request and parse the
 * reply, and turns every failure or empty reply into an exception. Binary RPC calls go through
 * request, which needs setChannel first because the token and user name headers come from the
 * channel's connection. The pool is built once in the constructor and lives until close.
 */
package com.fr.workspace.engine.channel.http;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpRequestBase;
import com.fr.third.org.apache.http.config.Registry;
import com.fr.third.org.apache.http.config.RegistryBuilder;
import com.fr.third.org.apache.http.conn.socket.ConnectionSocketFactory;
import com.fr.third.org.apache.http.conn.socket.PlainConnectionSocketFactory;
import com.fr.third.org.apache.http.conn.ssl.NoopHostnameVerifier;
import com.fr.third.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import com.fr.third.org.apache.http.ssl.SSLContexts;
import com.fr.workspace.base.WorkspaceConstants;
import com.fr.workspace.engine.channel.WorkspaceChannel;
import com.fr.workspace.engine.convert.ExceptionConverter;
import com.fr.workspace.engine.exception.RemoteDesignConnectionException;
import com.fr.workspace.engine.exception.WorkspaceConnectionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;

/**
 * http请求封装工具类
 */
public class WorkspaceHttpConnector {

    /**
     * Read once when the class loads, so setting the system property later has no effect;
     * parseBoolean gives true only for "true" in any letter case, and a missing property gives
     * false.
     */
    @SuppressWarnings("all")
    private static boolean skipHostnameVerifier = isSkipHostnameVerifier();

    public static boolean isSkipHostnameVerifier() {
        try {
            return Boolean.parseBoolean(System.getProperty("fine.remote.design.skipHostnameVerifier"));
        } catch (Throwable ignore) {
            return false;
        }
    }

    private static final Pattern HTTPS_PATTERN = Pattern.compile("^(?i)https(.*?)");

    private final String host;
    private final String certPath;
    private final String certSecretKey;

    private final PoolingHttpClientConnectionManager pool;

    /**
     * Fetched when each connector is created; the field is final, so every request from this
     * instance uses that processor.
     */
    private final WorkspaceHttpProcessor processor = WorkspaceHttpContext.getProcessor();

    private WorkspaceChannel channel;

    public WorkspaceHttpConnector(String host, String certPath, String certSecretKey, int maxTotal) throws Exception {
        // Checked first so a malformed address fails as RemoteDesignConnectionException before any
        // pool or certificate work; the pool is built last because the SSL setup reads host,
        // certPath and certSecretKey from the fields.
        this.checkUrlValid(host);
        this.host = host;
        this.certPath = certPath;
        this.certSecretKey = certSecretKey;
        this.pool = initConnectionPool(maxTotal);
    }

    /**
     * Must be called before request, which reads the token and user name from this channel's
     * connection.
     */
    public void setChannel(WorkspaceChannel channel) {
        this.channel = channel;
    }

    private void checkUrlValid(String host) {
        try {
            new URL(host);
        } catch (Exception e) {
            throw new RemoteDesignConnectionException(e, "");
        }
    }

    private PoolingHttpClientConnectionManager initConnectionPool(int maxTotal) throws Exception {
        SSLConnectionSocketFactory sslContext = getSSLConnectionSocketFactory();
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", sslContext)
                .register("http", new PlainConnectionSocketFactory())
                .build();
        // Both schemes are registered, so one pool serves http and https addresses.
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager(registry);
        pool.setMaxTotal(maxTotal);
        // 设置到同一个路由的并发数
        pool.setDefaultMaxPerRoute(20);
        return pool;
    }

    private SSLConnectionSocketFactory getSSLConnectionSocketFactory() throws Exception {
        // With the property set, NoopHostnameVerifier accepts a certificate whatever host name it
        // carries; otherwise the default verifier checks it against the requested host.
        if (skipHostnameVerifier) {
            return new SSLConnectionSocketFactory(getSSLContext(), NoopHostnameVerifier.INSTANCE);
        } else {
            return new SSLConnectionSocketFactory(getSSLContext());
        }
    }

    private SSLContext getSSLContext() throws Exception {
        // Default trust material is used unless the address is https and both a certificate path
        // and its password are given.
        if (this.isDefaultSSL(this.host, this.certPath, this.certSecretKey)) {
            return SSLContexts.createDefault();
        }

        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (FileInputStream instream = new FileInputStream(new File(certPath))) {
                // The certificate password is used as the key store password, and the store uses
                // the JVM default key store type.
                trustStore.load(instream, certSecretKey.toCharArray());
            }
            // 只信任证书库中的证书
            return SSLContexts.custom().loadTrustMaterial(trustStore, null).build();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // 证书/密钥配置有误时直接抛出
            throw e;
        }
    }

    private boolean isDefaultSSL(String host, String certPath, String certSecretKey) {
        return StringUtils.isBlank(host) || !HTTPS_PATTERN.matcher(host).matches()
                || StringUtils.isBlank(certPath) || StringUtils.isBlank(certSecretKey);
    }

    private CloseableHttpClient getClient() {
        // 禁用重定向
        return HttpClients.custom().setConnectionManager(pool)
                .setRetryHandler(new DefaultHttpRequestRetryHandler())
                .disableRedirectHandling()
                .build();
    }

    /**
     * 获取远程服务器返回的JSON
     *
     * @param uri 接口路径, 拼接在 host + /remote/design 之后, 例如: /check
     * @return 解析后的JSON
     */
    public JSONObject get(String uri) {
        return get(uri, Collections.emptyMap());
    }

    /**
     * 带参数的get
     */
    public JSONObject get(String uri, Map<String, String> params) {
        return compatibleGet(uri, params);
    }

    private JSONObject compatibleGet(String uri, Map<String, String> params) {
        JSONObject remoteData = JSONObject.EMPTY;
        CloseableHttpResponse response = null;
        String url = this.host + WorkspaceConstants.CONTROLLER_PREFIX + uri;
        HttpRequestBase request = null;
        try {
            request = processor.handshakeRequest(url, params);
            response = this.execute(request);
            remoteData = processor.handshakeResponse(response);
        } catch (Throwable e) {
            // Every failure in the try, including non-200 and unknown host errors from execute,
            // leaves through the converter, and the response is still closed in finally.
            throw ExceptionConverter.getInstance().convert(e);
        } finally {
            ResourceIOUtils.close(response);
        }
        // Checked after the try, so an empty parsed reply is thrown directly as
        // WorkspaceConnectionException without passing through the converter.
        if (remoteData.isEmpty()) {
            throw new WorkspaceConnectionException("remote design connect failure");
        }
        return remoteData;
    }

    private boolean isDefaultProcessor() {
        return processor instanceof FineWorkspaceHttpProcessor;
    }

    /**
     * 向服务端发送rpc请求
     */
    public byte[] request(byte[] data) {
        CloseableHttpResponse response = null;
        try {
            String rpcUrl = this.host + WorkspaceConstants.CONTROLLER_PREFIX + WorkspaceConstants.CONTROLLER_CHANNEL;
            HttpRequestBase request = processor.rpcRequest(rpcUrl, data);
            // 请求头需要自行准备
            request.addHeader(WorkspaceConstants.TOKEN, URLEncoder.encode(channel.getConnection().getToken(), "UTF-8"));
            request.addHeader(WorkspaceConstants.USERNAME, URLEncoder.encode(channel.getConnection().getUserName(), "UTF-8"));
            response = this.execute(request);
            return processor.rpcResponse(response);
        } catch (WorkspaceConnectionException e) {
            throw e;
        } catch (Throwable e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            // 其他异常记录日志后返回空数据
            return new byte[0];
        } finally {
            ResourceIOUtils.close(response);
        }
    }

    private CloseableHttpResponse execute(HttpRequestBase request) throws IOException {
        // Declared outside the try so the unknown host message can include it; it stays empty if
        // reading the URI fails.
        String authority = "";
        CloseableHttpClient client = null;
        try {
            authority = request.getURI().getAuthority();
            client = getClient();
            CloseableHttpResponse response = client.execute(request);
            // Redirects are disabled, so a 302 also ends here, giving for example "Response
            // HTTP/1.1 302 Found by srv:8075"; I/O errors other than an unknown host leave
            // unchanged.
            if (response.getStatusLine().getStatusCode() != 200) {
                String status = response.getStatusLine().toString();
                // 释放连接, 调用方拿不到这个响应
                ResourceIOUtils.close(response);
                throw new WorkspaceConnectionException("Response "
                        + status + " by " + authority);
            }
            return response;
        } catch (UnknownHostException e) {
            throw new WorkspaceConnectionException("UnknownHost " + authority, e);
        }
    }

    /**
     * Closes the pool and its connections, so later requests through this connector fail.
     */
    public void close() {
        pool.close();
    }
}
