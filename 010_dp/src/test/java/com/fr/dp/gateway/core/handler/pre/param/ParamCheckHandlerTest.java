/*
 * Builds one ParamCheckHandler from fixed parameter definitions and paging limits, runs it over
 * GET and POST requests, and checks what it leaves in the context: the typed parameter list under
 * "params" and the paging map under "paging", or the error status on the response. The get and
 * post helpers each wrap a fresh request in a new GatewayContext, so no state carries between
 * calls, and results are read only after handle returns.
 */
package com.fr.dp.gateway.core.handler.pre.param;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.property.param.DataServiceParam;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Parameter check: paging and parameters from a query string, a form body or a JSON body, typed by
 * the API's definitions, with defaults for absent optional ones.
 */
class ParamCheckHandlerTest {

    /**
     * The tests treat id as required, since leaving it out yields MISSING_PARAMS. They expect
     * active and region to fall back to true and "east" when absent.
     */
    private static final List<DataServiceParam> API_PARAMS = Arrays.asList(
            new DataServiceParam("id", "NUMBER", "", true, null, false),
            new DataServiceParam("active", "BOOLEAN", "", false, true, false),
            new DataServiceParam("region", "STRING", "", false, "east", false));

    /**
     * Paging limits as the tests use them: pageSize defaults to 20 (form case) and pageNum to 1
     * (query case). 100 is the largest accepted pageSize, since 101 is refused.
     */
    private final ParamCheckHandler handler = new ParamCheckHandlerType()
            .build(new HandlerConfig<>("ParamCheck", new ParamCheckConfigEntity(API_PARAMS, 20, 100)));

    private GatewayContext get(Map<String, String[]> query) {
        GatewayContext context = new GatewayContext(TestRequests.request("GET", Collections.emptyMap(), "10.0.0.1", "", query));
        handler.handle(context);
        return context;
    }

    private GatewayContext post(String contentType, String body) {
        GatewayContext context = new GatewayContext(TestRequests.request("POST", Map.of("Content-Type", contentType),
                "10.0.0.1", body, Collections.emptyMap()));
        handler.handle(context);
        return context;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(GatewayContext context) {
        // Values are turned into strings so a JSON number and a typed query value compare alike.
        // Collectors.toMap throws IllegalStateException on a duplicate name, so a repeated
        // parameter would fail this helper.
        return ((List<GatewayParam>) context.getConfig("params")).stream()
                .collect(Collectors.toMap(GatewayParam::getName, p -> String.valueOf(p.getValue())));
    }

    @Test
    void queryValuesAreTypedDefaultsFilledAndUndefinedNamesDropped() {
        // "extra" is not defined, so the expected map below lacks it. "12" for NUMBER becomes the
        // Long 12 and "0" for BOOLEAN becomes false. The absent region takes "east".
        GatewayContext context = get(Map.of("id", new String[]{"12"}, "active", new String[]{"0"},
                "pageSize", new String[]{"5"}, "extra", new String[]{"x"}));
        assertFalse(context.getResponse().isFailed());
        @SuppressWarnings("unchecked")
        List<GatewayParam> list = (List<GatewayParam>) context.getConfig("params");
        Map<String, Object> values = list.stream().collect(Collectors.toMap(GatewayParam::getName, GatewayParam::getValue));
        assertEquals(Map.of("id", 12L, "active", false, "region", "east"), values);
        // pageSize 5 comes from the query while the absent pageNum falls back to 1; both are
        // expected as Longs.
        assertEquals(Map.of("pageNum", 1L, "pageSize", 5L), context.getConfig("paging"));
    }

    @Test
    void formAndJsonBodiesAreRead() {
        // The "; charset=UTF-8" suffix must not stop form parsing, and %20 must be URL-decoded to
        // a space.
        GatewayContext form = post("application/x-www-form-urlencoded; charset=UTF-8", "id=7&region=north%20west&pageNum=2");
        assertFalse(form.getResponse().isFailed());
        assertEquals("north west", params(form).get("region"));
        assertEquals(Map.of("pageNum", 2L, "pageSize", 20L), form.getConfig("paging"));

        // JSON carries paging as an object and params as a name/value array. pageSize 100 sits
        // exactly at the limit and passes.
        GatewayContext json = post("application/json",
                "{\"paging\":{\"pageNum\":3,\"pageSize\":100},\"params\":[{\"name\":\"id\",\"value\":9}]}");
        assertFalse(json.getResponse().isFailed());
        assertEquals("9", params(json).get("id"));
        assertEquals(Map.of("pageNum", 3L, "pageSize", 100L), json.getConfig("paging"));
    }

    @Test
    void missingRequiredWrongTypeAndOversizedPageAreRefused() {
        // Each call triggers one fault: id absent, id not numeric, pageSize one over 100, and a
        // non-numeric pageNum. The last two share one error code.
        assertEquals(GatewayRequestError.ClientError.RequestParamError.MISSING_PARAMS.getCode(),
                get(Map.of("region", new String[]{"x"})).getResponse().getStatusCode());
        assertEquals(GatewayRequestError.ClientError.RequestParamError.INVALID_PARAMS.getCode(),
                get(Map.of("id", new String[]{"abc"})).getResponse().getStatusCode());
        assertEquals(GatewayRequestError.ClientError.RequestParamError.INVALID_PAGINATION_PARAMS.getCode(),
                get(Map.of("id", new String[]{"1"}, "pageSize", new String[]{"101"})).getResponse().getStatusCode());
        assertEquals(GatewayRequestError.ClientError.RequestParamError.INVALID_PAGINATION_PARAMS.getCode(),
                get(Map.of("id", new String[]{"1"}, "pageNum", new String[]{"one"})).getResponse().getStatusCode());
    }
}
