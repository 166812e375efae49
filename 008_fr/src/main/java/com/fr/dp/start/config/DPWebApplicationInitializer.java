/*
 * Spring Boot servlet context initializer. When the embedded server starts, it runs the platform's
 * web application initializer on the servlet context and then Tomcat's WebSocket initializer.
 */
package com.fr.dp.start.config;

import com.fr.cbb.websocket.core.WebSocketEndpoint;
import com.fr.startup.FineWebApplicationInitializer;
import com.fr.third.guava.collect.Sets;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.tomcat.websocket.server.WsSci;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.stereotype.Component;

@Component
public class DPWebApplicationInitializer implements ServletContextInitializer {
    @Override
    public void onStartup(ServletContext container) throws ServletException {
        FineWebApplicationInitializer fineWebApplicationInitializer = new FineWebApplicationInitializer();
        fineWebApplicationInitializer.onStartup(container);
        WsSci wsSci = new WsSci();
        // Passing WebSocketEndpoint as the class set has Tomcat's initializer scan it for
        // endpoints on this context.
        wsSci.onStartup(Sets.newHashSet(WebSocketEndpoint.class), container);
    }
}
