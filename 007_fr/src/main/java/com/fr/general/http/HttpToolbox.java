/*
 * Sends GET and POST requests through one shared Apache HttpClient and returns the response body
 * as text. The get and post helpers turn parameter maps into a query string or a UTF-8 form body,
 * build an HttpRequest and pass it to executeAndParse. executeAndParse calls execute, reads the
 * body with TextResponseHandle and closes the response. execute maps the request to an HttpGet or
 * HttpPost with its headers and config, and its callers own the returned response.
 */
package com.fr.general.http;

import com.fr.general.http.handle.TextResponseHandle;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.NameValuePair;
import com.fr.third.org.apache.http.client.entity.UrlEncodedFormEntity;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.client.methods.HttpRequestBase;
import com.fr.third.org.apache.http.client.utils.URIBuilder;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple HTTP calls returning the response text.
 */
public class HttpToolbox {

    /**
     * useSystemProperties makes the client follow JVM system properties such as the proxy
     * settings. Every call shares this one client, and nothing here closes it.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom().useSystemProperties().build();

    private HttpToolbox() {
    }

    public static String get(String url) throws IOException {
        return get(url, null, null);
    }

    /**
     * GET with the parameters added to the query of the url.
     */
    public static String get(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        String target = url;
        if (params != null && !params.isEmpty()) {
            try {
                URIBuilder builder = new URIBuilder(url);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // addParameter appends, so a key already in the url's query is repeated, not
                    // replaced. For example, url a?x=1 with x=2 gives a?x=1&x=2.
                    builder.addParameter(entry.getKey(), entry.getValue());
                }
                target = builder.build().toString();
            } catch (URISyntaxException e) {
                // Wrapped so callers handle one exception type; the message about the malformed
                // url is kept.
                throw new IOException(e.getMessage(), e);
            }
        }
        return executeAndParse(HttpRequest.custom().url(target).headers(headers).get().build());
    }

    public static String post(String url, Map<String, ?> params) throws IOException {
        return post(url, params, null);
    }

    /**
     * POST of the parameters as a form.
     */
    public static String post(String url, Map<String, ?> params, Map<String, String> headers) throws IOException {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Non-string values become their String.valueOf text, so 5 gives "5"; a null value
                // stays null in the pair.
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue())));
            }
        }
        return executeAndParse(HttpRequest.custom().url(url).headers(headers)
                .post(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8)).build());
    }

    /**
     * Runs the request and returns the body text.
     *
     * @throws IOException also when the status is not 200
     */
    public static String executeAndParse(HttpRequest request) throws IOException {
        try (CloseableHttpResponse response = execute(request)) {
            // The body is read before the status check so the error message can include what the
            // server sent. try-with-resources closes the response either way.
            String text = TextResponseHandle.DEFAULT.parse(response);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                throw new IOException("HTTP " + status + " from " + request.getUrl() + ": " + text);
            }
            return text;
        }
    }

    /**
     * Runs the request with the shared client; the caller closes the response.
     */
    public static CloseableHttpResponse execute(HttpRequest request) throws IOException {
        return execute(CLIENT, request);
    }

    public static CloseableHttpResponse execute(CloseableHttpClient client, HttpRequest request) throws IOException {
        HttpRequestBase method;
        // Any method other than exactly "POST" is sent as GET.
        if ("POST".equals(request.getMethod())) {
            HttpPost post = new HttpPost(request.getUrl());
            post.setEntity(request.getEntity());
            method = post;
        } else {
            method = new HttpGet(request.getUrl());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            method.setHeader(header.getKey(), header.getValue());
        }
        // Without a config, the client's defaults apply.
        if (request.getConfig() != null) {
            method.setConfig(request.getConfig());
        }
        return client.execute(method);
    }
}
