/*
 * Empty type for a stream execution context, with no methods declared.
 */
package com.fr.dp.etl.runtime.core.execute;

public interface StreamExecutionContext {
}
