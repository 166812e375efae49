package com.fr.dp.jdy;

import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.DefaultHttpResponse;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.log.DPLogger;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.org.apache.http.conn.ssl.NoopHostnameVerifier;
import com.fr.third.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.fr.third.org.apache.http.ssl.SSLContexts;
import com.fr.third.springframework.http.HttpEntity;
import com.fr.third.springframework.http.ResponseEntity;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.web.client.RestClientResponseException;
import com.fr.third.springframework.web.client.RestTemplate;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLContext;

public class JdyHttpRequestExecutor extends DefaultHttpRequestExecutor {

    public static final JdyHttpRequestExecutor INSTANCE = new JdyHttpRequestExecutor();

    private RestTemplate restTemplate;

    // rest templates for custom certificates, keyed by the certificate's hash code
    private final Cache<Integer, RestTemplate> cache = CacheBuilder.newBuilder()
            .expireAfterAccess(10, TimeUnit.MINUTES)
            .maximumSize(100)
            .build();

    private final Lock lock = new ReentrantLock();

    private JdyHttpRequestExecutor() {
    }

    @Override
    public HttpResponse execute(HttpRequest httpRequest) throws Exception {
        try {
            DPLogger.getLogger().debug("Http request: {}", httpRequest);
            HttpEntity<?> body = httpRequest.getHttpEntity();
            long startTime = System.currentTimeMillis();
            ResponseEntity<String> responseEntity = getRestTemplate(httpRequest).exchange(httpRequest.getUri(),
                    httpRequest.getMethod(), body,
                    String.class);
            long executionTime = System.currentTimeMillis() - startTime;
            HttpResponse response = new DefaultHttpResponse()
                    .setBody(responseEntity.getBody())
                    .setStatusCode(responseEntity.getStatusCodeValue())
                    .setExecutionTime(executionTime)
                    .setHeaders(responseEntity.getHeaders());
            DPLogger.getLogger().debug("Http response: {}", response);
            return response;
        } catch (RestClientResponseException e) {
            DPLogger.getLogger().error("Http failed response body: {}, response header: {}, status: {}",
                    e.getResponseBodyAsString(), e.getResponseHeaders(), e.getStatusText());
            throw e;
        }

    }

    private RestTemplate getRestTemplate(HttpRequest httpRequest) throws Exception {
        HttpOptions options = Optional.ofNullable(httpRequest.getOptions()).orElse(new HttpOptions());
        boolean ignoreSsl = options.getOrDefault("ignore_ssl", false);
        SSLConf sslConf = (SSLConf) options.get("ssl_conf");
        if (ignoreSsl || sslConf == null || !sslConf.isOpen()) {
            try {
                lock.lock();
                if (restTemplate == null) {
                    restTemplate = new RestTemplate(getClientHttpRequestFactory(Optional.ofNullable(httpRequest.getOptions())
                            .orElse(new HttpOptions())));
                    restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
                }
                return restTemplate;
            } finally {
                lock.unlock();
            }
        } else {
            try {
                lock.lock();
                Certificate certificate = getCertificate(sslConf.getSslCertPath());
                RestTemplate template = cache.getIfPresent(certificate.hashCode());
                if (template == null) {
                    template = new RestTemplate(getClientHttpRequestFactory(Optional.ofNullable(httpRequest.getOptions())
                            .orElse(new HttpOptions())));
                    template.getMessageConverters().add(0, new StringHttpMessageConverter(StandardCharsets.UTF_8));
                    cache.put(certificate.hashCode(), template);
                }
                return template;
            } finally {
                lock.unlock();
            }
        }
    }

    protected SSLConnectionSocketFactory getSSLConnectionSocketFactory(HttpOptions options) throws Exception {
        boolean ignoreSsl = options.getOrDefault("ignore_ssl", false);
        if (ignoreSsl) {
            return new SSLConnectionSocketFactory(SSLContexts.custom()
                    .loadTrustMaterial(null, (x509Certificates, s) -> true)
                    .build(), NoopHostnameVerifier.INSTANCE);
        } else {
            SSLConf sslConf = (SSLConf) options.get("ssl_conf");
            if (sslConf != null && sslConf.isOpen()) {
                String sslCertPath = sslConf.getSslCertPath();
                Certificate ca = getCertificate(sslCertPath);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null, null);
                keyStore.setCertificateEntry("server", ca);
                SSLContext sslContext = SSLContexts.custom()
                        .loadTrustMaterial(keyStore, null).build();
                return new SSLConnectionSocketFactory(sslContext,
                        new String[]{"TLSv1.2", "TLSv1.1", "TLSv1"}, null,
                        NoopHostnameVerifier.INSTANCE);
            }
            return null;
        }
    }

    private Certificate getCertificate(String filePath) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        return cf.generateCertificate(ResourceIOUtils.read(filePath));
    }
}
