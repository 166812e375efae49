/*
 * Servlet filter for a fixed list of endpoints that decrypts the request body before the chain
 * runs and encrypts the captured response body afterwards, but only when the request carries the
 * header Fdl-Encrypt with the value "encrypted". A static block prefixes every URL pattern with
 * the servlet name once, and initAndAddFilter registers the filter for plain REQUEST dispatches on
 * those patterns. DecryptRequestWrapper lets preHandle replace the body that downstream code
 * reads. EncryptResponseWrapper buffers what downstream writes, so postHandle can write the final
 * bytes to the real response. The alreadyDecrypted and alreadyEncrypted markers are checked so
 * that a body already marked is not transformed again.
 */
package com.fr.dp.filter;

import com.fr.base.ServerConfig;
import com.fr.dp.filter.wrapper.DecryptRequestWrapper;
import com.fr.dp.filter.wrapper.EncryptResponseWrapper;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.EncryptUtil;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;

import java.io.IOException;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 特定接口请求数据的解密和响应数据的加密
 */
public class EncryptFilter implements Filter {

    /**
     * A body that is exactly an empty JSON object is left undecrypted, the same as a null or empty
     * body.
     */
    private static final String EMPTY_JSON = "{}";

    public static final String FILTER_NAME = "encryptFilter";

    /**
     * 已经解密标识
     */
    public static final String ALREADY_DECRYPTED_KEY = "alreadyDecrypted";
    /**
     * Response header that postHandle adds before encrypting; when it already reads "true",
     * encryption is skipped.
     */
    private static final String ALREADY_ENCRYPTED_KEY = "alreadyEncrypted";

    /**
     * Marker value that both isUnDecrypted and isUnEncrypted compare against, case-sensitively.
     */
    public static final String TRUE = "true";

    /**
     * 需要拦截的url
     */
    private static final String[] urls = {
            "fdl/dev/datasource/preview",
            "fdl/dev/datasource/param/preview",
            "fdl/dev/datasource/field/refresh",
            "fdl/dev/datasource/field/target",
            "fdl/dev/datasource/create/sql",
            "fdl/dev/datasource/field/source/*",
            "fdl/dev/datasource/field/target/types",
            "fdl/dev/datasource/field/modify/execute",
            "fdl/dev/datasource/field/modify/sql",
            "fdl/dev/datasource/field/modifies",
            "fdl/dev/work/info/*",
            "fdl/dev/work/save",
            "fdl/dev/work/condition/translate",
            "fdl/dev/mongo/column/get",
            "fdl/dev/mongo/column/refresh",
            "fdl/dev/mongo/queryString/get/*",
            "fdl/pipeline/datasource/table/create/sql",
            "fdl/service/ds/sql/preview",
            "fdl/service/work/save",
            "fdl/service/work/test",
            "fdl/dev/work/publish",
            "fdl/dev/work/publish/check",
            "fdl/dev/work/format"
    };

    static {
        // Runs once when the class loads and rewrites each array entry in place to
        // servletName/pattern. ServerConfig must therefore be ready before the class is first
        // used, and the patterns must not be prefixed a second time.
        String servletName = ServerConfig.getInstance().getServletName();
        for (int i = 0; i < urls.length; i++) {
            urls[i] = StableUtils.pathJoin("", servletName, urls[i]);
        }
    }

    /**
     * 初始化并添加过滤器
     */
    public static void initAndAddFilter(ServletContext servletContext) {
        // Passing false for isMatchAfter places this filter before filters declared in the
        // deployment descriptor. Mapping only DispatcherType.REQUEST means forwards and includes
        // bypass it.
        FilterRegistration.Dynamic filter = servletContext.addFilter(FILTER_NAME, new EncryptFilter());
        filter.addMappingForUrlPatterns(EnumSet.of(DispatcherType.REQUEST), false, urls);
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {
        // Requests without the exact header go through the chain untouched, with plain-text bodies
        // in both directions.
        if (needEncrypted((HttpServletRequest) servletRequest)) {
            DecryptRequestWrapper requestWrapper = new DecryptRequestWrapper((HttpServletRequest) servletRequest);
            EncryptResponseWrapper responseWrapper = new EncryptResponseWrapper((HttpServletResponse) servletResponse);
            // Decryption must finish before the chain so handlers read plaintext. postHandle runs
            // only after the chain returns, when the whole response sits in the wrapper's buffer.
            preHandle(requestWrapper);
            filterChain.doFilter(requestWrapper, responseWrapper);
            postHandle(responseWrapper, requestWrapper.getRequestURL().toString());
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }

    }

    /**
     * 解密请求体
     *
     * @param requestWrapper 请求包装
     * @throws IOException
     */
    public void preHandle(DecryptRequestWrapper requestWrapper) throws IOException {
        // The marker is set before the body is inspected, so empty bodies are flagged too. The
        // body is decoded and re-encoded with the same request character encoding, so the byte
        // form handlers see matches that charset.
        if (isUnDecrypted(requestWrapper)) {
            requestWrapper.setAlreadyDecrypted();
            String encode = requestWrapper.getCharacterEncoding();
            long startTime = System.currentTimeMillis();
            String body = new String(requestWrapper.getBody(), encode);
            if (isBodyNotEmpty(body)) {
                String decrypt = EncryptUtil.decrypt(body);
                DPLogger.getLogger().debug("request body decrypt time consuming: {} ms, url : {}", System.currentTimeMillis() - startTime, requestWrapper.getRequestURL().toString());
                requestWrapper.setBody(decrypt.getBytes(encode));
            }
        }
    }

    /**
     * 当请求头的"Fdl-Encrypt"为"encrypted"时,说明需要对该请求做加解密
     */
    private boolean needEncrypted(HttpServletRequest servletRequest) {
        // Missing header or any other value, including a different letter case, means no
        // encryption for this request.
        String header = servletRequest.getHeader("Fdl-Encrypt");
        return "encrypted".equals(header);
    }

    /**
     * request中的请求体未解密,对应的key为"alreadyDecrypted" true:已解密 false：未解密
     */
    private boolean isUnDecrypted(HttpServletRequest servletRequest) {
        // An absent header counts as not yet decrypted.
        String alreadyEncrypted = servletRequest.getHeader(ALREADY_DECRYPTED_KEY);
        return !TRUE.equals(alreadyEncrypted);
    }

    /**
     * response中的响应体未加密,对应的key为"alreadyEncrypted" true:已加密 false：未加密
     */
    private boolean isUnEncrypted(HttpServletResponse servletResponse) {
        // An absent header counts as not yet encrypted.
        return !TRUE.equals(servletResponse.getHeader(ALREADY_ENCRYPTED_KEY));
    }

    /**
     * 请求体内容是否不为空
     *
     * @param body 请求体
     * @return 是否
     */
    private boolean isBodyNotEmpty(String body) {
        // Null, "" and "{}" all count as empty, so they are never passed to EncryptUtil.decrypt.
        return !EMPTY_JSON.equals(body) && StringUtils.isNotEmpty(body);
    }

    /**
     * Always copies the buffered body to the wrapped response; only the encryption step depends on
     * the marker. The marker header is added before the body is written, while headers can still
     * change. Both decoding and the final write use the response character encoding.
     */
    public void postHandle(EncryptResponseWrapper responseWrapper, String url) throws IOException {
        boolean unEncrypted = isUnEncrypted(responseWrapper);
        if (unEncrypted) {
            responseWrapper.addHeader(ALREADY_ENCRYPTED_KEY, TRUE);
        }
        String encode = responseWrapper.getCharacterEncoding();
        byte[] responseData = responseWrapper.getResponseData();
        ServletResponse response = responseWrapper.getResponse();
        String body = new String(responseData, encode);
        if (unEncrypted) {
            long startTime = System.currentTimeMillis();
            body = EncryptUtil.encrypt(body);
            DPLogger.getLogger().debug("response body encrypt time consuming: {} ms, url : {}", System.currentTimeMillis() - startTime, url);
        }
        // Writes through the wrapped response's stream, not the wrapper's buffer, so these bytes
        // reach the client instead of being captured again.
        if (response.getOutputStream() != null) {
            response.getOutputStream().write(body.getBytes(encode));
        }
    }

    @Override
    public void destroy() {

    }
}
