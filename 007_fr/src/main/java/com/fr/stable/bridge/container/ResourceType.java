package com.fr.stable.bridge.container;

/**
 * Kind of web resource files a container holds.
 */
public enum ResourceType {
    JavaScriptFile,
    StyleTypeFile
}
