/*
 * Makes a processor from its config; getTagName is the key it is stored under.
 */
package com.lorbenex.polars.cengine;

/**
 * 建造处理器的工厂
 */
public interface CustomProcessorBuilder<Processor extends CustomProcessor, Config extends CustomProcessorConfig> {
    Processor build(Config config);

    String getTagName();
}
