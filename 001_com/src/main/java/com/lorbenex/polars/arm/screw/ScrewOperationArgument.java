/*
 * Wraps an immutable string-to-string argument map for a screw entity. The map is copied at
 * construction, and the no-argument constructor gives an empty one.
 */
package com.lorbenex.polars.arm.screw;

import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScrewOperationArgument {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScrewOperationArgument.class);

    private final Map<String, String> arguments;

    public ScrewOperationArgument(Map<String, String> arguments) {
        this.arguments = ImmutableMap.copyOf(arguments);
    }

    public ScrewOperationArgument() {
        this.arguments = ImmutableMap.of();
    }

    public Map<String, String> getArguments() {
        return arguments;
    }
}
