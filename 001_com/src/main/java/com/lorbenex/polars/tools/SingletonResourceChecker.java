/*
 * Guards resources that may have only one holder at a time. apply stores the caller's stack trace
 * under the resource, and a second apply before release fails with both the holder's and the new
 * caller's traces. Keys are matched by the resource's equals and hashCode.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.spi.data.utils.Utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records the creator of each singleton resource and throws when the resource is applied again.
 *
 * */
public class SingletonResourceChecker {
    private static Map<Object, StackTraceElement[]> checkerMap = new ConcurrentHashMap<>();

    public static void apply(Object resource) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // putIfAbsent makes the check and the claim one atomic step, so two threads racing on the
        // same resource cannot both succeed.
        StackTraceElement[] value = checkerMap.putIfAbsent(resource, stackTrace);
        if(value!=null){
            throw new RuntimeException(String.format(
                    "%s has existed \n Owner stacktrace :\n%s " +
                            "\n Caller stacktrace :\n%s " +
                            "\n",resource,
                    Utils.printStackTrace(value),
                    Utils.printStackTrace(stackTrace)
            ));
        }
    }

    public static void release(Object resource){
        // After removal the same resource can be applied again; removing one that is absent does
        // nothing.
        checkerMap.remove(resource);
    }
}
