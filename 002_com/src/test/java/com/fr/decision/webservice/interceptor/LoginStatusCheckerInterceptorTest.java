/*
 * Drives LoginStatusCheckerInterceptor.preHandle with proxy requests and responses on a started
 * platform. Every request proxy reports a GET of /webroot/decision/login/info with the query
 * tab=dev. Each redirect's origin key, passed to a later admin login, must therefore answer that
 * address with its query. Every response proxy, including the ones the login helper passes,
 * appends each sendRedirect target to the shared redirects list, which the test counts and then
 * parses. The first admin login has to come before the interceptor checks, because it ends the
 * platform's initialization.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.decision.PlatformModules;
import com.fr.decision.service.DecisionServiceManager;
import com.fr.decision.service.login.DecisionLoginServiceProvider;
import com.fr.decision.webservice.bean.authentication.LoginRequestInfoBean;
import com.fr.decision.webservice.bean.authentication.LoginResponseInfoBean;
import com.fr.third.springframework.web.method.HandlerMethod;
import com.fr.web.controller.decision.api.auth.LoginResource;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A page request to a login-required endpoint with an expired token or no login is sent to the login page with an
 * "origin" key, and the login that carries the key answers the page's address; an AJAX request is not redirected; a
 * valid login, and an endpoint whose type needs no login, pass.
 */
class LoginStatusCheckerInterceptorTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty for each test.
     */
    private final List<String> redirects = new ArrayList<>();

    @Test
    void pageRequestWithoutValidLoginGoesToLoginWithOriginKey() throws Exception {
        PlatformModules.start();
        DecisionLoginServiceProvider login = PlatformModules.service(DecisionLoginServiceProvider.class);
        LoginStatusCheckerInterceptor interceptor = new LoginStatusCheckerInterceptor();
        LoginResource resource = new LoginResource(DecisionServiceManager.getInstance());
        // LoginResource needs no login at type level; its /login/info asks for one (header token)
        HandlerMethod info = new HandlerMethod(resource, LoginResource.class.getMethod("getLastLoginInfo", HttpServletRequest.class, HttpServletResponse.class));
        // This page handler is the one that passes with no token at all.
        HandlerMethod page = new HandlerMethod(resource, LoginResource.class.getMethod("page", HttpServletRequest.class, HttpServletResponse.class));
        // the first login ends the platform's initialization
        String token = login(login, null).getAccessToken();
        assertTrue(interceptor.preHandle(request(token, false), response(), info));
        assertTrue(interceptor.preHandle(request(null, false), response(), page));

        // An admin token with timeout 1; the test relies on the one-second sleep for it to be
        // rejected as expired.
        String expired = login.generateToken(PlatformModules.ADMIN, PlatformModules.ADMIN, null, 1);
        Thread.sleep(1000);
        assertFalse(interceptor.preHandle(request(expired, false), response(), info));
        assertFalse(interceptor.preHandle(request(null, false), response(), info));
        // When X-Requested-With is set, the interceptor throws rather than redirecting, so nothing
        // is added to the list.
        assertThrows(Exception.class, () -> interceptor.preHandle(request(null, true), response(), info));
        // Two redirects: one for the expired token and one for the missing token. The AJAX request
        // and the first login added none.
        assertEquals(2, redirects.size());
        for (String location : redirects) {
            // The location must end in /login?origin= followed by a key of letters, digits and
            // hyphens, which group 1 captures.
            Matcher origin = Pattern.compile(".*/login\\?origin=([0-9a-zA-Z-]+)").matcher(location);
            assertTrue(origin.matches(), location);
            // Logging in with that key returns the blocked page's address: the URI and the query
            // joined by a question mark.
            assertEquals("/webroot/decision/login/info?tab=dev", login(login, origin.group(1)).getUrl().getOriginUrl());
        }
    }

    /**
     * Logs in as the admin with validity -1; origin is null for the plain first login.
     */
    private LoginResponseInfoBean login(DecisionLoginServiceProvider login, String origin) throws Exception {
        LoginRequestInfoBean admin = new LoginRequestInfoBean();
        admin.setUsername(PlatformModules.ADMIN);
        admin.setPassword(PlatformModules.ADMIN_PASSWORD);
        admin.setValidity(-1);
        admin.setOrigin(origin);
        return login.login(PlatformModules.web(HttpServletRequest.class), response(), admin);
    }

    /**
     * Only token and ajax vary between requests; any method not listed, such as getCookies,
     * answers null.
     */
    private static HttpServletRequest request(String token, boolean ajax) {
        return (HttpServletRequest) Proxy.newProxyInstance(LoginStatusCheckerInterceptorTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getMethod":
                            return "GET";
                        case "getRequestURI":
                            return "/webroot/decision/login/info";
                        case "getQueryString":
                            return "tab=dev";
                        case "getParameter":
                            return "tab".equals(args[0]) ? "dev" : null;
                        case "getParameterMap":
                            return Collections.singletonMap("tab", new String[]{"dev"});
                        case "getRemoteAddr":
                            return "127.0.0.1";
                        case "getHeader":
                            // The token is sent as a Bearer Authorization header, and the header
                            // is absent when token is null.
                            if ("Authorization".equals(args[0])) {
                                return token == null ? null : "Bearer " + token;
                            }
                            // The AJAX marker header is present only when ajax is true.
                            return ajax && "X-Requested-With".equals(args[0]) ? "XMLHttpRequest" : null;
                        default:
                            return null;
                    }
                });
    }

    /**
     * Not static, because it writes to this instance's redirects list; every method, getters
     * included, returns null.
     */
    private HttpServletResponse response() {
        return (HttpServletResponse) Proxy.newProxyInstance(LoginStatusCheckerInterceptorTest.class.getClassLoader(),
                new Class<?>[]{HttpServletResponse.class}, (proxy, m, args) -> {
                    if (m.getName().equals("sendRedirect")) {
                        redirects.add((String) args[0]);
                    }
                    return null;
                });
    }
}
