/*
 * Supplies a schema's XPath through its single method.
 */
package com.lorbenex.polars.core;

public interface XPathSchemaProvider {
    XPath getSchema();
}
