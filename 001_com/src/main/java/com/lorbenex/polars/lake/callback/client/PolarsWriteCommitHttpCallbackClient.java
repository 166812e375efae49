/*
 * Sends one JSON string per call as an HTTP POST to a fixed URL, and turns any transport failure,
 * interruption or non-2xx reply into a RuntimeException. The URI and the JDK client are built once
 * in the constructor and reused by every send, so one instance serves any number of messages.
 */
package com.lorbenex.polars.lake.callback.client;

import java.io.Closeable;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Posts callback messages as JSON to one URL. A failed or non-2xx call throws, so the caller can
 * log or retry it.
 */
public class PolarsWriteCommitHttpCallbackClient implements Closeable {

    private final URI uri;
    private final Duration timeout;
    private final HttpClient httpClient;

    public PolarsWriteCommitHttpCallbackClient(String httpUrl, long httpTimeoutMs) {
        this.uri = URI.create(httpUrl);
        // One duration serves as both the connect timeout of the client and the whole-request
        // timeout of each send.
        this.timeout = Duration.ofMillis(httpTimeoutMs);
        this.httpClient = HttpClient.newBuilder().connectTimeout(timeout).build();
    }

    public void send(String message) {
        HttpRequest request = HttpRequest.newBuilder(uri)
                .timeout(timeout)
                .header("Content-Type", "application/json;charset=UTF-8")
                .POST(HttpRequest.BodyPublishers.ofString(message, StandardCharsets.UTF_8))
                .build();
        HttpResponse<String> response;
        try {
            response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("Send callback message to " + uri + " failed", e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before wrapping, so code further up the stack can
            // still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new RuntimeException("Send callback message to " + uri + " interrupted", e);
        }
        // Integer division keeps only the status class: 204 gives 2 and passes, while 302 gives 3
        // and 404 gives 4, and both throw with the reply body in the message.
        if (response.statusCode() / 100 != 2) {
            throw new RuntimeException("Send callback message to " + uri + " failed, status : "
                    + response.statusCode() + ", body : " + response.body());
        }
    }

    /**
     * The JDK client keeps no resources that need closing.
     */
    @Override
    public void close() {
    }
}
