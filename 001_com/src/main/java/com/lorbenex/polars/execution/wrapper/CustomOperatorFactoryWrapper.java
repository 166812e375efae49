/*
 * Named transformation that takes an operator factory plus parameters and returns the factory to
 * use instead.
 */
package com.lorbenex.polars.execution.wrapper;

import com.lorbenex.polars.execution.OperatorFactory;

import java.util.Map;

public interface CustomOperatorFactoryWrapper {

    String getWrapperName();

    OperatorFactory wrap(OperatorFactory target, Map<String, String> context);

}
