/*
 * Contract for a limiter whose acquire blocks until a call is allowed.
 */
package com.fr.dp.jdy.limitor;

public interface FDLRateLimiter {

    void acquire();

}
