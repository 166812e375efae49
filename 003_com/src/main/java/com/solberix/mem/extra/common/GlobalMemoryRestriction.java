/*
 * Reports objects to the registered global memory manager and remembers every object it reports,
 * so that release can hand them all back. The frequency variants throttle this: they only check
 * once a counter reaches the next threshold, then raise that threshold by checkFrequency. With no
 * manager registered, every check passes.
 */
package com.solberix.mem.extra.common;

import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.MemoryManagerRestriction;
import com.fr.log.FineLoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class GlobalMemoryRestriction implements MemoryManagerRestriction {
    /**
     * Step between checks: with the default 100000, the first call checks and the next check falls
     * on call 100001.
     */
    private int checkFrequency = 100000;
    private int lastCheckFrequency = 0;
    private int nextCheckFrequency = 0;
    /**
     * Keyed by identity hash code, so reporting the same object twice keeps one entry.
     */
    private Map<Integer, Object> objectMap = new HashMap<>();

    @Override
    public void setCheckFrequency(int checkFrequency) {
        this.checkFrequency = checkFrequency;
    }

    @Override
    public int getCheckFrequency() {
        return checkFrequency;
    }

    @Override
    public boolean restrictive(Object o) {
        if (o == null) {
            return true;
        }
        // Recorded before reporting, so release also returns objects whose report was refused.
        objectMap.put(System.identityHashCode(o), o);
        // Defaults to true, so with no manager registered the object passes.
        return GlobalMemManagerFactory.invoke(m -> m.reportObject(o), true);
    }

    @Override
    public boolean restrictiveWithFrequency(Object o) {
        if (checkFrequency()) {
            return restrictive(o);
        }
        return true;
    }

    @Override
    public boolean restrictiveWithFrequency(int count, Object o) {
        if (checkFrequency(count)) {
            return restrictive(o);
        }
        return true;
    }

    @Override
    public void restrictiveWithException(Object o) throws MemoryErrorException {
        if (o == null) {
            return;
        }
        objectMap.put(System.identityHashCode(o), o);
        if (!GlobalMemManagerFactory.invoke(m -> m.reportObject(o), true)) {
            throw new MemoryErrorException();
        }
    }

    @Override
    public void restrictiveWithFrequencyAndException(Object o) throws MemoryErrorException {
        if (checkFrequency()) {
            restrictiveWithException(o);
        }
    }

    @Override
    public void restrictiveWithFrequencyAndException(int count, Object o) throws MemoryErrorException {
        if (checkFrequency(count)) {
            restrictiveWithException(o);
        }
    }

    private boolean checkFrequency() {
        // Post-increment compares the old count: from zero with step 100000, calls 1 and 100001
        // check and the threshold moves 0, 100000, 200000.
        if (lastCheckFrequency++ >= nextCheckFrequency) {
            nextCheckFrequency += checkFrequency;
            return true;
        }
        return false;
    }

    private boolean checkFrequency(int count) {
        // The caller supplies the count, and the threshold rises by one step per check rather than
        // jumping past it. Example: at step 100000, count 250000 checks, raising the threshold
        // from 0 to 100000, and count 250001 then checks again, raising it to 200000.
        if (count >= nextCheckFrequency) {
            nextCheckFrequency += checkFrequency;
            lastCheckFrequency = count;
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        for (Object object : objectMap.values()) {
            try {
                // Each object is released in its own try/catch, so one failure is logged and the
                // rest are still released before the map is emptied.
                GlobalMemManagerFactory.invoke(m -> m.releaseObject(object), 0);
            } catch (Throwable e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
        objectMap.clear();
    }
}
