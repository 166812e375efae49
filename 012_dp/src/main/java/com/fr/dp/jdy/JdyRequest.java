/*
 * Wraps a remote form platform's v5 HTTP API as static calls. Each public method builds a
 * parameter map or takes a ready body, then hands it to doRequestRetry, which serializes it to
 * JSON and POSTs it to baseUrl plus a fixed path. Every attempt first waits on a per-apiKey rate
 * limiter, and dealResponse then sorts the status into success, retry or failure. Callers get
 * either the raw JSON string or a FineDPException. List methods page with skip and limit, and the
 * column methods add system fields; Handler is a fluent builder that holds ids, filter and retry
 * settings and converts the filter when it is set.
 */
package com.fr.dp.jdy;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.http.conf.SSLConf;
import com.fr.dp.http.options.HttpOptions;
import com.fr.dp.http.request.DefaultHttpRequest;
import com.fr.dp.http.request.HttpRequest;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.third.guava.collect.Lists;
import com.fr.third.guava.collect.Sets;
import com.fr.third.guava.util.concurrent.RateLimiter;
import com.fr.third.jayway.jsonpath.JsonPath;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.http.HttpHeaders;
import com.fr.third.springframework.http.HttpMethod;
import com.fr.third.springframework.web.client.HttpStatusCodeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class JdyRequest {

    /**
     * System field names that getColumnList types as "datetime"; any other system field gets its
     * own name as its type.
     */
    private static final Set<String> SYSTEM_COLUMNS_DATETIME_TYPE = Sets.newHashSet("createTime", "updateTime", "deleteTime");

    /**
     * Fields that getColumnData appends after the fetched ones, each built with its own name for
     * all three JdyColumnBean constructor arguments.
     */
    private static final Set<String> DEFAULT_SYSTEM_COLUMNS_NAME = Sets.newHashSet("_id", "entryId", "appId");

    /**
     * Filter methods whose value Handler.dealWithFilter parses into a list and hands to
     * JdyFilterWidget; conditions with any other method are left as given.
     */
    private static final Set<String> FILTER_METHOD_NEED_VALUE = Sets.newHashSet("eq", "ne", "range", "in", "nin", "like");

    /**
     * 获取简道云app列表
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param sslConf 接口https配置
     * @return app列表
     */
    public static List<Map<String, String>> getJdyAppList(String baseUrl, String apiKey, SSLConf sslConf) {
        Map<String, Integer> params = new HashMap<>();
        params.put("limit", 100);
        List<Map<String, String>> result = new ArrayList<>();
        int skip = 0;
        List<Map<String, String>> tempResult;
        // Pages 100 at a time and stops once a page returns fewer than 100, so 250 apps take three
        // calls (100, 100, 50), while exactly 200 take a third call that returns nothing.
        do {
            // skip is overwritten on the same map before each call, so one map serves every page.
            params.put("skip", skip);
            String stringData = doRequestRetry(baseUrl, "/v5/app/list", apiKey, params, 3, sslConf);
            tempResult = JsonPath.read(stringData, ".apps[*]");
            result.addAll(tempResult);
            skip += 100;
        } while (tempResult.size() == 100);
        return result;
    }

    /**
     * 获取简道云表单列表
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param appId   简道云app应用id
     * @param sslConf 接口https配置
     * @return 表单列表
     */
    public static List<Map<String, String>> getJdyEntryList(String baseUrl, String apiKey, String appId, SSLConf sslConf) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", 100);
        params.put("app_id", appId);
        List<Map<String, String>> result = new ArrayList<>();
        int skip = 0;
        List<Map<String, String>> tempResult;
        do {
            params.put("skip", skip);
            // Same paging as getJdyAppList, with app_id kept in every page request and items read
            // from forms instead of apps.
            String stringData = doRequestRetry(baseUrl, "/v5/app/entry/list", apiKey, params, 3, sslConf);
            tempResult = JsonPath.read(stringData, ".forms[*]");
            result.addAll(tempResult);
            skip += 100;
        } while (tempResult.size() == 100);
        return result;
    }

    /**
     * 获取表单字段描述信息（包含系统字段）
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param appId   简道云app应用id
     * @param entryId 简道云表单id
     * @param sslConf 接口https配置
     * @return 包含默认系统字段的字段列表
     */
    public static List<JdyColumnBean> getColumnData(String baseUrl, String apiKey, String appId, String entryId, SSLConf sslConf) {
        List<JdyColumnBean> widgets = getColumnList(baseUrl, apiKey, appId, entryId, sslConf);
        // Adds to the list just returned by getColumnList, so the three default fields come after
        // its widgets and system widgets.
        DEFAULT_SYSTEM_COLUMNS_NAME.forEach(e -> widgets.add(new JdyColumnBean(e, e, e)));
        return widgets;
    }

    /**
     * 获取表单字段列表
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param appId   简道云app应用id
     * @param entryId 简道云表单id
     * @param sslConf 接口https配置
     * @return 包括系统字段的字段列表
     */
    public static List<JdyColumnBean> getColumnList(String baseUrl, String apiKey, String appId, String entryId, SSLConf sslConf) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("entry_id", entryId);
        String data = doRequestRetry(baseUrl, "/v5/app/entry/widget/list", apiKey, map, 3, sslConf);
        List<JdyColumnBean> entryColumns = new ArrayList<>();
        // The response is parsed twice: widgets are mapped field by field onto JdyColumnBean,
        // while sysWidgets contribute only their name.
        List<Configuration> entryConfigs = Configuration.from(data).getListConfiguration(".widgets");
        List<Configuration> systemConfigs = Configuration.from(data).getListConfiguration(".sysWidgets");
        entryConfigs.forEach(config -> entryColumns.add(JsonUtil.parseToObject(config.toJSON(), JdyColumnBean.class)));
        systemConfigs.forEach(config -> {
            String name = config.getString(".name");
            // Example: a system widget named updateTime becomes a column of type "datetime", while
            // a system widget with any other name N gets type N.
            String type = SYSTEM_COLUMNS_DATETIME_TYPE.contains(name) ? "datetime": name;
            entryColumns.add(new JdyColumnBean(name, name, type));
        });
        return entryColumns;
    }

    /**
     * 返回字段列表
     * 返回内容中包含简道云表单字段的所有信息
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param appId   简道云app应用id
     * @param entryId 简道云表单id
     * @param sslConf 接口https配置
     * @return 没有处理过由简道云接口返回的JdyColumnBean
     */
    public static List<JdyColumnBean> getFormWidgets(String baseUrl, String apiKey, String appId, String entryId, SSLConf sslConf) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("entry_id", entryId);
        String data = doRequestRetry(baseUrl, "/v5/app/entry/widget/list", apiKey, map, 3, sslConf);
        // Unlike getColumnList, sysWidgets are not read, so only form-defined fields come back.
        List<Configuration> widgets = Configuration.from(data).getListConfiguration(".widgets");
        return widgets.stream()
                .map(e -> JsonUtil.parseToObject(e.toJSON(), JdyColumnBean.class))
                .collect(Collectors.toList());
    }

    /*===========================获取表单信息==============================*/

    /**
     * 获取表单信息
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param appId   简道云app应用id
     * @param entryId 简道云表单id
     * @param dataId  简道云填报数据id
     * @param filter  过滤的条件
     * @param limit   简道云接口每次请求返回条数
     * @param retry   失败重试次数
     * @param sslConf 接口https配置
     * @return 表单信息
     */
    public static String getEntryData(String baseUrl, String apiKey, String appId, String entryId, String dataId, Object filter, int limit, int retry, SSLConf sslConf) {
        Map<String, Object> map = new HashMap<>();
        map.put("data_id", dataId);
        map.put("filter", filter);
        map.put("limit", limit);
        map.put("app_id", appId);
        map.put("entry_id", entryId);
        // The response is returned as the raw JSON string, for the caller to parse.
        return doRequestRetry(baseUrl, "/v5/app/entry/data/list", apiKey, map, retry, sslConf);
    }

    /*=======================录入、删除、更新数据=========================*/

    public static String createEntryData(String baseUrl, String apiKey, Object body, int retry) {
        // Falls back to a newly constructed SSLConf when no HTTPS settings are given.
        return createEntryData(baseUrl, apiKey, body, retry, new SSLConf());
    }

    public static String createEntryData(String baseUrl, String apiKey, Object body, int retry, SSLConf sslConf) {
        // The body is serialized as is, so its shape must already match what the endpoint expects.
        return doRequestRetry(baseUrl, "/v5/app/entry/data/create", apiKey, body, retry, sslConf);
    }

    public static String batchCreateEntryData(String baseUrl, String apiKey, Object body, int retry, SSLConf sslConf) {
        return doRequestRetry(baseUrl, "/v5/app/entry/data/batch_create", apiKey, body, retry, sslConf);
    }

    public static String updateEntryData(String baseUrl, String apiKey, Object body, int retry, SSLConf sslConf) {
        return doRequestRetry(baseUrl, "/v5/app/entry/data/update", apiKey, body, retry, sslConf);
    }

    public static String deleteEntryData(String baseUrl, String apiKey, Object body, int retry, SSLConf sslConf) {
        return doRequestRetry(baseUrl, "/v5/app/entry/data/delete", apiKey, body, retry, sslConf);
    }

    public static String batchDeleteEntryData(String baseUrl, String apiKey, Object body, int retry, SSLConf sslConf) {
        return doRequestRetry(baseUrl, "/v5/app/entry/data/batch_delete", apiKey, body, retry, sslConf);
    }

    /*======================== Internal Methods =================*/

    /**
     * 测试apiKey接口的联通性
     *
     * @param baseUrl 简道云接口地址
     * @param apiKey  简道云apiKey
     * @param sslConf 接口https配置
     */
    public static void test(String baseUrl, String apiKey, SSLConf sslConf) {
        Map<String, Integer> params = new HashMap<>();
        params.put("limit", 1);
        // A single one-item app list call whose result is discarded; success means no exception,
        // and any failure surfaces as the FineDPException from doRequestRetry.
        doRequestRetry(baseUrl, "/v5/app/list", apiKey, params, 3, sslConf);
    }

    /**
     * Makes at most retry + 1 attempts. With retry = 3 there are up to four attempts, with a
     * warning logged before the second, third and fourth; after the fourth failure the error log
     * reports 3 retries and RETRY_OUT_LIMIT is thrown. A retry of 0 or less gives one attempt
     * only.
     */
    private static String doRequestRetry(String baseUrl, String uri, String apiKey, Object params, int retry, SSLConf sslConf) {
        int retryNum = 0;
        try {
            do {
                Pair<Boolean, String> pair;
                try {
                    HttpResponse<String> response = doRequest(baseUrl, uri, apiKey, params, sslConf);
                    pair = dealResponse(response.getStatusCode(), response.getBody());
                } catch (HttpStatusCodeException e) {
                    // A status raised as HttpStatusCodeException goes through the same
                    // dealResponse rules as a normal response, using its code and body.
                    pair = dealResponse(e.getStatusCode().value(), e.getResponseBodyAsString());
                }
                if (pair.getLeft()) {
                    return pair.getRight();
                }
                ++retryNum;
                if (retryNum <= retry) {
                    DPLogger.getLogger().warn(String.format("请求异常，进行第%d次重试", retryNum));
                }
            } while (retryNum <= retry);
        } catch (Exception e) {
            // Any exception inside the loop, including the one dealResponse throws for a
            // non-retryable answer, is passed to asException with NET_IO_ERROR.
            throw FineDPException.asException(JdyErrorCode.NET_IO_ERROR, e);
        }
        DPLogger.getLogger().error("请求失败，一共重试%d次", retryNum - 1);
        throw FineDPException.asException(JdyErrorCode.RETRY_OUT_LIMIT);
    }

    /**
     * Maps a status and body to (done, body). A 200 succeeds. A 400 retries only if the body's
     * code is in JdyConstant.RETRY_CODES; otherwise it throws BAD_REQUEST carrying the body's msg.
     * A status of 500 or more retries with an empty body. Any other status, for example 401 or
     * 404, throws BAD_REQUEST at once.
     */
    private static Pair<Boolean, String> dealResponse(int statusCode, String bodyString) {
        if (statusCode == 200) {
            return Pair.of(true, bodyString);
        }
        if (statusCode == 400) {
            // A 400 without a body cannot be checked for a retry code, so it fails as
            // NO_DATA_RETURN.
            if (bodyString == null) {
                throw FineDPException.asException(JdyErrorCode.NO_DATA_RETURN);
            }
            Configuration body = Configuration.from(bodyString);
            Integer code = body.getInt(".code");
            if (JdyConstant.RETRY_CODES.contains(code)) {
                return Pair.of(false, bodyString);
            }
            throw FineDPException.asException(JdyErrorCode.BAD_REQUEST, body.getString(".msg"));
        }
        if (statusCode >= 500) {
            return Pair.of(false, "");
        }
        throw FineDPException.asException(JdyErrorCode.BAD_REQUEST);
    }

    // 发送请求
    private static HttpResponse doRequest(String baseUrl, String uri, String apiKey, Object body, SSLConf sslConf) throws Exception {
        // Blocks on the limiter for this apiKey and path before every attempt, so retries count
        // against the rate too.
        com.fr.dp.jdy.limitor.JdyRateLimiter.getRateLimiter(apiKey).acquire(uri);
        return JdyHttpRequestExecutor.INSTANCE.execute(
                getHttpRequest(baseUrl + uri, getHeader(apiKey), JsonUtil.toJsonString(body), sslConf));
    }

    // 请求头
    private static HttpHeaders getHeader(String apiKey) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The apiKey is sent as a bearer token, and every body is declared as JSON.
        httpHeaders.set(HttpHeaders.AUTHORIZATION, String.format("Bearer %s", apiKey));
        httpHeaders.set(HttpHeaders.CONTENT_TYPE, "application/json");
        return httpHeaders;
    }

    // 构造请求
    private static HttpRequest getHttpRequest(String url, HttpHeaders httpHeaders, String body, SSLConf sslConf) {
        HttpOptions httpOptions = new HttpOptions();
        // Whether HTTPS checks are skipped follows the global JdyRequestSSLConfig flag, while the
        // other HTTPS settings come from the caller's sslConf.
        httpOptions.set("ignore_ssl", JdyRequestSSLConfig.getInstance().ignoredSSL());
        httpOptions.set("ssl_conf", sslConf);
        // 60 seconds, passed as 60000 milliseconds.
        httpOptions.set("timeout", TimeUnit.SECONDS.toMillis(60));
        // Every endpoint, including the list and read calls, is called with POST.
        return new DefaultHttpRequest()
                .setUrl(url)
                .setHeaders(httpHeaders)
                .setOptions(httpOptions)
                .setBody(body)
                .setMethod(HttpMethod.POST);
    }

    // 简道云接口限流器 50 permits / second
    @Deprecated
    private static class JdyRateLimiter {

        /**
         * One limiter per apiKey, created on first lookup and never removed.
         */
        private static final Map<String, JdyRateLimiter> lockStorage = new ConcurrentHashMap<>();
        private final RateLimiter rateLimiter;

        {
            // Each instance allows 50 permits per second; acquire blocks until one is free.
            rateLimiter = RateLimiter.create(50d);
        }

        public static JdyRateLimiter getRateLimiter(String apiKey) {
            if (!lockStorage.containsKey(apiKey)) {
                lockStorage.put(apiKey, new JdyRateLimiter());
            }
            return lockStorage.get(apiKey);
        }

        public void acquire() {
            rateLimiter.acquire();
        }
    }

    /**
     * 简道云接口数据处理类
     */
    public static class Handler {
        /*简道云apiKey*/
        private String apiKey;
        /*简道云app id*/
        private String appId;
        /*简道云表单id*/
        private String entryId;
        /*简道云填报数据id*/
        private String dataId;
        /*表数据请求的过滤条件*/
        private Object filter = new HashMap<>();
        /*简道云接口每次请求返回条数*/
        private int limit = 100;
        /*失败重试次数*/
        private int retry = 3;
        /*简道云接口地址*/
        private String baseUrl;
        /*简道云https配置*/
        private SSLConf sslConf;

        /**
         * Private, so instances come only from newInstance; every setter returns this for
         * chaining.
         */
        private Handler() {
        }

        public static Handler newInstance() {
            return new Handler();
        }

        public Handler setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Handler setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Handler setEntryId(String entryId) {
            this.entryId = entryId;
            return this;
        }

        public Handler setDataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public Handler setFilter(Configuration filter) {
            // The filter is converted when it is set, so a bad or all-empty filter value throws
            // here, not when data is fetched.
            this.filter = dealWithFilter(filter);
            return this;
        }

        public Handler setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Handler setRetry(int retry) {
            this.retry = retry;
            return this;
        }

        public Handler setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Handler setSSLConf(SSLConf sslConf) {
            this.sslConf = sslConf;
            return this;
        }

        /**
         * 获取表单数据
         *
         * @return 表单数据
         */
        public String getEntryData() {
            // Returns null instead of calling the API when apiKey, appId or entryId is empty;
            // baseUrl and sslConf are not checked.
            if (StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(appId) || StringUtils.isEmpty(entryId)) {
                return null;
            }
            // A null filter is sent as an empty string rather than null.
            filter = filter == null ? "" : filter;
            return JdyRequest.getEntryData(baseUrl, apiKey, appId, entryId, dataId, filter, limit, retry, sslConf);
        }

        /**
         * 返回字段列表
         *
         * @return 包括系统字段的字段列表
         */
        public List<JdyColumnBean> getColumnDataWithDefaultColumn() {
            if (StringUtils.isEmpty(apiKey) || StringUtils.isEmpty(appId) || StringUtils.isEmpty(entryId)) {
                return null;
            }
            // The result is copied into a new ArrayList before it is returned.
            return new ArrayList<>(JdyRequest.getColumnData(baseUrl, apiKey, appId, entryId, sslConf));
        }

        /**
         * 修改过滤条件
         *
         * @param config 过滤条件
         * @return 修改完成的过滤条件
         */
        private Object dealWithFilter(Configuration config) {
            // Each cond entry is edited in place through JdyFilterWidget, the list is written back
            // under cond, and the value from config.get is returned as the filter. Without a cond
            // list, that value is returned with nothing changed.
            List<Configuration> cond = config.getListConfiguration("cond");
            if (cond != null) {
                for (Configuration filterConfig : cond) {
                    // The widget handler is picked from the condition's type before the method is
                    // checked.
                    JdyFilterWidget filterWidget = JdyFilterWidget.nameOf(filterConfig.getString("type"));
                    if (JdyRequest.FILTER_METHOD_NEED_VALUE.contains(filterConfig.getString("method"))) {
                        // json数组字符串转换成值列表，如：[a, b ,c]
                        List<String> values = dealWithValues(filterConfig.getString("value"), filterConfig);
                        try {
                            filterWidget.dealWithFilterValue(values, filterConfig);
                        } catch (Exception exception) {
                            // Any failure while converting values is reported as
                            // FILTER_COLUMN_ERROR naming the condition's field.
                            throw FineDPException.asException(JdyErrorCode.FILTER_COLUMN_ERROR, InterProviderFactory.getProvider().getLocText("Dec-DP_Jdy_Filter_Error",filterConfig.getString("field")));
                        }
                    }
                }
                config.set("cond", cond);
            }
            return config.get("");
        }

        private List<String> dealWithValues(String str, Configuration filterConfig) {
            // A value wrapped in brackets is parsed as a JSON array, so ["a","b"] gives [a, b];
            // anything else becomes a one-item list, so abc gives [abc]. An array whose items are
            // all empty throws, and so does [], since allMatch over no items is true.
            if (str.startsWith("[") && str.endsWith("]")) {
                List<String> list = JsonUtil.parseToList(str);
                boolean isEmpty = list.stream().allMatch(StringUtils::isEmpty);
                if (isEmpty) {
                    throw FineDPException.asException(JdyErrorCode.FILTER_COLUMN_ERROR, InterProviderFactory.getProvider().getLocText("Dec-DP_Jdy_Filter_Empty_Error",filterConfig.getString("field")));
                }
                return list;
            } else {
                return Lists.newArrayList(str);
            }
        }
    }

}
