package com.fr.dp.integration.common.base;

/**
 * Root of the plugin and SPI classes.
 */
public abstract class BaseObject {
}
