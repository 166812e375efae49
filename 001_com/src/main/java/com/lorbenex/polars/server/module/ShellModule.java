/*
 * Holds only a logger; it declares no behaviour and implements no module interface.
 */
package com.lorbenex.polars.server.module;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShellModule {
    private static final Logger LOGGER = LoggerFactory.getLogger(ShellModule.class);

}
