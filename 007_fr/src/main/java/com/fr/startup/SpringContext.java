/*
 * Keeps the platform's Spring context loader and refreshed context in static volatile fields, so a
 * value set by the starting thread is visible to request threads without locking. The setters only
 * replace the reference; nothing here refreshes or closes a context.
 */
package com.fr.startup;

import com.fr.third.springframework.context.ConfigurableApplicationContext;
import com.fr.third.springframework.web.context.ContextLoader;

/**
 * 平台已启动的Spring上下文
 */
public class SpringContext {

    private static volatile ContextLoader springLoader;
    private static volatile ConfigurableApplicationContext webApplicationContext;

    private SpringContext() {
    }

    public static ContextLoader getSpringLoader() {
        return springLoader;
    }

    public static void setSpringLoader(ContextLoader loader) {
        springLoader = loader;
    }

    /**
     * @return 已刷新的上下文，启动前和停止后为null
     */
    public static ConfigurableApplicationContext getWebApplicationContext() {
        return webApplicationContext;
    }

    public static void setWebApplicationContext(ConfigurableApplicationContext context) {
        webApplicationContext = context;
    }
}
