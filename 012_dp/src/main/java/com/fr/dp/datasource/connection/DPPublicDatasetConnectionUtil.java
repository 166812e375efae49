/*
 * Fetches an access token for a public dataset connection from its remote server, and the
 * connection test uses the same call. The token request is a GET to the connection URL with the
 * login credentials in the query string. The reply is JSON wrapped in a callback, and the
 * accessToken inside it is returned with a "Bearer " prefix. Every failure inside the request path
 * ends as a FineDPException with TOKEN_GET_FAILED.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.executor.HttpRequestExecutor;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.HttpUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.http.MediaType;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Optional;

public class DPPublicDatasetConnectionUtil {

    /**
     * Default request timeout in milliseconds, used when the connection sets no maximum wait.
     */
    private static final Long MAX_TIMEOUT = 10000L;

    private static final String TOKEN_PREFIX = "Bearer ";

    /**
     * The executor and the mapper are shared by all calls to these static methods.
     */
    private static final HttpRequestExecutor executor = new DefaultHttpRequestExecutor();

    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static String getRemoteBiToken(String connName) {
        // The cast sits outside the try block below, so a connection of another type under this
        // name throws ClassCastException instead of TOKEN_GET_FAILED. A missing name gives null,
        // which the next overload rejects.
        PublicDatasetConnection connection = (PublicDatasetConnection) ConnectionConfig.getInstance()
                .getConnection(connName);
        return getRemoteBiToken(connection);
    }

    public static String getRemoteBiToken(PublicDatasetConnection connection) {

        if (connection == null) {
            throw FineDPException.asException(PublicDataErrorCode.TOKEN_GET_FAILED);
        }

        try {
            String username = connection.getUsername();
            String password = connection.getPassword();

            // 获取到解密后的密码, 如果获取不到,也将原密码直接传过去
            password = Optional.ofNullable(EncryptUtil.decrypt(password, "symmetric")).orElse(password);

            // Both credentials are URL-encoded as UTF-8, so a password such as "a&b" is sent as
            // "a%26b" and does not split the query.
            String tokenSuffix = String.format("/login/cross/domain?fine_username=%s&fine_password=%s&validity=-2&callback=",
                    URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8"));
            String fullUrl = HttpUtils.checkAndFixIP(connection.getUrl() + tokenSuffix);

            // 默认超时为10000毫秒[10s], 连接配置了最大等待时间时以其为准
            HttpOptions httpOptions = new HttpOptions();
            httpOptions.set("timeout", MAX_TIMEOUT);
            if (connection.getMaxWait() != null) {
                httpOptions.set("timeout", connection.getMaxWait());
            }

            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setContentType(MediaType.APPLICATION_JSON_UTF8);

            HttpResponse<String> httpResponse =
                    executor.execute(new DefaultHttpRequest()
                            .setUrl(fullUrl)
                            .setMethod(HttpMethod.GET)
                            .setHeaders(httpHeaders)
                            .setOptions(httpOptions));

            String response = httpResponse.getBody();
            // 响应为回调包裹的JSON, 取括号内的内容
            String body = response.substring(response.indexOf('(') + 1, response.lastIndexOf(')'));

            Map map = objectMapper.readValue(body, Map.class);
            String accessToken = (String) map.get("accessToken");
            if (StringUtils.isEmpty(accessToken)) {
                throw FineDPException.asException(PublicDataErrorCode.TOKEN_GET_FAILED);
            }

            // A token "abc" is returned as "Bearer abc".
            return TOKEN_PREFIX + accessToken;
        } catch (Throwable throwable) {
            TerminableExceptionUtils.handleCancelException(throwable);
            DPLogger.getLogger().error(throwable.getMessage(), throwable);
            throw FineDPException.asException(PublicDataErrorCode.TOKEN_GET_FAILED);
        }

    }

    public static void testConnection(PublicDatasetConnection connection) {
        // Any failure already throws inside getRemoteBiToken, so the test passes exactly when a
        // token is returned.
        String token = getRemoteBiToken(connection);
        if (StringUtils.isEmpty(token)) {
            throw FineDPException.asException(PublicDataErrorCode.TOKEN_GET_FAILED);
        }
    }

}
