package com.lorbenex.polars.cengine;

/**
 * Public entry point that forwards to CustomProcessorFactory, so its duplicate-tag and class-match
 * checks apply unchanged.
 */
public class CustomProcessorRegistry {
    public static void register(CustomProcessorBuilder builder) {
        CustomProcessorFactory.register(builder);
    }

    public static void unRegister(CustomProcessorBuilder builder) {
        CustomProcessorFactory.unRegister(builder);
    }

}
