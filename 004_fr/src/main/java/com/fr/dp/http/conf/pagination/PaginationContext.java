/*
 * Immutable snapshot of one pagination step: the request count, which the strategies treat as 1
 * for the first request, and the previous response, which may be null.
 */
package com.fr.dp.http.conf.pagination;

import com.fr.dp.http.response.HttpResponse;

public class PaginationContext {
    private final int requestTimes;

    private final HttpResponse response;

    public static PaginationContext of(int requestTimes, HttpResponse response) {
        return new PaginationContext(requestTimes, response);
    }

    private PaginationContext(int requestTimes, HttpResponse response) {
        this.requestTimes = requestTimes;
        this.response = response;
    }

    /**
     * 获取请求次数
     *
     * @return 请求次数
     */
    public int getRequestTimes() {
        return requestTimes;
    }

    /**
     * The stored response is raw, so the cast to a String body is unchecked and is not verified at
     * runtime.
     */
    @SuppressWarnings("unchecked")
    public HttpResponse<String> getResponse() {
        return response;
    }
}
