package com.fr.stable.web;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the start and stop of the web server part of the program.
 */
public class ServletContext {

    private static final List<ServletContextListener> LISTENERS = new CopyOnWriteArrayList<ServletContextListener>();

    private ServletContext() {
    }

    public static void addServletContextListener(ServletContextListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void removeServletContextListener(ServletContextListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Tells every listener, in the order they were added; a failing listener does not stop the others.
     */
    public static void fireServletStartListener() {
        for (ServletContextListener listener : LISTENERS) {
            try {
                listener.onServletStart();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void fireServletStopListener() {
        for (ServletContextListener listener : LISTENERS) {
            try {
                listener.onServletStop();
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
