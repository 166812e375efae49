/*
 * Converts an FDLHttpRequestConf into an executable HttpRequest. Headers are built from name/value
 * maps, and two control headers, the timeout and SSL verification, are read into HttpOptions and
 * then removed. The body type picks a stream request or a default one. transfer is the only public
 * entry; it validates the body, then calls processHeader, isIgnoreSsl and resolveMethod in that
 * order.
 */
package com.fr.dp.http.utils;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.RequestBody;
import com.fr.dp.http.exception.ApiErrorCode;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.AbstractHttpRequest;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.request.InputStreamHttpRequest;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.http.MediaType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @description: 对请求参数进行转换处理工具
 **/
public class ConfigTransferUtil {
    /**
     * 请求接口的业务代理参数FDLTimeout key，不区分大小写
     */
    public static final String REQUEST_TIMEOUT_KEY = "FDLTimeout";
    /**
     * A value of "false" in any case turns on ignore_ssl; the name is matched exactly against the
     * raw configuration, unlike the timeout key, which is looked up in HttpHeaders.
     */
    public static final String SSL_CERTIFICATE_VERIFICATION_KEY = "SSL-certificate-verification";

    /**
     * 默认超时时间
     */
    private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(10);

    public static HttpRequest transfer(FDLHttpRequestConf fdlHttpRequestConf) {
        // The body is validated before any header or option is built.
        fdlHttpRequestConf.getBody().checkValid();

        HttpHeaders headers = processHeader(fdlHttpRequestConf.getHeaders());
        // Options carry the timeout in milliseconds: an FDLTimeout header of 30 becomes 30000, and
        // without that header the value is 10000. A non-numeric value makes Long.parseLong throw.
        HttpOptions httpOptions = new HttpOptions();
        // SSL证书的过期校验设置
        httpOptions.set("ignore_ssl", isIgnoreSsl(fdlHttpRequestConf.getHeaders()));
        // 超时时间设置
        httpOptions.set("timeout",
                headers.containsKey(REQUEST_TIMEOUT_KEY) ? TimeUnit.SECONDS.toMillis(Long.parseLong(headers.getFirst(REQUEST_TIMEOUT_KEY))) : DEFAULT_TIMEOUT);
        // SSL证书配置设置
        httpOptions.set("ssl_conf", fdlHttpRequestConf.getSslConf());

        // 删除自定义设置用headers，避免继续传递
        headers.remove(REQUEST_TIMEOUT_KEY);
        // Both control headers are removed only after the options are read, because the timeout
        // lookup needs them in headers; HttpHeaders matches names case-insensitively.
        headers.remove(SSL_CERTIFICATE_VERIFICATION_KEY);

        // BINARY bodies use InputStreamHttpRequest, and every other body type uses
        // DefaultHttpRequest.
        AbstractHttpRequest<?> httpRequest = fdlHttpRequestConf.getBody().getType() == RequestBody.RequestBodyType.BINARY ? new InputStreamHttpRequest() : new DefaultHttpRequest();
        // The method name is resolved here, so an unsupported method fails only after the headers
        // and options are built.
        return httpRequest.setUrl(fdlHttpRequestConf.getUrl())
                .setHeaders(headers)
                .setBody(fdlHttpRequestConf.getBody().getBodyContent().getProcessedContent())
                .setMethod(resolveMethod(fdlHttpRequestConf.getRequestMethod().name()))
                .setOptions(httpOptions);
    }

    /**
     * Each entry's name/value pair is set with replacement, so a later duplicate name overwrites
     * an earlier one.
     */
    private static HttpHeaders processHeader(List<Map<String, String>> headerConf) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (Map<String, String> map : headerConf) {
            String name = map.get("name");
            String value = map.get("value");
            // 一条headerConf对应多条header,对应于DOM界面中header值对应值为空时，value值为json格式的多条headerConf
            if ("".equals(name) && JsonUtil.valid(value)) {
                // An empty name with a valid JSON value is expanded: all keys of that JSON object
                // are added as headers at once.
                Map newMap = JsonUtil.toMap(value);
                httpHeaders.putAll(newMap);
            } else {
                // Any other entry, including an empty name with a non-JSON value, is set directly.
                httpHeaders.set(name, value);
            }
        }
        // content-type为空字符串时默认为"application/x-www-form-urlencoded"
        if ("".equals(httpHeaders.getFirst("Content-Type"))) {
            httpHeaders.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        }
        return httpHeaders;
    }

    private static HttpMethod resolveMethod(String method) {
        HttpMethod httpMethod = HttpMethod.resolve(method);
        // A name that HttpMethod.resolve cannot match returns null and ends in
        // UNSUPPORTED_HTTP_METHOD.
        if (httpMethod == null) {
            throw FineDPException.asException(ApiErrorCode.UNSUPPORTED_HTTP_METHOD);
        }
        return httpMethod;
    }

    private static boolean isIgnoreSsl(List<Map<String, String>> headers) {
        // Only raw configuration entries are checked, with an exact name match and a
        // case-insensitive "false"; one matching entry is enough.
        return headers.stream().anyMatch(h -> SSL_CERTIFICATE_VERIFICATION_KEY.equals(h.get("name")) && "false".equalsIgnoreCase(h.get("value")));
    }
}
