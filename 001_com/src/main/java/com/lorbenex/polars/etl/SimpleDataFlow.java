/*
 * Pairs a Transformation with the Destination its output goes to, as a fixed DataFlow. Both are
 * checked for null when it is built, so neither getter returns null.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.report.common.base.Preconditions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDataFlow implements DataFlow {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDataFlow.class);

    private final Transformation transformation;

    private final Destination destination;

    public SimpleDataFlow(Transformation transformation, Destination destination) {
        this.transformation = Preconditions.checkNotNull(transformation);
        this.destination = Preconditions.checkNotNull(destination);
    }

    @Override
    public Transformation getTransformation() {
        return this.transformation;
    }

    @Override
    public Destination getDestination() {
        return this.destination;
    }
}
