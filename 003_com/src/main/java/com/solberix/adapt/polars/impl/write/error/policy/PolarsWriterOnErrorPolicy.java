/*
 * Contract for a write-error policy: match selects errors, and doPolicy returns the error to
 * report.
 */
package com.solberix.adapt.polars.impl.write.error.policy;

public interface PolarsWriterOnErrorPolicy {
    boolean match(Throwable e);
    Throwable doPolicy(String tableName, Throwable throwable);
}
