/*
 * Wraps a provider in a MetricCustomDataProvider tagged with its chain position.
 */
package com.lorbenex.polars.cengine;

public class MetricProviderFactory {
    public static MetricCustomDataProvider create(int order, CustomDataProvider delegate) {
        return new MetricCustomDataProvider(order, delegate);
    }
}
