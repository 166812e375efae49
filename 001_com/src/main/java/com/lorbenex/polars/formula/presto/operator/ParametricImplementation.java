/*
 * Describes a concrete implementation of a parametric function through its signature and its
 * type-parameter specialization flag.
 */
package com.lorbenex.polars.formula.presto.operator;

import com.lorbenex.polars.formula.presto.Signature;

/**
 * 参数化的实现（也就是具体的实现实现）
 */
public interface ParametricImplementation
{
    /**
     * 方法定义
     */
    Signature getSignature();

    boolean hasSpecializedTypeParameters();
}
