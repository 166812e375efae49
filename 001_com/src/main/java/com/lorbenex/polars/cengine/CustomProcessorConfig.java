package com.lorbenex.polars.cengine;

/**
 * 建造处理器所需的配置
 */
public interface CustomProcessorConfig {
}
