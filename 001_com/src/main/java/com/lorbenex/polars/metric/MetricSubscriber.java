/*
 * Subscriber implementation that supplies a fixed display name; it declares a logger but adds no
 * other behaviour.
 */
package com.lorbenex.polars.metric;

import com.lorbenex.polars.core.bus.Subscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricSubscriber implements Subscriber {


    private static final Logger LOGGER = LoggerFactory.getLogger(MetricSubscriber.class);

    @Override
    public String getName() {
        return "Subscriber for metric";
    }
}
