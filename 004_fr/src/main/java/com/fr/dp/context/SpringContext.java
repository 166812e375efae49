/*
 * When Spring creates the dpSpringContext bean, it calls setApplicationContext, which stores the
 * context in a static field. Every static lookup goes through getApplicationContext, and that
 * method falls back to the platform's web application context while the field is still null.
 */
package com.fr.dp.context;

import com.fr.third.springframework.beans.BeansException;
import com.fr.third.springframework.context.ApplicationContext;
import com.fr.third.springframework.context.ApplicationContextAware;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

/**
 * Static access to the Spring beans of the DP packages. Until Spring has handed over its context,
 * the platform's web application context is used.
 */
@Component("dpSpringContext")
public class SpringContext implements ApplicationContextAware {

    /**
     * volatile, so a context set on one thread is seen by lookups on other threads.
     */
    private static volatile ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContext.applicationContext = context;
    }

    public static ApplicationContext getApplicationContext() {
        // Reads the field once into a local, so the null check and the returned context use the
        // same reference even if another thread sets the field in between.
        ApplicationContext context = applicationContext;
        return context != null ? context : com.fr.startup.SpringContext.getWebApplicationContext();
    }

    public static <T> T getBean(Class<T> clazz) {
        return getApplicationContext().getBean(clazz);
    }

    public static <T> T getBean(String name, Class<T> clazz) {
        return getApplicationContext().getBean(name, clazz);
    }

    public static Object getBean(String name) {
        return getApplicationContext().getBean(name);
    }

    public static <T> Map<String, T> getBeansOfType(Class<T> clazz) {
        return getApplicationContext().getBeansOfType(clazz);
    }
}
