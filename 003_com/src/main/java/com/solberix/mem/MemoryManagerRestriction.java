/*
 * Declares a pluggable memory check: a check frequency, boolean and exception-throwing checks on a
 * data object, with or without a count argument, and a release hook.
 */
package com.solberix.mem;

import com.solberix.exception.MemoryErrorException;

public interface MemoryManagerRestriction {
    /**
     * The factory calls this right after the supplier builds an instance.
     */
    void setCheckFrequency(int frequency);
    int getCheckFrequency();

    boolean restrictive(Object data);
    boolean restrictiveWithFrequency(int restrictCount, Object data);
    void restrictiveWithException(Object data) throws MemoryErrorException;

    void restrictiveWithFrequencyAndException(int restrictCount, Object data) throws MemoryErrorException;

    boolean restrictiveWithFrequency(Object o);

    void restrictiveWithFrequencyAndException(Object o) throws MemoryErrorException;

    void release();
}
