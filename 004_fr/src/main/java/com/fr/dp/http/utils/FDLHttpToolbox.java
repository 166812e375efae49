/*
 * Runs configured HTTP requests through FDLHttpRequestExecutor, optionally behind a per-key rate
 * limit and a short-lived response cache. The cached entry points hash the JSON of the request and
 * response configurations into an MD5 key, so identical configurations within 10 seconds share one
 * response. The WithoutCache variants execute every time. Rate control applies only when the
 * request's senior configuration has an open request frequency, and it runs before the request is
 * sent.
 */
package com.fr.dp.http.utils;

import com.fr.dp.context.SpringContext;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.http.conf.ApiRequestRateCache;
import com.fr.dp.http.conf.FDLHttpRequestConf;
import com.fr.dp.http.conf.FDLHttpResponseConf;
import com.fr.dp.http.conf.RequestFrequency;
import com.fr.dp.http.executor.FDLHttpRequestExecutor;
import com.fr.dp.http.request.RequestFrequencyEntity;
import com.fr.dp.http.response.HttpResponse;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class FDLHttpToolbox {
    private static final int CACHE_SIZE = 128;
    /**
     * Holds at most 128 responses, each dropped 10 seconds after being stored; Optional wraps
     * responses because a Guava cache loader may not return null.
     */
    private static final Cache<String, Optional<HttpResponse>> CACHE =
            CacheBuilder.newBuilder()
                    .maximumSize(CACHE_SIZE)
                    .expireAfterWrite(10, TimeUnit.SECONDS)
                    .build();
    /**
     * Looked up once from SpringContext, during class initialisation.
     */
    private static ApiRequestRateCache apiRequestRateCache = SpringContext.getBean(ApiRequestRateCache.class);


    public static HttpResponse<String> doRequestWithRateControl(String rateControlKey, FDLHttpRequestConf requestConf, FDLHttpResponseConf responseConf) {
        // Rate control runs inside the cache loader, so a cache hit takes no rate permit.
        return getHttpResponse(requestConf, responseConf, () -> doRequestWithRateControlWithoutCache(rateControlKey, requestConf, responseConf));
    }

    public static HttpResponse<String> doRequest(FDLHttpRequestConf requestConf) {
        // Uses a response configuration built from the UTF-8 charset name.
        return doRequest(requestConf, new FDLHttpResponseConf(StandardCharsets.UTF_8.name()));
    }

    public static HttpResponse<String> doRequest(FDLHttpRequestConf requestConf, FDLHttpResponseConf responseConf) {
        return getHttpResponse(requestConf, responseConf, () -> doGetHttpResponse(requestConf, responseConf));
    }

    private static HttpResponse<String> getHttpResponse(FDLHttpRequestConf requestConf, FDLHttpResponseConf responseConf, Supplier<HttpResponse> supplier) {
        try {
            // The key is the MD5 of the request JSON concatenated with the response JSON; the same
            // request with a different charset gets a different key. Concurrent calls for one key
            // wait on a single load.
            return CACHE.get(StringUtils.calMD5(JsonUtil.toJsonString(requestConf) + JsonUtil.toJsonString(responseConf)),
                    () -> Optional.ofNullable(supplier.get())).orElse(null);
        } catch (ExecutionException e) {
            // Guava wraps checked loader failures in ExecutionException, which is rethrown as
            // HTTP_REQUEST_ERROR. Unchecked exceptions from the supplier arrive as
            // UncheckedExecutionException and pass through.
            throw FineDPException.asException(CommonErrorCode.HTTP_REQUEST_ERROR, e);
        }
    }

    public static HttpResponse<String> doRequestWithRateControlWithoutCache(String rateControlKey,
                                                                            FDLHttpRequestConf requestConf) {
        return doRequestWithRateControlWithoutCache(rateControlKey, requestConf, new FDLHttpResponseConf(StandardCharsets.UTF_8.name()));
    }

    public static HttpResponse<String> doRequestWithRateControlWithoutCache(String rateControlKey,
                                                                            FDLHttpRequestConf requestConf, FDLHttpResponseConf responseConf) {
        RequestFrequency requestFreq = requestConf.getSeniorConf().getRequestFreq();
        // A null or closed request frequency skips rate control entirely.
        if (requestFreq != null && requestFreq.isOpen()) {
            // The permit is requested before the request is built, keyed by rateControlKey, with
            // limits taken from RequestFrequencyEntity.of(requestFreq).
            apiRequestRateCache.tryAcquire(rateControlKey, RequestFrequencyEntity.of(requestFreq));
        }
        return doGetHttpResponse(requestConf, responseConf);
    }

    private static HttpResponse doGetHttpResponse(FDLHttpRequestConf requestConf, FDLHttpResponseConf responseConf) {
        // 执行http请求
        DPLogger.getLogger().debug("Http request: {}", requestConf);
        // transfer turns the configuration into an HttpRequest; a new executor is created for each
        // call.
        HttpResponse response = new FDLHttpRequestExecutor().execute(ConfigTransferUtil.transfer(requestConf), responseConf);
        DPLogger.getLogger().debug("Http response: {}", response);
        return response;
    }

    /**
     * Streaming variant: the executor receives consumer instead of a response configuration, no
     * cache lookup happens, and the request is logged before rate control.
     */
    public static HttpResponse<InputStream> doRequestWithRateControlWithoutCache(String rateControlKey, FDLHttpRequestConf requestConf, Consumer<InputStream> consumer) {
        DPLogger.getLogger().debug("Http request: {}", requestConf);
        // 执行http请求
        RequestFrequency requestFreq = requestConf.getSeniorConf().getRequestFreq();
        if (requestFreq != null && requestFreq.isOpen()) {
            apiRequestRateCache.tryAcquire(rateControlKey, RequestFrequencyEntity.of(requestFreq));
        }
        HttpResponse response = new FDLHttpRequestExecutor().execute(ConfigTransferUtil.transfer(requestConf), consumer);
        DPLogger.getLogger().debug("Http response: {}", response);
        return response;
    }
}
