/*
 * Sends JSON requests to a BI server and turns its replies into typed objects, as the shared base
 * for the BI service classes. A subclass calls executeTableOperation with a URL suffix, which
 * builds the full URL with getFullUrl and then runs a GET or POST through one of the two
 * TableOpetration adapters. Each request gets a JSON content type, a timeout and an Authorization
 * header from getTokenForBI. The reply must carry success "true", and its data string is parsed
 * into the requested class. Tokens for named connections live in a static 30-minute cache shared
 * by all subclasses, and a failed first attempt is retried once with a freshly fetched token.
 */
package com.fr.dp.publicdata.bi.rmi.imp;

import com.fr.decision.authority.data.User;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.dp.datasource.connection.DPPublicDatasetConnectionUtil;
import com.fr.dp.datasource.connection.PublicDatasetConnection;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PublicDataErrorCode;
import com.fr.dp.exception.TerminableExceptionUtils;
import com.fr.dp.http.executor.DefaultHttpRequestExecutor;
import com.fr.dp.http.executor.HttpRequestExecutor;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.AbstractHttpRequest;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.http.utils.HttpUtils;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.rmi.BIHttpConnection;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.state.SateVariableManager;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.http.MediaType;
import com.fr.third.springframework.web.client.ResourceAccessException;

import java.lang.management.ManagementFactory;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.Query;

public abstract class AbstractBIHttpConnection implements BIHttpConnection {

    /**
     * Added only to tokens generated locally when connName is empty; tokens fetched for a named
     * connection are used as returned.
     */
    public static final String TOKEN_PREFIX = "Bearer ";
    /**
     * Default value of the "timeout" option, replaced by the connection's max wait when that is
     * set.
     */
    public static final Long MAX_TIMEOUT = 10000L;
    /**
     * Minutes a cached BI token stays in the cache after it was stored.
     */
    public static final int TOKEN_CACHE_EXPIRE_TIME = 30;
    /**
     * Adapters that let executeTableOperation issue a POST or a GET through one call shape; the
     * instance initializer below assigns them.
     */
    protected TableOpetration postOperation;
    protected TableOpetration getOperation;
    private final HttpRequestExecutor executor = new DefaultHttpRequestExecutor();
    private final ObjectMapper objectMapper = new ObjectMapper();
    /**
     * Static singleton, so a token cached by one service class is reused by every other subclass
     * for the same connection name.
     */
    private final BITokenCache tokenCache = BITokenCache.INSTANCE;

    {
        // The POST adapter forwards every argument to accessBIClientWithPost.
        postOperation = new TableOpetration() {
            @Override
            public <T> T excute(String userId, String connName, String url, Object requestBean, Class<T> responseType, String failedMessage, boolean useCache) {
                return accessBIClientWithPost(userId, connName, url, requestBean, responseType, failedMessage, useCache);
            }
        };
        // The GET adapter drops requestBean, since accessBIClientWithGet sends no body.
        getOperation = new TableOpetration() {
            @Override
            public <T> T excute(String userId, String connName, String url, Object requestBean, Class<T> responseType, String failedMessage, boolean useCache) {
                return accessBIClientWithGet(userId, connName, url, responseType, failedMessage, useCache);
            }
        };
    }

    /**
     * Expects a JSON envelope with success, data and errorMsg. success is compared as the string
     * "true", so only that value passes. data is returned as a raw string for the caller to parse,
     * and any other reply becomes a DATA_GET_FAILED exception carrying errorMsg.
     */
    @Override
    public String checkAndGetResponseStringData(String response) {
        Configuration responseJsonObject = Configuration.from(response);
        if ("true".equals(responseJsonObject.getString("success"))) {
            return responseJsonObject.getString("data");
        } else {
            throw FineDPException.asException(PublicDataErrorCode.DATA_GET_FAILED, responseJsonObject.getString("errorMsg"));
        }
    }

    /**
     * Runs the call first with useCache true, so a cached token may be used. If it throws
     * anything, the throwable goes to handleCancelException and the call is repeated once with
     * useCache false. That makes getTokenForBI fetch and re-cache a new token for a named
     * connection. An error from the second try goes to the caller. With an empty connName both
     * tries build a fresh token anyway.
     */
    protected <T, R> R executeTableOperation(T requestBean, TableOpetration tableOpetration, String connName, String userId, String urlSuffix, Class<R> responseClass, String errorMessage) {
        String fullUrl = getFullUrl(connName, urlSuffix);
        try {
            return tableOpetration.excute(userId, connName, fullUrl, requestBean, responseClass, errorMessage, true);
        } catch (Throwable throwable) {
            TerminableExceptionUtils.handleCancelException(throwable);
            return tableOpetration.excute(userId, connName, fullUrl, requestBean, responseClass, errorMessage, false);
        }
    }

    /**
     * Serialises requestBean with Jackson, posts it, and parses the data field of the reply into
     * responseType. A ResourceAccessException, which the Spring client raises on I/O failures such
     * as timeouts, maps to DATA_GET_TIMEOUT. Every other exception, including the envelope error
     * from checkAndGetResponseStringData, is rewrapped as DATA_GET_FAILED with failedMessage.
     */
    @Override
    public <T> T accessBIClientWithPost(String userId, String connName, String url, Object requestBean, Class<T> responseType, String failedMessage, boolean useCache) {
        try {
            String jsonValue = objectMapper.writeValueAsString(requestBean);
            HttpResponse<String> httpResponse = executor.execute(getDefaultHttpRequestByConnection(userId, connName, useCache)
                    .setUrl(url)
                    .setMethod(HttpMethod.POST)
                    .setBody(jsonValue));
            String jsonString = checkAndGetResponseStringData(httpResponse.getBody());
            return objectMapper.readValue(jsonString, responseType);
        } catch (ResourceAccessException e) {
            throw FineDPException.asException(PublicDataErrorCode.DATA_GET_TIMEOUT, failedMessage, e);
        } catch (Exception e) {
            throw FineDPException.asException(PublicDataErrorCode.DATA_GET_FAILED, failedMessage, e);
        }
    }

    /**
     * Same flow as the POST path but without a body, and every failure, timeouts included, maps to
     * DATA_GET_FAILED.
     */
    @Override
    public <T> T accessBIClientWithGet(String userId, String connName, String url, Class<T> responseType, String failedMessage, boolean useCache) {
        try {
            HttpResponse<String> httpResponse = executor.execute(getDefaultHttpRequestByConnection(userId, connName, useCache)
                    .setUrl(url)
                    .setMethod(HttpMethod.GET));
            String jsonString = checkAndGetResponseStringData(httpResponse.getBody());
            return objectMapper.readValue(jsonString, responseType);
        } catch (Exception e) {
            throw FineDPException.asException(PublicDataErrorCode.DATA_GET_FAILED, failedMessage, e);
        }
    }

    /**
     * Builds the request both verbs share: a JSON UTF-8 content type, a timeout option and, when a
     * token is available, the Authorization header. With no connection or a null max wait, the
     * timeout stays 10000; a connection with a max wait set overrides it. An empty token leaves
     * the header out instead of sending a blank one.
     */
    protected AbstractHttpRequest getDefaultHttpRequestByConnection(String userId, String connName, boolean useCache){
        DefaultHttpRequest httpRequest = new DefaultHttpRequest();
        HttpHeaders httpHeaders = new HttpHeaders();
        HttpOptions httpOptions = new HttpOptions();
        httpHeaders.setContentType(MediaType.APPLICATION_JSON_UTF8);
        httpOptions.set("timeout", MAX_TIMEOUT);
        PublicDatasetConnection connection = (PublicDatasetConnection) ConnectionConfig.getInstance().getConnection(connName);
        if(connection != null && connection.getMaxWait() != null){
            httpOptions.set("timeout", connection.getMaxWait());
        }
        // The token is looked up each time a request is built, so the useCache flag passed down
        // from executeTableOperation decides here whether the cache is read.
        String biToken = getTokenForBI(userId, connName, useCache);
        if (StringUtils.isNotEmpty(biToken)) {
            httpHeaders.set(HttpHeaders.AUTHORIZATION, biToken);
        }
        return httpRequest.setHeaders(httpHeaders).setOptions(httpOptions);
    }

    @Override
    public String getFullUrl(String connName, String urlSuffix) {
        String biPreUrl = "";
        if (StringUtils.isNotEmpty(connName)) {
            PublicDatasetConnection connection = (PublicDatasetConnection) ConnectionConfig.getInstance().getConnection(connName);
            if (connection == null) {
                throw FineDPException.asException(PublicDataErrorCode.DATA_GET_FAILED, String.format("BI connection not found: %s", connName));
            }
            String url = connection.getUrl();
            biPreUrl = HttpUtils.checkAndFixIP(url);
        } else {
            // connName 为空时表示 从BI向BI发请求 集成环境
            String contextPath = (String) SateVariableManager.get("fineServletURL");
            Optional<String> port = getTomcatPort();
            if(port.isPresent()) {
                biPreUrl = String.format("http://localhost:%s%s", port.get(), contextPath);
            }
        }
        DPLogger.getLogger().debug(String.format("bi http address: %s", biPreUrl));
        return biPreUrl + urlSuffix;
    }

    /**
     * Finds the local HTTP port through JMX by querying ProtocolHandler MBeans whose name
     * attribute starts with a quoted "http-" and reading the port key of the first match. With no
     * match, next() throws, and that is caught below like any other error; after
     * handleCancelException it is logged and an empty Optional is returned.
     */
    private Optional<String> getTomcatPort(){
        try{
            MBeanServer beanServer = ManagementFactory.getPlatformMBeanServer();
            Set<ObjectName> objectNames =  beanServer.queryNames(new ObjectName("*:type=ProtocolHandler,*"), Query.match(Query.attr("name"), Query.value("\"http-*")));
            return Optional.ofNullable(objectNames.iterator().next().getKeyProperty("port"));
        }catch (Throwable e){
            TerminableExceptionUtils.handleCancelException(e);
            DPLogger.getLogger().error("Integrated environment reports error when obtaining BI process port", e);
            return Optional.empty();
        }
    }

    /**
     * Three cases. With an empty connName, a token is generated for the user with userId, or for
     * the first admin user when userId is empty, and prefixed with "Bearer "; it is never cached.
     * With a named connection, useCache set and a non-empty cached value, that value is returned.
     * Otherwise the remote BI token is fetched, stored under connName and returned. Any exception
     * is logged and rethrown as DATA_GET_FAILED.
     */
    @Override
    public String getTokenForBI(String userId, String connName, boolean useCache) {
        try {
            if (StringUtils.isEmpty(connName)) {
                //集成环境下调用传空connName，按userId对应用户（无userId时取管理员）生成token
                User user = StringUtils.isNotEmpty(userId) ? UserService.getInstance().getUserByUserId(userId) : UserService.getInstance().getAdminUserList().get(0);
                String token = LoginService.getInstance().generateAndStoreToken(user.getUserName(), user.getTenantId(), 1);
                return TOKEN_PREFIX + token;
            } else if (useCache && StringUtils.isNotEmpty(tokenCache.getToken(connName))) {
                return tokenCache.getToken(connName);
            } else {
                //独立环境下调用传connName，获取远程BI的token并缓存
                String cacheToken = DPPublicDatasetConnectionUtil.getRemoteBiToken(connName);
                // Stored even when useCache is false, so the retry in executeTableOperation
                // refreshes the entry for later calls.
                tokenCache.putToken(connName, cacheToken);
                return cacheToken;
            }
        } catch (Exception exception) {
            DPLogger.getLogger().error(exception.getMessage(), exception);
            throw FineDPException.asException(PublicDataErrorCode.DATA_GET_FAILED, exception);
        }
    }

    /**
     * Per-connection token store. Entries expire 30 minutes after they are written, and the Guava
     * cache allows concurrent access, tuned for 16 concurrent writers.
     */
    static class BITokenCache {

        private static BITokenCache INSTANCE = new BITokenCache();

        private BITokenCache() {
        }

        private Cache<String, String> cache = CacheBuilder.newBuilder()
                .expireAfterWrite(TOKEN_CACHE_EXPIRE_TIME, TimeUnit.MINUTES)
                .concurrencyLevel(16)
                .build();

        /**
         * Returns null when there is no entry or it has expired.
         */
        public String getToken(String connName) {
            return cache.getIfPresent(connName);
        }

        public void putToken(String connName, String token) {
            cache.put(connName, token);
        }

        public void removeToken(String connName) {
            cache.invalidate(connName);
        }
    }

    /**
     * Common shape for the GET and POST adapters, so executeTableOperation can run either one; the
     * GET side ignores requestBean.
     */
    interface TableOpetration {
        <T> T excute(String userId, String connName, String url, Object requestBean, Class<T> responseType, String failedMessage, boolean useCache);
    }

}
