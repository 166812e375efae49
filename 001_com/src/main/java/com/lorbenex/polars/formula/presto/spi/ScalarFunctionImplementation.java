package com.lorbenex.polars.formula.presto.spi;

/**
 * 方法的具体实现
 */
public interface ScalarFunctionImplementation
{
}
