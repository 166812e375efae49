/*
 * Runs one API request through three stages in order. First a reader chosen by method and content
 * type collects raw paging values and GatewayParam entries. Then the paging values become Long
 * pageNum and pageSize. Last, ParamCheckUtil checks paging against the return limit, fills
 * defaults and checks the parameters against the API definitions. Each stage writes its own
 * response error and returns at its first failure, so the context gets the paging and params
 * configs only when every stage passes. Defaults are filled before the parameter check, so that
 * check sees the completed list.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.dp.exception.BaseRuntimeException;
import com.fr.dp.exception.ErrorCode;
import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.core.handler.pre.PreHandler;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.exception.GatewayErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.property.param.DataServiceParam;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the paging and the parameters of an API request, checks them against the API's
 * parameter definitions and stores them in the context as "paging" (pageNum and pageSize) and
 * "params" (a list of GatewayParam) for the data service handler.
 * <p>
 * GET requests and form POST requests carry pageNum, pageSize and the parameters as plain
 * request parameters. Other requests carry a JSON body of the form
 * {"paging":{"pageNum":1,"pageSize":10},"params":[{"name":..,"value":..}]}.
 * A missing pageNum is 1 and a missing pageSize is the configured default page size.
 */
public class ParamCheckHandler implements PreHandler<ParamCheckConfigEntity> {

    static final String PAGING = "paging";
    static final String PARAMS = "params";
    /**
     * Plain request parameters whose names match these keys ignoring case are taken as paging, not
     * as API parameters; the paging map always stores them under these exact spellings.
     */
    static final String PAGE_NUM = "pageNum";
    static final String PAGE_SIZE = "pageSize";
    /**
     * Matched as a lower-cased prefix, so "application/x-www-form-urlencoded; charset=UTF-8" also
     * counts as a form request.
     */
    private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final ParamCheckConfigEntity configEntity;

    private final HandlerType<ParamCheckConfigEntity, ParamCheckHandler> handlerType;

    public ParamCheckHandler(ParamCheckConfigEntity configEntity,
                             HandlerType<ParamCheckConfigEntity, ParamCheckHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        // A config without parameter definitions is handled as an empty definition list, so the
        // ParamCheckUtil calls below always receive a list.
        List<DataServiceParam> apiParams = configEntity.getApiParams() == null
                ? Collections.emptyList() : configEntity.getApiParams();
        // Both collections are filled in place by whichever reader runs.
        Map<String, Object> paging = new HashMap<>();
        List<GatewayParam> requestParams = new ArrayList<>();
        try {
            if (isPlainParamRequest(context)) {
                readPlainParams(context, apiParams, paging, requestParams);
            } else {
                readJsonParams(context, paging, requestParams);
            }
        } catch (Exception e) {
            DPLogger.getLogger().debug("Invalid api request parameters: " + e.getMessage(), e);
            context.responseError(GatewayRequestError.ClientError.RequestParamError.INVALID_PARAMS);
            return;
        }

        Map<String, Long> pagingConf;
        try {
            // Fails with NumberFormatException for text such as "abc" or "1.5", which is reported
            // as a pagination error instead of INVALID_PARAMS.
            pagingConf = toPaging(paging);
        } catch (NumberFormatException e) {
            context.responseError(GatewayRequestError.ClientError.RequestParamError.INVALID_PAGINATION_PARAMS);
            return;
        }

        try {
            ParamCheckUtil.checkPaging(Configuration.from(pagingConf), configEntity.getReturnDataMaxCount());
            ParamCheckUtil.fillParamsWithDefaultValue(apiParams, requestParams);
            ParamCheckUtil.checkRequestParams(apiParams, requestParams);
        } catch (BaseRuntimeException e) {
            DPLogger.getLogger().debug(e.getMessage());
            // The error code carried by the exception picks the response error; codes not mapped
            // in toRequestError fall back to INVALID_PARAMS.
            context.responseError(toRequestError(e.getErrorCode()));
            return;
        }

        // Reached only when every check passed; both paging values are Long here, defaults
        // included.
        context.addConfig(PAGING, pagingConf);
        context.addConfig(PARAMS, requestParams);
    }

    private boolean isPlainParamRequest(GatewayContext context) {
        String method = context.getRequestMethod();
        // GET always uses plain parameters, whatever its content type.
        if ("GET".equalsIgnoreCase(method)) {
            return true;
        }
        String contentType = context.getRequest().getContentType();
        // POST counts as plain only with a form content type; a POST without a content type, and
        // any other method, takes the JSON path.
        return "POST".equalsIgnoreCase(method) && contentType != null
                && contentType.toLowerCase().startsWith(FORM_CONTENT_TYPE);
    }

    private void readPlainParams(GatewayContext context, List<DataServiceParam> apiParams,
                                 Map<String, Object> paging, List<GatewayParam> requestParams) throws UnsupportedEncodingException {
        // Insertion order keeps query parameters first and body fields after them; putAll below
        // lets a body field replace a query parameter of the same name, so "?a=1" with body "a=2"
        // yields a=2.
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, String[]> parameterMap = context.getRequest().getParameterMap();
        if (parameterMap != null) {
            // Only the first value of a repeated query parameter is kept, and a parameter with no
            // values is kept as a null value.
            parameterMap.forEach((name, value) -> values.put(name, value == null || value.length == 0 ? null : value[0]));
        }
        // The gateway has already read the body, so form fields are parsed from the kept body.
        if (!"GET".equalsIgnoreCase(context.getRequestMethod())) {
            // Skipped for GET, so a GET body never contributes parameters.
            values.putAll(parseFormBody(context.getRequestBody()));
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = entry.getKey();
            // Names are matched ignoring case, so "PAGENUM" also sets paging; when two spellings
            // appear, the one iterated last wins.
            if (PAGE_NUM.equalsIgnoreCase(name)) {
                paging.put(PAGE_NUM, entry.getValue());
            } else if (PAGE_SIZE.equalsIgnoreCase(name)) {
                paging.put(PAGE_SIZE, entry.getValue());
            } else {
                // A null value is kept as null without conversion; any other text is converted
                // according to the API definition of the same name.
                Object value = entry.getValue() == null ? null
                        : ParamCheckUtil.convertParamValueToType(apiParams, name, entry.getValue());
                requestParams.add(GatewayParam.of(name, value));
            }
        }
    }

    /**
     * Splits the body on "&" and each pair at its first "=", decoding both sides as UTF-8:
     * "a=1&b&c=x%3Dy+z" gives a="1", b="" and c="x=y z".
     */
    private static Map<String, String> parseFormBody(String body) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<>();
        if (StringUtils.isEmpty(body)) {
            return result;
        }
        for (String pair : body.trim().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            // A pair without "=" uses the whole pair as the name and an empty value.
            String name = URLDecoder.decode(index < 0 ? pair : pair.substring(0, index), StandardCharsets.UTF_8.name());
            String value = index < 0 ? "" : URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8.name());
            // The first value of a repeated field is kept, as getParameter does.
            result.putIfAbsent(name, value);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void readJsonParams(GatewayContext context, Map<String, Object> paging, List<GatewayParam> requestParams) {
        String body = context.getRequestBody();
        // An empty or blank body yields no paging and no parameters, so pageNum, pageSize and
        // parameter defaults apply later.
        if (StringUtils.isEmpty(body) || StringUtils.isEmpty(body.trim())) {
            return;
        }
        Map<String, Object> bodyMap = JsonUtil.toMap(body);
        // A body that parses to no map is treated the same as an empty body.
        if (bodyMap == null) {
            return;
        }
        Object pagingObject = bodyMap.get(PAGING);
        if (pagingObject instanceof Map) {
            // Paging values are copied unconverted, as numbers or strings; toPaging reads only the
            // exact keys "pageNum" and "pageSize", so here, unlike the plain path, the names are
            // case-sensitive.
            paging.putAll((Map<String, Object>) pagingObject);
        }
        Object paramsObject = bodyMap.get(PARAMS);
        if (paramsObject instanceof List) {
            for (Object param : (List<Object>) paramsObject) {
                Map<String, Object> paramMap = (Map<String, Object>) param;
                // JSON values are stored as parsed, without the type conversion the plain path
                // applies.
                requestParams.add(GatewayParam.of((String) paramMap.get("name"), paramMap.get("value")));
            }
        }
    }

    private Map<String, Long> toPaging(Map<String, Object> paging) {
        Map<String, Long> result = new HashMap<>();
        result.put(PAGE_NUM, toLong(paging.get(PAGE_NUM), 1L));
        // A missing or blank pageNum becomes 1, and a missing or blank pageSize becomes the
        // configured default page size.
        result.put(PAGE_SIZE, toLong(paging.get(PAGE_SIZE), configEntity.getDefaultPageSize()));
        return result;
    }

    private static Long toLong(Object value, long defaultValue) {
        if (value == null || StringUtils.isEmpty(String.valueOf(value).trim())) {
            return defaultValue;
        }
        // JSON numbers are truncated, so 2.9 becomes 2, while the text "2.9" fails in Long.valueOf
        // below.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text is trimmed before parsing, so " 20 " becomes 20.
        return Long.valueOf(String.valueOf(value).trim());
    }

    /**
     * Only three error codes have their own request errors; every other code maps to
     * INVALID_PARAMS.
     */
    private static GatewayRequestError.RequestErrorEntity toRequestError(ErrorCode errorCode) {
        if (errorCode == GatewayErrorCode.REQUEST_MISSING_PARAM_ERROR) {
            return GatewayRequestError.ClientError.RequestParamError.MISSING_PARAMS;
        }
        if (errorCode == GatewayErrorCode.REQUEST_INVALID_PAGINATION_ERROR) {
            return GatewayRequestError.ClientError.RequestParamError.INVALID_PAGINATION_PARAMS;
        }
        if (errorCode == GatewayErrorCode.REQUEST_INVALID_PARAM_VALUE_ERROR) {
            return GatewayRequestError.ClientError.RequestParamError.INVALID_PARAM_VALUE;
        }
        return GatewayRequestError.ClientError.RequestParamError.INVALID_PARAMS;
    }

    @Override
    public HandlerType<ParamCheckConfigEntity, ParamCheckHandler> getType() {
        return handlerType;
    }

    @Override
    public int getSortIndex() {
        return 0;
    }
}
