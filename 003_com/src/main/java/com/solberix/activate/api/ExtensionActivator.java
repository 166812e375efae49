package com.solberix.activate.api;

import com.fr.module.Activator;

/**
 * An extension that the host starts together with one of its modules: prepare while the module
 * prepares, start when it starts, stop when it stops.
 */
public interface ExtensionActivator {

    void prepare(Activator activator);

    void start(Activator activator);

    void stop(Activator activator);
}
