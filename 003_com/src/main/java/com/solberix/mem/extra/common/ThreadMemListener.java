/*
 * Callback contract for observers of a GlobalThreadMemManager: one hook for updates, one for a
 * release and one for releasing all.
 */
package com.solberix.mem.extra.common;

import com.solberix.mem.extra.thread.GlobalThreadMemManager;

public interface ThreadMemListener {
    void update(GlobalThreadMemManager globalThreadMemManager);

    void release(GlobalThreadMemManager globalThreadMemManager);

    void releaseAll(GlobalThreadMemManager globalThreadMemManager);
}
