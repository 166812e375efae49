/*
 * Serializable rate-limit window that reports its expiry and counts accesses against a limit.
 */
package com.fr.dp.http.conf;

import java.io.Serializable;

public interface ExpireFrequency extends Serializable {

    boolean isExpire();

    long getExpireTime();

    boolean exceed(int accessCount);
}
