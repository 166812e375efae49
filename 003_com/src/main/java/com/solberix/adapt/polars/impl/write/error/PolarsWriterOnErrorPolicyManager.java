/*
 * Maps a write error to the error to report by trying each registered policy in list order; with
 * no match, the throwable is returned unchanged.
 */
package com.solberix.adapt.polars.impl.write.error;

import com.solberix.adapt.polars.impl.write.error.policy.DictionaryExceededLimitPolicy;
import com.solberix.adapt.polars.impl.write.error.policy.PolarsWriterOnErrorPolicy;

import java.util.ArrayList;
import java.util.List;

public class PolarsWriterOnErrorPolicyManager {
    /**
     * Public and mutable; the static block registers the dictionary policy as its only entry when
     * the class loads.
     */
    public final static List<PolarsWriterOnErrorPolicy> policies = new ArrayList<>();

    static {
        policies.add(new DictionaryExceededLimitPolicy());
    }

    public static Throwable dealError(String tableName, Throwable throwable) {
        for (PolarsWriterOnErrorPolicy policy : policies) {
            if (policy.match(throwable)) {
                // The first matching policy decides the result, so later policies are never
                // consulted.
                return policy.doPolicy(tableName, throwable);
            }
        }
        return throwable;
    }
}
