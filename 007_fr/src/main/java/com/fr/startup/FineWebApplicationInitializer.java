/*
 * Boots the platform inside a Servlet container. It initialises and starts the shared startup
 * object, then registers a Spring MVC dispatcher over that object's Spring context. It then
 * publishes the platform's URL variables and hands shutdown to a context listener. Spring is
 * started last, so the dispatcher is registered before the context it wraps is started.
 */
package com.fr.startup;

import com.fr.base.ServerConfig;
import com.fr.state.SateVariableManager;
import com.fr.third.springframework.web.WebApplicationInitializer;
import com.fr.third.springframework.web.servlet.DispatcherServlet;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;

/**
 * 在Servlet容器中启动平台：启动模块树，注册Spring MVC的分发Servlet，刷新Spring上下文；容器关闭时逆序停止
 */
public class FineWebApplicationInitializer implements WebApplicationInitializer {

    private static final String DISPATCHER_NAME = "dispatcher";

    @Override
    public void onStartup(ServletContext container) throws ServletException {
        final FineWebApplicationStartup startup = FineWebApplicationStartup.getInstance();
        startup.init(container);
        startup.start();

        // addServlet returns null when a servlet of this name is already registered, and the
        // dispatcher setup is skipped in that case.
        ServletRegistration.Dynamic dispatcher = container.addServlet(DISPATCHER_NAME, new DispatcherServlet(startup.getSpringContext()));
        if (dispatcher != null) {
            dispatcher.setLoadOnStartup(1);
            dispatcher.setAsyncSupported(true);
            // 平台请求都在 /<servletName>/ 下
            dispatcher.addMapping("/" + ServerConfig.getInstance().getServletName() + "/*");
        }
        // 平台地址的运行时变量：上下文路径和分发Servlet的地址
        SateVariableManager.put("fineContextPath", container.getContextPath());
        SateVariableManager.put("fineServletURL", container.getContextPath() + "/" + ServerConfig.getInstance().getServletName());
        // The listener holds the same startup object and calls its stop when the container
        // destroys the context.
        container.addListener(new ShutdownListener(startup));

        startup.getSpringStarter().start();
    }

    /**
     * 容器关闭时停止Spring上下文和模块树
     */
    private static class ShutdownListener implements ServletContextListener {
        private final FineWebApplicationStartup startup;

        ShutdownListener(FineWebApplicationStartup startup) {
            this.startup = startup;
        }

        @Override
        public void contextInitialized(ServletContextEvent sce) {
            // started in onStartup
        }

        @Override
        public void contextDestroyed(ServletContextEvent sce) {
            startup.stop();
        }
    }
}
