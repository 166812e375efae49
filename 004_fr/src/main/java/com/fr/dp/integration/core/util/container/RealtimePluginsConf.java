/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.fr.dp.integration.core.util.container;

public enum  RealtimePluginsConf {
    ;
}
