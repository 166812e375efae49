/*
 * Starts and stops the web side of the server as one lifecycle. Starting builds an
 * annotation-based Spring web context and resolves the server root module. It puts the servlet
 * context and the Spring context into that module as singletons, starts the module tree, scans the
 * package paths that modules contributed, and creates a nested SpringStarter. init must supply the
 * ServletContext before start, because executeStart publishes it and hands it to SpringStarter.
 * The Spring web context is only initialised when the caller starts the lifecycle returned by
 * getSpringStarter. executeStop tears down in reverse order and clears every field.
 */
package com.fr.startup;

import com.fr.event.EventDispatcher;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.module.ModuleRole;
import com.fr.module.engine.FineModule;
import com.fr.runtime.FineRuntime;
import com.fr.stable.lifecycle.AbstractLifecycle;
import com.fr.stable.lifecycle.Lifecycle;
import com.fr.third.springframework.context.ConfigurableApplicationContext;
import com.fr.third.springframework.web.context.ContextLoader;
import com.fr.third.springframework.web.context.WebApplicationContext;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;

import java.util.List;

import javax.servlet.ServletContext;

@SuppressWarnings("WeakerAccess")
class FineWebApplicationStartup extends AbstractLifecycle {

    /**
     * Eager singleton; static initialisers run in textual order, so this instance exists before
     * FineRuntime.start below runs.
     */
    private static final FineWebApplicationStartup INSTANCE = new FineWebApplicationStartup();

    private volatile SpringStarter springStarter = null;

    private volatile ServletContext context;
    private volatile Module serverRoot;
    private volatile AnnotationConfigWebApplicationContext springContext;

    static {
        FineRuntime.start();
    }

    static FineWebApplicationStartup getInstance() {
        return INSTANCE;
    }

    synchronized void init(ServletContext context) {
        // Keeps the first non-null context; later calls are ignored until executeStop sets the
        // field back to null.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Null before executeStart has run and again after executeStop.
     */
    synchronized Lifecycle getSpringStarter() {
        return springStarter;
    }

    synchronized AnnotationConfigWebApplicationContext getSpringContext() {
        return springContext;
    }

    @Override
    protected void executeStart() {
        System.getProperties().setProperty("java.net.preferIPv4Stack", "true");

        springContext = new AnnotationConfigWebApplicationContext();
        springContext.register(FineWebApplicationConfiguration.class);

        // If no module were found, setSingleton below would fail; the assert only checks when
        // assertions are enabled.
        serverRoot = getServerModule();
        assert serverRoot != null;
        // Singletons are published before start() so activators can look them up while the module
        // tree starts.
        serverRoot.setSingleton(ServletContext.class, context);
        serverRoot.setSingleton(WebApplicationContext.class, springContext);
        serverRoot.setSingleton(AnnotationConfigWebApplicationContext.class, springContext);

        serverRoot.start();

        if(serverRoot instanceof FineModule) {
            ((FineModule) serverRoot).profile();
        }

        // Scanning comes after start() because the path list is whatever the started modules
        // registered under SPRING_SCAN_PATH.
        springScan(serverRoot.findMutable(ServerStartupKey.SPRING_SCAN_PATH), springContext);

        // Only constructs the starter; the Spring web context is not initialised here.
        springStarter = new SpringStarter(new ContextLoader(springContext), context);
    }

    @Override
    protected void executeStop() {
        // Reverse of start: close the web context, then stop the modules, then stop the Spring
        // context. springStarter must be non-null, so a completed executeStart is required.
        springStarter.stop();

        serverRoot.stop();
        if(serverRoot instanceof FineModule) {
            ((FineModule) serverRoot).profileStop();
        }
        springContext.stop();

        springStarter = null;
        serverRoot = null;
        context = null;
        springContext = null;
    }

    /**
     * Parses server-startup.xml into a new root when no root module exists; otherwise reuses the
     * registered server root.
     */
    private Module getServerModule() {
        if (ModuleRole.Root.isAbsent()) {
            return ModuleContext.parseRoot("server-startup.xml");
        }
        return ModuleRole.ServerRoot.get();
    }

    private void springScan(List<String> paths, AnnotationConfigWebApplicationContext context) {
        for (String path : paths) {
            context.scan(path);
        }
    }

    private static class SpringStarter extends AbstractLifecycle {
        private final ContextLoader springLoader;
        private final ServletContext context;

        private SpringStarter(ContextLoader springLoader, ServletContext context) {
            assert springLoader != null;
            assert context != null;
            this.springLoader = springLoader;
            this.context = context;
        }

        @Override
        protected void executeStart() {
            // The context is published through SpringContext, and AFTER_RUN fires, only after
            // ContextLoader has initialised it against the servlet context.
            WebApplicationContext context = springLoader.initWebApplicationContext(this.context);

            SpringContext.setSpringLoader(springLoader);
            SpringContext.setWebApplicationContext((ConfigurableApplicationContext) context);

            EventDispatcher.fire(FineWebApplicationEvent.AFTER_RUN);
        }

        @Override
        protected void executeStop() {
            // References are cleared before closing, so later lookups get null rather than a
            // context that is shutting down.
            SpringContext.setSpringLoader(null);
            SpringContext.setWebApplicationContext(null);

            springLoader.closeWebApplicationContext(context);
        }
    }
}
