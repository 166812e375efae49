package com.fr.stable.web;

/**
 * Listener that does nothing; override the events needed.
 */
public abstract class ServletContextAdapter implements ServletContextListener {

    @Override
    public void onServletStart() {
    }

    @Override
    public void onServletStop() {
    }
}
