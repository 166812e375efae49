/*
 * Sends HTTP requests through a Spring RestTemplate backed by an Apache HttpClient. It returns
 * either a String body or a streamed body handed to a caller's consumer. Each call builds a fresh
 * RestTemplate in getRestTemplate, which chains getClientHttpRequestFactory, getHttpClient,
 * getSSLConnectionSocketFactory and getRetryHandler from the request's HttpOptions. An interceptor
 * replaces the outgoing headers with the request's own header object while keeping the content
 * type the body converter chose. String responses that parse as XML are re-indented, and streamed
 * responses pass through InputStreamHttpMessageConverter, which rejects non-2xx and non-file
 * responses before calling the consumer.
 */
package com.fr.dp.http.executor;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FileTransferErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLHttpResponseConf;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.DefaultHttpResponse;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.response.InputStreamHttpResponse;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.XmlUtil;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.jodd.io.FileNameUtil;
import com.fr.third.org.apache.commons.io.IOUtils;
import com.fr.third.org.apache.http.HttpEntityEnclosingRequest;
import com.fr.third.org.apache.http.NoHttpResponseException;
import com.fr.third.org.apache.http.client.HttpRequestRetryHandler;
import com.fr.third.org.apache.http.client.protocol.HttpClientContext;
import com.fr.third.org.apache.http.conn.ssl.NoopHostnameVerifier;
import com.fr.third.org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.impl.client.LaxRedirectStrategy;
import com.fr.third.org.apache.http.ssl.SSLContexts;
import com.fr.third.springframework.http.HttpEntity;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpInputMessage;
import com.fr.third.springframework.http.HttpOutputMessage;
import com.fr.third.springframework.http.HttpStatus;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.http.ResponseEntity;
import com.fr.third.springframework.http.client.ClientHttpRequestFactory;
import com.fr.third.springframework.http.client.ClientHttpRequestInterceptor;
import com.fr.third.springframework.http.client.ClientHttpResponse;
import com.fr.third.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import com.fr.third.springframework.http.converter.HttpMessageConverter;
import com.fr.third.springframework.http.converter.HttpMessageNotReadableException;
import com.fr.third.springframework.http.converter.HttpMessageNotWritableException;
import com.fr.third.springframework.http.converter.StringHttpMessageConverter;
import com.fr.third.springframework.web.client.RestClientResponseException;
import com.fr.third.springframework.web.client.RestTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DefaultHttpRequestExecutor implements HttpRequestExecutor {

    /**
     * Upper bound on the attempt count checked by getRetryHandler; once the count reaches this
     * value no further retry is made.
     */
    private static final int RETRY_TIMES = 5;

    /**
     * Maps a certificate file extension to a KeyStore type where the two differ; an extension not
     * listed here is used as the type unchanged.
     */
    private static final Map<String, String> suffixToProtocol = new HashMap<>();
    /**
     * Content types accepted as file downloads by isNotFileInputStream when the response has no
     * Content-Disposition header.
     */
    private static final Set<MediaType> fileStreamType = new HashSet<>();

    static {
        suffixToProtocol.put("p12", "PKCS12");
        fileStreamType.add(MediaType.APPLICATION_OCTET_STREAM);
        fileStreamType.add(MediaType.APPLICATION_PDF);
        fileStreamType.add(MediaType.APPLICATION_RSS_XML);
        fileStreamType.add(MediaType.IMAGE_GIF);
        fileStreamType.add(MediaType.IMAGE_JPEG);
        fileStreamType.add(MediaType.IMAGE_PNG);
        fileStreamType.add(MediaType.APPLICATION_ATOM_XML);
    }

    @Override
    public HttpResponse<String> execute(HttpRequest httpRequest) throws Exception {
        // Decodes the response as UTF-8 when the caller gives no response configuration.
        return execute(httpRequest, new FDLHttpResponseConf(StandardCharsets.UTF_8.name()));
    }

    @Override
    public HttpResponse<String> execute(HttpRequest httpRequest, FDLHttpResponseConf responseConf) throws Exception {
        try {
            HttpHeaders headers = httpRequest.getHttpHeaders();
            RestTemplate restTemplate = getRestTemplate(httpRequest, responseConf, headers);
            HttpEntity<?> body = httpRequest.getHttpEntity();
            // The timing covers only the exchange, so it includes any retries and redirects the
            // client made, measured in milliseconds.
            long startTime = System.currentTimeMillis();
            ResponseEntity<String> responseEntity = restTemplate.exchange(httpRequest.getUri(), httpRequest.getMethod(),
                    body, String.class);
            long executionTime = System.currentTimeMillis() - startTime;
            return new DefaultHttpResponse().setBody(prettyBody(responseEntity.getBody()))
                    .setStatusCode(responseEntity.getStatusCodeValue())
                    .setExecutionTime(executionTime)
                    .setHeaders(responseEntity.getHeaders());
        } catch (RestClientResponseException ex) {
            // RestTemplate's default error handler throws this for 4xx and 5xx responses. The
            // body, headers and status text are logged, and the original exception is then
            // rethrown so callers still see it.
            DPLogger.getLogger().error("Http failed response body: {}, response header: {}, status: {}",
                    ex.getResponseBodyAsString(), ex.getResponseHeaders(), ex.getStatusText());
            throw ex;
        }
    }

    @Override
    public HttpResponse<InputStream> execute(HttpRequest httpRequest, Consumer<InputStream> consumer) throws Exception {
        HttpHeaders headers = httpRequest.getHttpHeaders();
        // The string converter is fixed to UTF-8 here, but the body is not decoded. It is read by
        // the stream converter added below.
        RestTemplate restTemplate = getRestTemplate(httpRequest, new FDLHttpResponseConf(StandardCharsets.UTF_8.name()), headers);
        HttpEntity<?> body = httpRequest.getHttpEntity();
        List<HttpMessageConverter<?>> messageConverters = restTemplate.getMessageConverters();
        // The list is copied into a new one so the stream converter can be appended after the
        // existing converters, which RestTemplate tries in order.
        List<HttpMessageConverter<?>> newMessageConverters = new ArrayList<>(messageConverters);
        newMessageConverters.add(new InputStreamHttpMessageConverter(consumer));
        restTemplate.setMessageConverters(newMessageConverters);
        long startTime = System.currentTimeMillis();
        ResponseEntity<InputStream> responseEntity = restTemplate.exchange(httpRequest.getUri(), httpRequest.getMethod(),
                body, InputStream.class);
        long executionTime = System.currentTimeMillis() - startTime;
        return new InputStreamHttpResponse().setBody(responseEntity.getBody())
                .setStatusCode(responseEntity.getStatusCodeValue())
                .setExecutionTime(executionTime)
                .setHeaders(responseEntity.getHeaders());
    }

    private RestTemplate getRestTemplate(HttpRequest httpRequest, FDLHttpResponseConf responseConf, HttpHeaders headers) throws Exception {
        // A null options object is replaced by an empty HttpOptions, so the factory methods below
        // can read keys without null checks.
        RestTemplate restTemplate = new RestTemplate(getClientHttpRequestFactory(Optional.ofNullable(
                httpRequest.getOptions()).orElse(new HttpOptions())));
        // It is inserted at index 0 so this charset-aware converter is tried before the default
        // string converter when a String body is read.
        restTemplate.getMessageConverters().add(0, new StringHttpMessageConverter(
                Charset.forName(responseConf.getCharset())));
        // Runs on each outgoing request and swaps its headers for the captured headers object from
        // httpRequest.getHttpHeaders().
        restTemplate.setInterceptors(new ArrayList<>(Collections.singletonList(
                (ClientHttpRequestInterceptor) (request, body, execution) -> {
                    HttpHeaders httpHeaders = request.getHeaders();
                    // The content type the body converter set is copied into the captured headers
                    // before the clear, or it would be lost. This mutates the object the
                    // HttpRequest handed out.
                    if (httpHeaders.getContentType() != null) {
                        headers.setContentType(httpHeaders.getContentType());
                    }
                    httpHeaders.clear();
                    httpHeaders.putAll(headers);
                    DPLogger.getLogger().debug("Http request headers: {}", headers);
                    return execution.execute(request, body);
                })
        ));
        return restTemplate;
    }

    protected ClientHttpRequestFactory getClientHttpRequestFactory(HttpOptions options) throws Exception {
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        clientHttpRequestFactory.setHttpClient(getHttpClient(options));
        // The timeout is read as a Long in milliseconds and applied to pool wait, connect and read
        // alike. Math.toIntExact throws ArithmeticException beyond int range, and a missing key
        // leaves the factory defaults.
        Long timeout = (Long) options.get("timeout");
        if (timeout != null) {
            int timeoutInt = Math.toIntExact(timeout);
            clientHttpRequestFactory.setConnectionRequestTimeout(timeoutInt);
            clientHttpRequestFactory.setConnectTimeout(timeoutInt);
            clientHttpRequestFactory.setReadTimeout(timeoutInt);
        }
        return clientHttpRequestFactory;
    }

    private CloseableHttpClient getHttpClient(HttpOptions options) throws Exception {
        // useSystemProperties lets JVM settings such as proxies apply. LaxRedirectStrategy also
        // follows redirects for POST, not only for GET and HEAD.
        return HttpClients.custom().useSystemProperties()
                .setSSLSocketFactory(getSSLConnectionSocketFactory(options))
                .setRetryHandler(getRetryHandler())
                .setRedirectStrategy(LaxRedirectStrategy.INSTANCE).build();
    }

    protected SSLConnectionSocketFactory getSSLConnectionSocketFactory(HttpOptions options) throws Exception {
        Boolean ignoreSsl = options.getOrDefault("ignore_ssl", false);
        if (ignoreSsl) {
            return new SSLConnectionSocketFactory(SSLContexts.custom().loadTrustMaterial(null, (x509Certificates, s) -> true)
                    .build(), NoopHostnameVerifier.INSTANCE);
        }
        SSLConf sslConf = (SSLConf) options.get("ssl_conf");
        if (sslConf != null && sslConf.isOpen()) {
            String sslCertPath = sslConf.getSslCertPath();
            String keystorePwd = sslConf.getPassword();
            // The keystore type comes from the certificate file's extension. For example "p12"
            // becomes "PKCS12", while any other extension is passed to KeyStore.getInstance as it
            // is.
            String extension = FileNameUtil.getExtension(sslCertPath);
            KeyStore keyStore = KeyStore.getInstance(suffixToProtocol.getOrDefault(extension, extension));
            try (InputStream certStream = ResourceIOUtils.read(sslCertPath)) {
                // With a null password the keystore is loaded without an integrity check.
                keyStore.load(certStream, keystorePwd == null ? null : keystorePwd.toCharArray());
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            // The trust strategy accepts a chain when any X509 trust manager built from the
            // keystore accepts it. When it returns false, the SSL context still checks the chain
            // against the same keystore.
            SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(keyStore, ((x509Certificates, s) -> {
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                return Arrays.stream(trustManagers).anyMatch(trustManager -> {
                    if (trustManager instanceof X509TrustManager) {
                        try {
                            ((X509TrustManager) trustManager).checkServerTrusted(x509Certificates, s);
                            return true;
                        } catch (CertificateException e) {
                            return false;
                        }
                    }
                    return false;
                });
            })).build();
            // Only TLSv1.2 is offered, the default cipher suites apply (null), and host names are
            // checked with the default verifier.
            return new SSLConnectionSocketFactory(
                    sslContext, new String[]{"TLSv1.2"}, null, SSLConnectionSocketFactory.getDefaultHostnameVerifier());
        }
        // Returns null when there is no open SSL configuration, which leaves HttpClientBuilder to
        // create its default socket factory.
        return null;
    }

    /**
     * 非http-client工具类中自带的retryHandler
     * 设定最大重试次数，最多支持5次重试
     */
    protected HttpRequestRetryHandler getRetryHandler() {
        // frequency is the count of attempts that have failed so far. Counts 1 to 4 may retry, and
        // at 5 the handler stops, so a request gets at most five attempts in all.
        return (exception, frequency, httpContext) -> {
            if (frequency >= RETRY_TIMES) {
                return false;
            }
            // A server that closed the connection without replying, or a connection reset, is
            // retried whatever the HTTP method.
            if (exception instanceof NoHttpResponseException) {
                return true;
            }
            if (exception instanceof SocketException && "Connection reset".equals(exception.getMessage())) {
                return true;
            }
            //不重试的异常集合
            if (exception instanceof InterruptedIOException
                    || exception instanceof UnknownHostException
                    || exception instanceof SSLException) {
                // InterruptedIOException covers socket and connect timeouts, so a timeout is never
                // retried.
                return false;
            }
            //retry if the http method is idempotent
            HttpClientContext clientContext = HttpClientContext.adapt(httpContext);
            // Any other failure is retried only when the request carries no entity. For example, a
            // GET is retried but a POST or PUT is not.
            return !(clientContext.getRequest() instanceof HttpEntityEnclosingRequest);
        };
    }


    protected HttpHeaders getHeaders(HttpRequest httpRequest) {
        HttpHeaders headers = new HttpHeaders();
        Map<String, List<String>> requestHeaders = httpRequest.getHeaders();
        if (requestHeaders != null) {
            headers.putAll(requestHeaders);
        }
        headers.add(HttpHeaders.USER_AGENT, "Mozilla/5.0");
        return headers;
    }

    private String prettyBody(String body) {
        // Bodies that parse as XML are re-indented; JSON and other text are returned unchanged.
        if (XmlUtil.valid(body)) {
            return XmlUtil.pretty(body);
        }
        return body;
    }

    /**
     * Turns the response into a raw InputStream for the streaming execute, checking status and
     * file type before handing the stream to the consumer.
     */
    class InputStreamHttpMessageConverter implements HttpMessageConverter<InputStream> {
        private Consumer<InputStream> consumer;

        public InputStreamHttpMessageConverter(Consumer<InputStream> consumer) {
            this.consumer = consumer;
        }

        @Override
        public boolean canRead(Class<?> aClass, MediaType mediaType) {
            // True for InputStream and its supertypes such as Object, whatever the media type.
            return aClass.isAssignableFrom(InputStream.class);
        }

        @Override
        public boolean canWrite(Class<?> aClass, MediaType mediaType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<MediaType> getSupportedMediaTypes() {
            return Collections.singletonList(MediaType.ALL);
        }

        @Override
        public InputStream read(Class<? extends InputStream> aClass, HttpInputMessage httpInputMessage) throws IOException, HttpMessageNotReadableException {
            // The status and file-type checks apply only when the message is a ClientHttpResponse;
            // any other message goes straight to the consumer.
            if (httpInputMessage instanceof ClientHttpResponse) {
                ClientHttpResponse clientHttpResponse = (ClientHttpResponse) httpInputMessage;
                // A non-2xx status throws HTTP_REQUEST_ERROR with the body read as UTF-8.
                // HttpStatus.valueOf throws IllegalArgumentException for a code it does not know.
                if (!HttpStatus.valueOf(clientHttpResponse.getStatusCode().value()).is2xxSuccessful()) {
                    throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR,
                            IOUtils.toString(httpInputMessage.getBody(), "utf-8"));
                }

                if (isNotFileInputStream(clientHttpResponse)) {
                    throw FineDPException.asException(FileTransferErrorCode.FILE_TRANSFER_RESPONSE_DATA_NOT_FILE_TYPE);
                }
            }

            // The consumer gets the body stream before it is returned, so what remains to read
            // afterwards depends on how much the consumer read.
            consumer.accept(httpInputMessage.getBody());
            return httpInputMessage.getBody();
        }

        private boolean isNotFileInputStream(ClientHttpResponse clientHttpResponse) {
            HttpHeaders headers = clientHttpResponse.getHeaders();
            String first = headers.getFirst(HttpHeaders.CONTENT_DISPOSITION);
            // A response counts as a file if it has a Content-Disposition header or an exactly
            // matching content type. For example, application/pdf matches, but application/pdf
            // with a charset parameter does not, and neither does a missing content type; those
            // need Content-Disposition to pass.
            return first == null && !fileStreamType.contains(headers.getContentType());
        }

        @Override
        public void write(InputStream inputStream, MediaType mediaType, HttpOutputMessage httpOutputMessage) throws IOException, HttpMessageNotWritableException {
            throw new UnsupportedEncodingException();
        }
    }
}
