/*
 * Checks that a gateway executor config survives a Jackson write and read and still serves an API.
 * Static setup registers four handler types and a Spring bean named testRowsInvocation that writes
 * a fixed two-element data list, so configs() can refer to them by name. serve() imitates the
 * executor: pre handlers run in order until one marks the response failed, then the main handler
 * runs in every case. Of the four configs, two become pre handlers and no post handlers are built.
 * A config list without the data service entry yields no template.
 */
package com.fr.dp.gateway.core.execute.config;

import com.fr.dp.context.SpringContext;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.context.TestRequests;
import com.fr.dp.gateway.core.execute.GatewayExecutorTemplate;
import com.fr.dp.gateway.core.handler.Handler;
import com.fr.dp.gateway.core.handler.HandlerConfig;
import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.dp.gateway.core.handler.main.GatewayInvocation;
import com.fr.dp.gateway.core.handler.main.dataservice.DataServiceConfigEntity;
import com.fr.dp.gateway.core.handler.main.dataservice.DataServiceHandlerType;
import com.fr.dp.gateway.core.handler.monitor.MonitorCollectConfigEntity;
import com.fr.dp.gateway.core.handler.monitor.MonitorCollectHandlerType;
import com.fr.dp.gateway.core.handler.pre.auth.appcode.AppCodeAuthConfigEntity;
import com.fr.dp.gateway.core.handler.pre.auth.appcode.AppCodeAuthHandlerType;
import com.fr.dp.gateway.core.handler.pre.request.RequestCheckConfigEntity;
import com.fr.dp.gateway.core.handler.pre.request.RequestCheckHandlerType;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Serving a published API: the registered handler configs are stored as JSON, read back, built
 * into a template by their type names, and the pre handlers then guard the main handler.
 */
class GatewayExecutorConfigImplTest {

    private static final String INVOCATION = "testRowsInvocation";

    /**
     * Runs once before any test, because both the stored config and the template need the handler
     * types registered and the invocation bean reachable through SpringContext.
     */
    @BeforeAll
    static void registerTypesAndInvocation() {
        new RequestCheckHandlerType().register();
        new AppCodeAuthHandlerType().register();
        new DataServiceHandlerType().register();
        new MonitorCollectHandlerType().register();
        GenericApplicationContext spring = new GenericApplicationContext();
        // The lambda is the bean supplier, and the GatewayInvocation it returns puts a "data"
        // entry of [1, 2] in the response; the serving test expects exactly this list back.
        spring.registerBean(INVOCATION, GatewayInvocation.class,
                () -> context -> context.setResponseData(Map.of("data", Arrays.asList(1, 2))));
        // A GenericApplicationContext must be refreshed before its beans can be looked up, so this
        // comes before it is handed to SpringContext.
        spring.refresh();
        new SpringContext().setApplicationContext(spring);
    }

    /**
     * Order is auth, request check, optional main handler, then monitor. withMain false drops only
     * the data service entry, which is the case the rejection test needs.
     */
    private static List<HandlerConfig<HandlerConfigEntity>> configs(boolean withMain) {
        List<HandlerConfig<HandlerConfigEntity>> list = new ArrayList<>();
        // The configured value "APPCODE k1" equals the Authorization header that the serving test
        // sends.
        list.add(new HandlerConfig<>(AppCodeAuthHandlerType.NAME, new AppCodeAuthConfigEntity("APPCODE k1")));
        // Only GET is allowed, so the POST call in the test is refused with a method error.
        list.add(new HandlerConfig<>(RequestCheckHandlerType.NAME, new RequestCheckConfigEntity("GET", "")));
        if (withMain) {
            list.add(new HandlerConfig<>(DataServiceHandlerType.NAME, new DataServiceConfigEntity("api1", INVOCATION)));
        }
        list.add(new HandlerConfig<>(MonitorCollectHandlerType.NAME,
                new MonitorCollectConfigEntity("api1", "orders", "/f", "app1/orders", "app1", "app")));
        return list;
    }

    private static GatewayContext serve(GatewayExecutorTemplate template, String method, Map<String, String> headers) {
        GatewayContext context = TestRequests.context(method, headers, "10.0.0.1", "");
        for (Handler handler : template.getPreHandlers()) {
            // Checked before each handler, so after the first failure the rest are skipped. The
            // main handler still runs and must ignore a failed request itself, as the refused case
            // asserts.
            if (context.getResponse().isFailed()) {
                break;
            }
            handler.handle(context);
        }
        template.getMainHandler().handle(context);
        return context;
    }

    @Test
    void storedConfigIsReadBackAndServesTheApi() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // The 3000 ms timeout and all handler configs go through JSON. The template below is built
        // from the read-back copy, not the original.
        String json = mapper.writeValueAsString(new GatewayExecutorConfigImpl(configs(true), 3000L));
        GatewayExecutorConfigImpl stored = mapper.readValue(json, GatewayExecutorConfigImpl.class);
        GatewayExecutorTemplate template = stored.getGatewayExecutorTemplate();

        assertTrue(template.isValid());
        assertEquals(3000L, template.getTimeout());
        // Two of the four configs end up as pre handlers, which fixes how many guard the main
        // handler.
        assertEquals(2, template.getPreHandlers().size());
        assertNull(template.getPostHandlers());

        GatewayContext ok = serve(template, "GET", Map.of("Authorization", "APPCODE k1"));
        assertFalse(ok.getResponse().isFailed());
        assertEquals(Arrays.asList(1, 2), ok.generateResponse().get("data"));
        // The main handler records the API id from its config, "api1", in the context under ApiId.
        // This marks that it actually served the request.
        assertEquals("api1", ok.getConfig("ApiId"));

        // A valid code but the wrong method. The status is the method error, so the request was
        // refused by the request check and not by auth.
        GatewayContext refused = serve(template, "POST", Map.of("Authorization", "APPCODE k1"));
        assertEquals(GatewayRequestError.ClientError.RequestMethodError.BAD_REQUEST_METHOD.getCode(),
                refused.getResponse().getStatusCode());
        assertNull(refused.getConfig("ApiId"), "the main handler skips a refused request");
    }

    @Test
    void configWithoutMainHandlerIsRejected() {
        GatewayExecutorConfigImpl config = new GatewayExecutorConfigImpl(configs(false), 1000L);
        // The constructor accepts the incomplete list, and the exception is raised only when the
        // template is asked for.
        assertThrows(FineDPException.class, config::getGatewayExecutorTemplate);
        // A template built from an empty list and nulls reports itself invalid instead of
        // throwing.
        assertFalse(new GatewayExecutorTemplate(Collections.emptyList(), null, null, null, 0L).isValid());
    }
}
