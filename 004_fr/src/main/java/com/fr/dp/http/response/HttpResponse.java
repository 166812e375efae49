package com.fr.dp.http.response;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Http请求响应数据
 */
public interface HttpResponse<T> {

    /**
     * 响应头
     */
    Map<String, List<String>> getHeaders();

    /**
     * 响应内容, 各子类由泛型确定身体的内容
     *
     * @return 响应内容
     */
    T getBody();

    /**
     * http返回状态码
     */
    int getStatusCode();

    /**
     * 请求执行时间
     * 单位：ms
     */
    long getExecutionTime();

    /**
     * 获取请求状态码和请求头
     */
    default String getStatusAndHeaders() {
        String statusCode = String.valueOf(getStatusCode());
        // Empty headers print as "[]". Otherwise each entry becomes "name:v1,v2" and the entries
        // are joined with commas inside brackets, so {A=[1,2], B=[3]} gives "[A:1,2,B:3]". A null
        // header map throws here.
        String headers = getHeaders().isEmpty() ? "[]"
                : String.format("[%s]", getHeaders().entrySet().stream()
                .map(entry -> String.format("%s:%s", entry.getKey(), String.join(",", entry.getValue())))
                .collect(Collectors.joining(",")));
        String response = "response：\n" +
                " - HttpStatusCode：%s\n" +
                " - Headers:\n" +
                "%s";
        // Unlike the full report in AbstractHttpResponse, this leaves out the body and the
        // execution time.
        return String.format(response, statusCode, headers);
    }
}
