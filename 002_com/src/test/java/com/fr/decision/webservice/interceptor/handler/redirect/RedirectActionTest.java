package com.fr.decision.webservice.interceptor.handler.redirect;

import com.fr.decision.PlatformModules;
import com.fr.decision.webservice.bean.authentication.OriginUrlResponseBean;
import com.fr.platform.scaffold.configuration.PlatformScaffoldConfiguration;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A page request whose login is missing or expired (job C1) is sent to the login page with an
 * "origin" key; the key holds the page's address for the login to lead back to.
 */
class RedirectActionTest {

    @Test
    void pageRequestGoesToLoginWithOriginKey() throws Exception {
        PlatformModules.start();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(RedirectActionTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getMethod":
                            return "GET";
                        case "getRequestURI":
                            return "/webroot/decision/fdl/page";
                        case "getQueryString":
                            return "tab=dev";
                        case "getParameter":
                            return "tab".equals(args[0]) ? "dev" : null;
                        case "getParameterMap":
                            return Collections.singletonMap("tab", new String[]{"dev"});
                        default:
                            return null;
                    }
                });
        List<String> redirects = new ArrayList<>();
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(RedirectActionTest.class.getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, m, args) -> {
                    if (m.getName().equals("sendRedirect")) {
                        redirects.add((String) args[0]);
                    }
                    return null;
                });

        new RedirectAction().dealLoginInvalidStatus(request, response, new Exception("login expired"));

        assertEquals(1, redirects.size());
        String location = redirects.get(0);
        assertTrue(location.matches(".*/login\\?origin=[0-9a-zA-Z-]+"), location);
        String key = location.substring(location.indexOf("origin=") + "origin=".length());
        OriginUrlResponseBean origin = (OriginUrlResponseBean) PlatformScaffoldConfiguration.getPlatformScaffoldKVProvider().originUrlStatusKV().get(key);
        assertEquals("/webroot/decision/fdl/page?tab=dev", origin.getOriginUrl());
    }
}
