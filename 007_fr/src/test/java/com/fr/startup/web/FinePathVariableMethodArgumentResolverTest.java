package com.fr.startup.web;

import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.third.springframework.core.MethodParameter;
import com.fr.third.springframework.web.context.request.ServletWebRequest;
import com.fr.third.springframework.web.servlet.HandlerMapping;

import java.lang.reflect.Proxy;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The path variables of the organisation and schedule routes (PUT /{version}/department/{departmentId}/{depName}):
 * a FinePathVariable parameter gets its URI template variable, with the characters the page encoded restored.
 */
class FinePathVariableMethodArgumentResolverTest {

    /**
     * route is never called. It exists so that reflection can read its annotated first parameter
     * and its plain second one.
     */
    @SuppressWarnings("unused")
    void route(@FinePathVariable("depName") String depName, String other) {
    }

    @Test
    void resolvesTheNamedVariableDecoded() throws Exception {
        FinePathVariableMethodArgumentResolver resolver = new FinePathVariableMethodArgumentResolver();
        // Index 0 picks the depName parameter, which carries FinePathVariable("depName").
        MethodParameter depName = new MethodParameter(getClass().getDeclaredMethod("route", String.class, String.class), 0);
        // The dynamic proxy returns the map {depName=sales[5b]north[5d]} only for getAttribute
        // with the URI template variables key. Every other call returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{HttpServletRequest.class},
                (proxy, m, args) -> "getAttribute".equals(m.getName()) && HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE.equals(args[0])
                        ? Collections.singletonMap("depName", "sales[5b]north[5d]") : null);

        assertTrue(resolver.supportsParameter(depName));
        // The second parameter has no FinePathVariable, so the resolver must turn it down.
        assertFalse(resolver.supportsParameter(new MethodParameter(depName.getMethod(), 1)));
        // Going by the expected value, "sales[5b]north[5d]" resolves to "sales[north]": [5b] is
        // restored as "[" and [5d] as "]". The model container and binder factory are passed as
        // null, so this resolution draws on the request alone.
        assertEquals("sales[north]", resolver.resolveArgument(depName, null, new ServletWebRequest(request), null));
    }
}
