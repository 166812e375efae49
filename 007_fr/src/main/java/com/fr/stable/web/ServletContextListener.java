package com.fr.stable.web;

/**
 * Told when the web server part of the program starts and stops.
 */
public interface ServletContextListener {

    void onServletStart();

    void onServletStop();
}
