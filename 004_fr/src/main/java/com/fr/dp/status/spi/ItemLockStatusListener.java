/*
 * Declares a callback that receives the lock key whose status changed.
 */
package com.fr.dp.status.spi;

import com.fr.dp.domain.ResourceLockKey;

public interface ItemLockStatusListener {
    void onStatusChange(ResourceLockKey key);
}
