/*
 * Sends authenticated JSON POST requests and retries them based on the status and error code of
 * each reply. doRequestRetry loops over doRequest. doRequest waits on a rate limiter tied to the
 * token and route, builds a fresh HTTP client (optionally trusting one certificate read from
 * certPath) and returns a buffered response. dealResponse then sorts that response into success,
 * retryable or fatal. getHeader and getCertificate supply the bearer header and the X.509
 * certificate used along the way.
 */
package com.fr.jdy.utils;

import com.fr.general.http.HttpRequest;
import com.fr.general.http.HttpToolbox;
import com.fr.general.http.handle.TextResponseHandle;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.jdy.constant.JDYConstant;
import com.fr.jdy.constant.JDYErrorType;
import com.fr.jdy.exception.JDYException;
import com.fr.jdy.limiter.JDYRateLimiterManager;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.config.RequestConfig;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.conn.ssl.NoopHostnameVerifier;
import com.fr.third.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.fr.third.org.apache.http.entity.BufferedHttpEntity;
import com.fr.third.org.apache.http.entity.StringEntity;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClientBuilder;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.impl.client.LaxRedirectStrategy;
import com.fr.third.org.apache.http.ssl.SSLContextBuilder;
import com.fr.third.org.apache.http.ssl.SSLContexts;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.jetbrains.annotations.Nullable;

public class JDYHttpToolBox {
    /**
     * Makes up to retryLimit + 1 requests and returns the first successful body; with retryLimit 2
     * it tries at i = 0, 1 and 2, so after the third retryable failure i is 3 and the exception
     * reports 2. A JDYException is rethrown unchanged, an IOException is wrapped as NET_IO_ERROR,
     * and other exceptions, such as the one carrying the msg of a non-retryable 400, propagate out
     * of the loop.
     */
    public static String doRequestRetry(String url, String routePrefix, String token, Object entityData, int retryLimit, @Nullable String certPath) throws Exception {
        int i = 0;
        try {
            do {
                Pair<Boolean, String> pair;
                // try-with-resources closes each response after dealResponse has read it, so a
                // retry does not leave the previous response open.
                try (CloseableHttpResponse response = doRequest(url, routePrefix, token, entityData, certPath)) {
                    pair = dealResponse(response);
                }
                if(pair.getLeft()){
                    return pair.getRight();
                }
                i++;
                // The warning is logged only when another attempt will follow.
                if (i <= retryLimit) {
                    FineLoggerFactory.getLogger().warn("request failed，trying for the {} times", i);
                }
            } while (i <= retryLimit);
        } catch(JDYException jdyException) {
            throw jdyException;
        } catch(IOException ioException) {
            throw new JDYException(JDYErrorType.NET_IO_ERROR, ioException);
        }
        throw new Exception(String.format("the retry limit has been exceeded after %d attempts.", i - 1));
    }

    /**
     * Each call builds and closes its own client, while the returned response belongs to the
     * caller, who must close it.
     */
    public static CloseableHttpResponse doRequest(String url, String routePrefix, String token, Object entityData, @Nullable String certPath) throws Exception{
        // Blocks on the limiter kept for this token, keyed by routePrefix, before any connection
        // is opened, so retries are throttled as well.
        JDYRateLimiterManager.getInstance().getRateLimiter(token).acquire(routePrefix);
        // All three timeouts are 60 000 ms: waiting for a pooled connection, connecting, and
        // waiting for data on the socket.
        RequestConfig config = RequestConfig
                .custom()
                .setConnectionRequestTimeout(60 * 1000)
                .setConnectTimeout(60 * 1000)
                .setSocketTimeout(60 * 1000)
                .build();
        // routePrefix is concatenated onto the base url with no separator added.
        url = url + routePrefix;
        // useSystemProperties lets proxy and JSSE system properties apply, and LaxRedirectStrategy
        // follows redirects for POST requests too.
        HttpClientBuilder clientBuilder = HttpClients.custom().useSystemProperties().setRedirectStrategy(LaxRedirectStrategy.INSTANCE);
        if (certPath != null) {
            Certificate cer = getCertificate(certPath);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) initializes an empty keystore; without it setCertificateEntry
            // throws KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", cer);
            SSLContextBuilder sslContextBuilder = SSLContexts.custom()
                    .loadTrustMaterial(keyStore, null);
            SSLContext sslContext = sslContextBuilder.build();
            // Connections are limited to the three listed TLS protocol versions, and the null
            // leaves cipher suites at their defaults.
            SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(sslContext, new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"}, null,
                    NoopHostnameVerifier.INSTANCE);
            clientBuilder.setSSLSocketFactory(factory);
        }
        CloseableHttpClient client = clientBuilder.build();
        try {
            // entityData is serialized to JSON by Jackson and sent as the POST body.
            CloseableHttpResponse response = HttpToolbox.execute(client, HttpRequest
                            .custom()
                            .url(url)
                            .post(new StringEntity(new ObjectMapper().writeValueAsString(entityData)))
                            .headers(getHeader(token))
                            .config(config)
                            .build());
            // Buffering copies the body into memory so it can still be read after the finally
            // block closes the client and its connections.
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
            return response;
        } finally {
            client.close();
        }
    }

    /**
     * Returns (true, body) on 200 and (false, body or empty string) when the request should be
     * retried; every other outcome throws.
     */
    private static Pair<Boolean, String> dealResponse(CloseableHttpResponse response) throws Exception {
        String result = TextResponseHandle.DEFAULT.parse(response);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
            return Pair.of(true, result);
        } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            // A 400 with no body cannot be classified, so it fails as NO_DATA_RETURN.
            if (result == null) {
                throw new JDYException(JDYErrorType.NO_DATA_RETURN);
            }
            // The 400 body is read as a JSON object whose code field chooses between a retry (code
            // in RETRY_CODES) and a failure carrying its msg field.
            Map<String, Object> map = new ObjectMapper().readValue(result, new TypeReference<Map<String, Object>>() {
            });
            Integer inCode = (Integer) map.get("code");
            if (JDYConstant.RETRY_CODES.contains(inCode)) {
                return Pair.of(false, result);
            } else {
                throw new Exception((String) map.get("msg"));
            }
        } else if (statusCode >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            return Pair.of(false, "");
        } else {
            // Remaining statuses, such as 401 or 404, fail at once without a retry.
            throw new JDYException(JDYErrorType.BAD_REQUEST);
        }
    }

    private static Map<String, String> getHeader(String token) {
        Map<String, String> header = new HashMap<>();
        // The token is sent as a bearer credential, and the content type matches the Jackson JSON
        // body.
        header.put("Authorization", String.format("Bearer %s", token));
        header.put("Content-Type", "application/json");
        return header;
    }

    private static Certificate getCertificate(String certPath) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return factory.generateCertificate(ResourceIOUtils.read(certPath));
    }
}
