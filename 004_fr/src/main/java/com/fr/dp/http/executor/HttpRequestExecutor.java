/*
 * Contract for sending an HttpRequest and getting either a String response or a streamed body
 * given to a consumer. The default conf-taking method ignores conf and calls the single-argument
 * execute.
 */
package com.fr.dp.http.executor;

import com.fr.dp.http.conf.FDLHttpResponseConf;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.HttpResponse;

import java.io.InputStream;
import java.util.function.Consumer;

public interface HttpRequestExecutor {
    HttpResponse<String> execute(HttpRequest httpRequest) throws Exception;

    default HttpResponse<String> execute(HttpRequest httpRequest, FDLHttpResponseConf conf) throws Exception {
        return execute(httpRequest);
    }

    HttpResponse<InputStream> execute(HttpRequest httpRequest, Consumer<InputStream> consumer) throws Exception;
}
